/*
 * Binds each MineZuoyeListEntity in the inherited list to an item_zuoye row, reusing recycled rows
 * through a ViewHolder stored as the view's tag. Each bind fills the title, description, insert
 * date and source text, picks one of three status labels and colours from the entity's passed and
 * running checks, hides the bottom spacer on the last row only, and makes the row open the media
 * detail screen for the entity's video_id. The status helpers and the click handler read the
 * inherited activity field, so setActivity must be called before rows are drawn, as both list
 * fragments do.
 */
package com.briveto.lhjy.module.zuoye;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.MineZuoyeListEntity;
import com.briveto.lhjy.utils.IntentUtils;

public class ItemZuoyeAdapter extends BaseListAdapter<MineZuoyeListEntity> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        // A holder is built and tagged only when a row is first inflated, so recycled rows skip
        // findViewById; the else branch relies on every row coming from this branch, so getTag
        // always yields a ViewHolder.
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_zuoye, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MineZuoyeListEntity entity = mList.get(position);
        viewHolder.tv_title.setText(entity.paper_name);
        viewHolder.tv_content.setText(entity.paper_describe);
        viewHolder.tv_time.setText(entity.paper_insert_date);
        viewHolder.tv_from.setText(entity.from);
        // Passed is checked before running, so an entity that reports both shows as done; any
        // entity that is neither falls through to the expired label.
        if (entity.isPassed()) {
            viewHolder.setStatusDone();
        } else if (entity.isRunning()) {
            viewHolder.setStatusDoing();
        } else {
            viewHolder.setStatusCanceled();
        }
        // Only the last row loses its spacer: with 5 items, position 4 gets GONE and positions 0
        // to 3 get VISIBLE. Both branches set visibility because a recycled row keeps whatever
        // state it had before.
        if (position == getCount() - 1) {
            viewHolder.view_spacing.setVisibility(View.GONE);
        } else {
            viewHolder.view_spacing.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on every bind, so a recycled row opens the video of the entity
        // it now shows rather than the one it showed before.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intent2ZuoyeMediaDetail(activity, entity.video_id);
            }
        });
        return view;
    }

    /**
     * An inner, non-static class, so the status helpers can reach the outer adapter's activity for
     * colour lookups.
     */
    class ViewHolder {
        LinearLayout layout;
        View view_spacing;
        TextView tv_title, tv_status, tv_content, tv_from, tv_time;

        public ViewHolder(View view) {
            layout = ((LinearLayout) view.findViewById(R.id.item_zuoye_parent));
            view_spacing = view.findViewById(R.id.item_zuoye_view);
            tv_title = ((TextView) view.findViewById(R.id.item_zuoye_title));
            tv_status = ((TextView) view.findViewById(R.id.item_zuoye_status));
            tv_content = ((TextView) view.findViewById(R.id.item_zuoye_content));
            tv_from = ((TextView) view.findViewById(R.id.item_zuoye_from));
            tv_time = ((TextView) view.findViewById(R.id.item_zuoye_time));
        }

        public void setStatusDone() {
            tv_status.setText("已完成");
            tv_status.setTextColor(activity.getResources().getColor(R.color.green));
        }

        public void setStatusCanceled() {
            tv_status.setText("已失效");
            tv_status.setTextColor(activity.getResources().getColor(R.color.gray_bbbbbb));
        }

        public void setStatusDoing() {
            tv_status.setText("进行中...");
            tv_status.setTextColor(activity.getResources().getColor(R.color.color_blue_base));
        }

    }
}
