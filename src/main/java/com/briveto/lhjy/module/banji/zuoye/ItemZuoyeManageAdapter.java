/*
 * Binds MineZuoyeListEntity rows to item_zuoye_manage views. Each row shows title, description,
 * insert date, a percent figure and a three-way status label. A click on a row calls
 * IntentUtils.intent2ZuoyeJiazhang with the class id given through setBanjiId and the row's
 * paper_id. Holder caching and the last-row spacer rule work the same way as in the parent list
 * adapter.
 */
package com.briveto.lhjy.module.banji.zuoye;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.MineZuoyeListEntity;
import com.briveto.lhjy.utils.IntentUtils;

public class ItemZuoyeManageAdapter extends BaseListAdapter<MineZuoyeListEntity> {

    class ViewHolder {
        LinearLayout layout;
        TextView tv_title, tv_content, tv_from, tv_time, tv_target;
        TextView tv_status;
        View view_spacing;

        public ViewHolder(View convertView) {
            layout = (LinearLayout) convertView.findViewById(R.id.item_zuoye_manage_parent);
            view_spacing = convertView.findViewById(R.id.item_zuoye_manage_view);
            tv_title = (TextView) convertView.findViewById(R.id.item_zuoye_manage_title);
            tv_status = (TextView) convertView.findViewById(R.id.item_zuoye_manage_status);
            tv_content = (TextView) convertView.findViewById(R.id.item_zuoye_manage_content);
            tv_from = (TextView) convertView.findViewById(R.id.item_zuoye_manage_from);
            tv_time = (TextView) convertView.findViewById(R.id.item_zuoye_manage_time);
            tv_target = (TextView) convertView.findViewById(R.id.item_zuoye_manage_target);
        }

        public void setStatusDone() {
            tv_status.setText("已完成");
            tv_status.setTextColor(activity.getResources().getColor(R.color.green));
        }

        /**
         * Grey label for entities that report neither passed nor running.
         */
        public void setStatusCanceled() {
            tv_status.setText("已失效");
            tv_status.setTextColor(activity.getResources().getColor(R.color.gray_bbbbbb));
        }

        public void setStatusDoing() {
            tv_status.setText("进行中...");
            tv_status.setTextColor(activity.getResources().getColor(R.color.color_blue_base));
        }
    }

    /**
     * The class id handed to the detail screen on click. setBanjiId must be called before any row is
     * tapped, or null is passed on.
     */
    String bid;

    public void setBanjiId(String id_banji) {
        bid = id_banji;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zuoye_manage, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MineZuoyeListEntity entity = mList.get(position);
        holder.tv_title.setText(entity.paper_name);
        holder.tv_content.setText(entity.paper_describe);
        holder.tv_time.setText(entity.paper_insert_date);

        // paper_percent is concatenated with a percent sign, so a value of 80 is shown as 80%.
        holder.tv_target.setText(entity.paper_percent + "%");

        // The order decides ties: isPassed is tested first, so an entity reporting both passed and
        // running shows as done, and one reporting neither falls through to the grey state.
        if (entity.isPassed()) {
            holder.setStatusDone();
        } else if (entity.isRunning()) {
            holder.setStatusDoing();
        } else {
            holder.setStatusCanceled();
        }

        if (position == getCount() - 1) {
            holder.view_spacing.setVisibility(View.GONE);
        } else {
            holder.view_spacing.setVisibility(View.VISIBLE);
        }

        // A new listener is created on every bind, replacing the one a recycled view carried, so
        // the closure always holds this position's entity.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bid is read when the row is tapped, not when it is bound, so the value from the
                // most recent setBanjiId call is the one sent.
                IntentUtils.intent2ZuoyeJiazhang(activity, bid, entity.paper_id);
            }
        });


        return convertView;
    }
}
