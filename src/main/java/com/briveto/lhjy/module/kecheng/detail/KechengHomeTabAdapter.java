/*
 * Shows a list of strings as clickable tab labels, inflating a new item_kecheng_tab view for every
 * position without reusing convertView. setData replaces the list and refreshes the views. A tap
 * passes the label's text to the listener given to setNormalClickListener, when one is set.
 */
package com.briveto.lhjy.module.kecheng.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.interfaces.NormalStringInterface;

import java.util.ArrayList;

/**
 * 类描述:课程首页tab
 */
public class KechengHomeTabAdapter extends BaseAdapter {
    ArrayList<String> mlist;

    LayoutInflater minflater;

    Activity activity;

    NormalStringInterface normalStringInterface;

    public KechengHomeTabAdapter(Activity activity) {
        this.activity = activity;
        minflater = LayoutInflater.from(activity);
    }

    public void setData(ArrayList<String> list) {
        mlist = list;
        notifyDataSetChanged();
    }

    public void setNormalClickListener(NormalStringInterface normalClickListener) {
        normalStringInterface = normalClickListener;
    }

    @Override
    public int getCount() {
        // Until setData is called the list is null, so the adapter reports no rows.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the string at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = minflater.inflate(R.layout.item_kecheng_tab, null);
        final TextView tv = (TextView) view.findViewById(R.id.item_kecheng_tab_tv);

        tv.setText(mlist.get(position));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that happen before a listener is set are ignored.
                if (normalStringInterface != null)
                    normalStringInterface.click(tv.getText().toString());
            }
        });

        return view;
    }
}
