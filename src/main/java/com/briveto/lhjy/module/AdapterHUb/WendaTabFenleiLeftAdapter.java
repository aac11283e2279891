/*
 * Draws the left-hand category column, where each row shows the entity's t text and is highlighted
 * according to its isChecked flag. A tap gives the listener only the row position. The adapter
 * never changes isChecked itself, so the highlight moves only after the flags change and setData
 * or notifyDataSetChanged runs getView again.
 */
package com.briveto.lhjy.module.AdapterHUb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.entity.WendaFenleiBaseEntity;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;

import java.util.ArrayList;

public class WendaTabFenleiLeftAdapter extends BaseAdapter {
    Activity activity;
    LayoutInflater minflater;
    ArrayList<WendaFenleiBaseEntity> mlist;
    NormalNumsClickListener clickListener;

    public WendaTabFenleiLeftAdapter(Activity activity) {
        this.activity = activity;
        minflater = LayoutInflater.from(activity);
    }

    public void setData(ArrayList<WendaFenleiBaseEntity> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    public void setNormalClickListener(NormalNumsClickListener normalClickListener) {
        this.clickListener = normalClickListener;
    }

    @Override
    public int getCount() {
        // A null list, as before the first setData call, counts as zero rows, so getView is not
        // reached without data.
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView, so both colours are always set
        // again from the current flag.
        View view = minflater.inflate(R.layout.item_kecheng_left_tab, null);
        TextView tv = (TextView) view.findViewById(R.id.item_kecheng_left_tab_tv);
        tv.setText(mlist.get(position).t);
        // A checked item gets blue text on a white background and an unchecked one gets black text
        // on grey; for example, with the second item checked, row 1 is blue on white and the
        // others are black on grey.
        tv.setTextColor(activity.getResources().getColor(mlist.get(position).isChecked ? R.color.color_blue_base : R.color.black));
        tv.setBackgroundColor(activity.getResources().getColor(mlist.get(position).isChecked ? R.color.white : R.color.black_d0d0d0));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    // Only the index is passed on; the caller looks up the entity in its own copy
                    // of the list.
                    clickListener.click(position);
                }
            }
        });
        return view;
    }
}
