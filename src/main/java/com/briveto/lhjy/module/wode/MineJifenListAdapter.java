/*
 * Binds points-history rows from the base adapter's list, reusing each row view through a
 * ViewHolder kept in the view's tag. Each row shows the entry text, its formatted time, and a
 * signed, colored score chosen by isPlus.
 */
package com.briveto.lhjy.module.wode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.MineJifenListEntity;
import com.briveto.lhjy.utils.DateUtils;
import com.briveto.lhjy.utils.NormalUtils;

public class MineJifenListAdapter extends BaseListAdapter<MineJifenListEntity> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_jifen, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MineJifenListEntity entity = mList.get(position);
        viewHolder.tv_content.setText(entity.info);
        viewHolder.tv_time.setText(DateUtils.dateToString(entity.ctime, DateUtils.TYPE_ALL));
        if (entity.isPlus()) {
            viewHolder.setPlusTv(entity.score);
        } else {
            viewHolder.setJianTv(entity.score);
        }
        // Hides the spacer under the last row only: with 5 rows, position 4 hides it and positions
        // 0 to 3 show it. Both branches must run because views are reused.
        if (position == getCount() - 1) {
            viewHolder.view_spacing.setVisibility(View.GONE);
        } else {
            viewHolder.view_spacing.setVisibility(View.VISIBLE);
        }
        return view;
    }


    class ViewHolder {
        TextView tv_nums, tv_content, tv_time;
        View view_spacing;

        public ViewHolder(View view) {
            tv_nums = (TextView) view.findViewById(R.id.item_jifen_tv);
            tv_content = (TextView) view.findViewById(R.id.item_jifen_content);
            tv_time = (TextView) view.findViewById(R.id.item_jifen_time);
            view_spacing = view.findViewById(R.id.item_jifen_view_spacing);
        }

        /**
         * Prefixes a plus sign and uses the red color, so 20 shows as +20.
         */
        public void setPlusTv(String nums) {
            tv_nums.setText("+" + nums);
            tv_nums.setTextColor(NormalUtils.getAppContext().getResources().getColor(R.color.red_ff6501));
        }

        /**
         * Strips any minus sign before adding one, so -20 and 20 both show as -20 rather than
         * --20, in grey.
         */
        public void setJianTv(String nums) {
            tv_nums.setText("-" + nums.replace("-", ""));
            tv_nums.setTextColor(NormalUtils.getAppContext().getResources().getColor(R.color.color_aaaaaa));
        }
    }
}
