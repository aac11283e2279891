/*
 * Feeds the splash guide pager one ImageFragment per drawable id given to setData, which must be
 * called before pages are requested; getCount reports 0 until then. getItem passes the id as
 * INTENT_ID and flags only the last position with INTENT_KEY. With four images, position 3 gets
 * the flag and becomes the button that leaves the guide.
 */
package com.briveto.lhjy.module.splash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class SplashFragmentAdapter extends FragmentPagerAdapter {

    List<Integer> imageList;

    public SplashFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<Integer> imageList) {
        this.imageList = imageList;
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment imageFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INTENT_ID", imageList.get(position));
        // 最后一页的图片可点击进入
        if (position == imageList.size() - 1) {
            bundle.putBoolean("INTENT_KEY", true);
        }
        imageFragment.setArguments(bundle);
        return imageFragment;
    }

    @Override
    public int getCount() {
        return imageList != null ? imageList.size() : 0;
    }
}
