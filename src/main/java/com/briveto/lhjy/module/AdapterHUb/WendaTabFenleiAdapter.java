/*
 * Shows a flat list of category tabs, each a TextView with the entity's t text. A tap on a tab
 * gives the listener an IDEntity built from that item's a and t. setData replaces the whole list
 * and redraws it.
 */
package com.briveto.lhjy.module.AdapterHUb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.WendaFenleiBaseInfoEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;

import java.util.ArrayList;

public class WendaTabFenleiAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater minflater;
    ArrayList<WendaFenleiBaseInfoEntity> mlist;
    IDEntityInterface clickListener;

    public WendaTabFenleiAdapter(Activity activity) {
        this.activity = activity;
        minflater = LayoutInflater.from(activity);
    }

    public void setData(ArrayList<WendaFenleiBaseInfoEntity> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    public void setNormalClickListener(IDEntityInterface normalClickListener) {
        this.clickListener = normalClickListener;
    }

    @Override
    public int getCount() {
        // Until setData is called the list is null, which gives zero rows, so getView never runs
        // without data.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the category entity, and getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a fresh row is inflated on every call and nothing from an
        // earlier row carries over.
        View view = minflater.inflate(R.layout.item_kecheng_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.item_kecheng_tab_tv);
        tv.setText(mlist.get(position).t);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // The item is read again from the current list when the tap happens, not
                    // captured when the row is bound.
                    clickListener.click(new IDEntity(mlist.get(position).a, mlist.get(position).t));
                }
            }
        });
        return view;
    }
}
