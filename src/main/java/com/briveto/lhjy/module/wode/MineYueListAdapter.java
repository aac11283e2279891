/*
 * Builds the rows of the balance history list, one for each MineYueListEntity, reusing recycled
 * views through a ViewHolder kept as the view tag. The entity supplies the type text, the amount
 * text and the amount colour. The time is shown as received.
 */
package com.briveto.lhjy.module.wode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.MineYueListEntity;

public class MineYueListAdapter extends BaseListAdapter<MineYueListEntity>{

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder vh = null;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_jifen, null);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            view = convertView;
            vh = (ViewHolder) convertView.getTag();
        }

        MineYueListEntity entity = mList.get(position);

        vh.tv_content.setText(entity.getTypeString());
        vh.tv_time.setText(entity.ctime);
        vh.tv_nums.setText(entity.getNumString());
        vh.tv_nums.setTextColor(entity.getNumColor());

        // The spacer under a row is hidden only on the last row. With 5 items, position 4 hides it
        // and positions 0 to 3 show it. Both branches are needed because recycled rows carry the
        // previous setting.
        if(position == getCount()-1){
            vh.view_spacing.setVisibility(View.GONE);
        }else{
            vh.view_spacing.setVisibility(View.VISIBLE);
        }

        return view;
    }

    class ViewHolder{
        //数值
        TextView tv_nums;
        //内容
        TextView tv_content;
        //时间
        TextView tv_time;

        View view_spacing;

        public ViewHolder(View v){
            tv_nums = (TextView) v.findViewById(R.id.item_jifen_tv);
            tv_content = (TextView) v.findViewById(R.id.item_jifen_content);
            tv_time = (TextView) v.findViewById(R.id.item_jifen_time);
            view_spacing = v.findViewById(R.id.item_jifen_view_spacing);
        }
    }
}
