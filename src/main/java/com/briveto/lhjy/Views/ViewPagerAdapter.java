package com.briveto.lhjy.Views;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Pager adapter whose pages are the given ImageViews, one page each, in list order.
 */
public class ViewPagerAdapter extends PagerAdapter {

    ArrayList<ImageView> mList;

    public ViewPagerAdapter(ArrayList<ImageView> mList) {
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = mList.get(position);
        // A page that is still attached (for example after a fast swipe back) is moved, not
        // added twice.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
