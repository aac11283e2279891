/*
 * Stand-in for the unavailable AndroidSwipeLayout library (com.daimajia.swipe).
 * Small replacement written from this app's callers; it holds only the members the app calls.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;

/**
 * A BaseAdapter whose rows are made by generateView and filled by fillValues. A reused row's
 * SwipeLayout is closed first, so a row opened for one item does not show open for another.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        } else {
            View swipe = view.findViewById(getSwipeLayoutResourceId(position));
            if (swipe instanceof SwipeLayout && ((SwipeLayout) swipe).getOpenStatus() != SwipeLayout.Status.Close) {
                ((SwipeLayout) swipe).close();
            }
        }
        fillValues(position, view);
        return view;
    }
}
