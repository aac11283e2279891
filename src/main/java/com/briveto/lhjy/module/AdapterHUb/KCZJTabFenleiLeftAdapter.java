/*
 * Fills the left-hand category column: one TextView per category showing its title, with blue text
 * on white when the entity's isChecked is set and black text on grey otherwise. A click only
 * forwards the row position to the registered listener. The caller is expected to change isChecked
 * and refresh through setData, since this adapter never modifies the entities.
 */
package com.briveto.lhjy.module.AdapterHUb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.entity.KCZJFenleiListBaseEntity;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;

import java.util.ArrayList;

public class KCZJTabFenleiLeftAdapter extends BaseAdapter {


    LayoutInflater minflater;
    Activity activity;
    NormalNumsClickListener clickListener;

    public KCZJTabFenleiLeftAdapter(Activity activity) {
        this.activity = activity;
        minflater = LayoutInflater.from(activity);
    }

    ArrayList<KCZJFenleiListBaseEntity> mlist;

    public void setData(ArrayList<KCZJFenleiListBaseEntity> mlist){
        this.mlist=mlist;
        notifyDataSetChanged();
    }

    public void setNormalClickListener(NormalNumsClickListener normalClickListener){
        this.clickListener=normalClickListener;
    }


    @Override
    public int getCount() {
        // A list that was never set, or was set to null, yields zero rows.
        return mlist==null?0:mlist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the category entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so no recycled state
        // can leak between rows.
        View view=minflater.inflate(R.layout.item_kecheng_left_tab,null);
        TextView tv= (TextView) view.findViewById(R.id.item_kecheng_left_tab_tv);
        tv.setText(mlist.get(position).title);
        tv.setTextColor(activity.getResources().getColor(mlist.get(position).isChecked
                ?R.color.color_blue_base:R.color.black));
        tv.setBackgroundColor(activity.getResources().getColor(mlist.get(position).isChecked
                ? R.color.white:R.color.black_d0d0d0));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener!=null){
                    // Only the position is reported; nothing happens when no listener is set.
                    clickListener.click(position);
                }

            }
        });
        return view;
    }
}
