/*
 * Fades views in or out with alpha animations, or plays an animation resource loaded through the
 * application context. Each fade animation is built once, on first use, and reused by every later
 * call, which only resets its duration before starting it on the given view.
 */
package com.briveto.lhjy.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 动画工具类
 */
public class AnimationUtils {

    static Animation mHideAnimation;
    static Animation mShowAnimation;

    /**
     * 布局 由显示 到 隐藏
     *
     * @param duration 动画时长
     */
    public static void setHideAnimation(View view, int duration) {
        if (view == null || duration < 0) {
            return;
        }
        // Fill-after keeps the view at alpha 0 once the fade ends; a null view or negative
        // duration has already returned above without animating.
        if (mHideAnimation == null) {
            mHideAnimation = new AlphaAnimation(1, 0);
            mHideAnimation.setFillAfter(true);
        }
        mHideAnimation.setDuration(duration);
        view.startAnimation(mHideAnimation);
    }

    /**
     * 布局 由消失 到 出现
     *
     * @param duration 动画时长
     */
    public static void setShowAnimation(View view, int duration) {
        if (view == null || duration < 0) {
            return;
        }
        if (mShowAnimation == null) {
            mShowAnimation = new AlphaAnimation(0, 1);
            mShowAnimation.setFillAfter(true);
        }

        mShowAnimation.setDuration(duration);
        view.startAnimation(mShowAnimation);
    }

    public static void showAnim(View view, int anim, int durationTime) {
        Animation mAnim = android.view.animation.AnimationUtils.loadAnimation(NormalUtils.getAppContext(), anim);
        mAnim.setDuration(durationTime);
        view.startAnimation(mAnim);
    }
}
