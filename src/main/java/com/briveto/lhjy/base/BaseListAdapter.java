/*
 * Base for list adapters backed by an ArrayList that setData replaces, telling the list view to
 * redraw. Subclasses supply getView with the shared inflater, which starts on the application
 * context until setActivity swaps in the activity's.
 */
package com.briveto.lhjy.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.briveto.lhjy.utils.NormalUtils;

import java.util.ArrayList;

/**
 * 列表 Adapter 基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected ArrayList<T> mList;
    protected LayoutInflater mInflater;
    protected Activity activity;

    public BaseListAdapter() {
        mInflater = LayoutInflater.from(NormalUtils.getAppContext());
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
    }

    public void setData(ArrayList<T> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives null; otherwise ArrayList.get throws for any position outside 0 to
        // size minus one.
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
