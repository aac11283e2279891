/*
 * Lists saved search strings, one row each with a delete button; setData swaps in a new list and
 * refreshes the view. A tap on the text hands the string itself to the listener, and a tap on
 * delete hands the row position. Either tap is ignored while no listener is set.
 */
package com.briveto.lhjy.module.AdapterHUb;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.interfaces.SearchRecordClickListener;

import java.util.ArrayList;

public class SearchRecordAdapter extends BaseAdapter {

	LayoutInflater mInflater;
	ArrayList<String> mList=new ArrayList<>();

	SearchRecordClickListener clickListener;

	public void setData(ArrayList<String> list){
		mList=list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// A null list, as after setData(null), counts as zero rows.
		return mList==null?0:mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public  SearchRecordAdapter(Activity activity){
		mInflater=LayoutInflater.from(activity);
	}
	public  void  setNormalClickListener(SearchRecordClickListener clickListener){
		this.clickListener=clickListener;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not reused.
		convertView=mInflater.inflate(R.layout.item_search_record,null);
		TextView tv=(TextView)convertView.findViewById(R.id.item_search_record_tv);
		RelativeLayout delete=(RelativeLayout)convertView.findViewById(R.id.item_search_record_delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override  
			public void onClick(View v) {
				if(clickListener!=null){
					clickListener.delete(position);
				}
			}
		});
		tv.setText(mList.get(position));
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(clickListener!=null){
					// The string is read from mList when the tap happens, not when the row was
					// bound.
					clickListener.click(mList.get(position));
				}
			}
		});
		return convertView;
	}
}
