/*
 * Keeps this video player muted except in fullscreen: volume is set by screen state once media is
 * prepared, turned on when the player enters fullscreen, and turned off when playback returns to
 * this player.
 */
package com.briveto.lhjy.Views.jzvideoplay;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerStandard;

public class JZVideoPlayerStandardVolumeAfterFullscreen extends JZVideoPlayerStandard {
    public JZVideoPlayerStandardVolumeAfterFullscreen(Context context) {
        super(context);
    }

    public JZVideoPlayerStandardVolumeAfterFullscreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();

        // 2 为全屏状态：全屏时有声音，否则静音
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
        }else {
            JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
        }
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();

        // Both channels at 1 turn sound on after the base class has switched to fullscreen.
        JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
    }

    @Override
    public void playOnThisJzvd() {
        super.playOnThisJzvd();

        // Muted again, matching the non-fullscreen case in onPrepared.
        JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
    }

}
