/*
 * Binds each BanjiZuoyeJiazhangListEntity in the adapter's list to an inflated item_zuoye_jiazhang
 * row. Each row shows a rounded avatar loaded through the shared Volley ImageLoader, the name, a
 * formatted date and a status label. ViewHolder looks the child views up once per inflated row and
 * rides on the view's tag, so recycled rows skip findViewById. The entity's hasDone result picks
 * the status text and colour and whether the time block is visible. The status setters read
 * colours through the adapter's activity, which the list screen hands over with setActivity before
 * attaching the adapter.
 */
package com.briveto.lhjy.module.banji.zuoye;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.BanjiZuoyeJiazhangListEntity;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.DateUtils;

public class ItemZuoyeJiazhangAdapter extends BaseListAdapter<BanjiZuoyeJiazhangListEntity> {

    /**
     * Holds the child views of one row so getView can rebind a recycled view without searching its
     * tree again; one holder lives as long as its row view.
     */
    class ViewHolder {
        LinearLayout layout, layout_jz;
        TextView tv_name, tv_xuehao, tv_sexy, tv_birth, tv_class, tv_jz_name;
        TextView tv_time, tv_status;

        CustomNetworkImageview img_jz;
        View view_space;

        /**
         * Every id must exist in item_zuoye_jiazhang, otherwise the matching field stays null and
         * the first bind that touches it throws.
         */
        public ViewHolder(View convertView) {
            layout = (LinearLayout) convertView.findViewById(R.id.item_zuoye_jiazhang_layout);
            tv_name = (TextView) convertView.findViewById(R.id.item_zuoye_jiazhang_name);
            tv_xuehao = (TextView) convertView.findViewById(R.id.item_zuoye_jiazhang_xuehao);
            tv_sexy = (TextView) convertView.findViewById(R.id.item_zuoye_jiazhang_sexy);
            tv_birth = (TextView) convertView.findViewById(R.id.item_zuoye_jiazhang_birth);
            tv_class = (TextView) convertView.findViewById(R.id.item_zuoye_jiazhang_class);
            layout_jz = (LinearLayout) convertView.findViewById(R.id.item_zuoye_jiazhang_jz_layout);
            tv_jz_name = (TextView) convertView.findViewById(R.id.item_zuoye_jiazhang_jz_name);
            img_jz = (CustomNetworkImageview) convertView.findViewById(R.id.item_zuoye_jiazhang_jz_tx);
            view_space = convertView.findViewById(R.id.item_zuoye_jiazhang_view);

            layout_time = (LinearLayout) convertView.findViewById(R.id.item_zuoye_jiazhang_time_layout);
            tv_status = (TextView) convertView.findViewById(R.id.item_zuoye_jiazhang_status);
            tv_time = (TextView) convertView.findViewById(R.id.item_zuoye_jiazhang_time_done);
        }

        /**
         * Assigned in the constructor even though it is declared below it; getView toggles this
         * block per row.
         */
        LinearLayout layout_time;

        /**
         * Makes the time block visible and sets its text in one step.
         */
        public void setTime(String time) {
            layout_time.setVisibility(View.VISIBLE);
            tv_time.setText(time);
        }

        /**
         * The colour comes from the adapter's activity resources, so the activity has to be set
         * before any row binds.
         */
        public void setStatusDone() {
            tv_status.setText("已完成");
            tv_status.setTextColor(activity.getResources().getColor(R.color.green));
        }

        public void setStatusDoing() {
            tv_status.setText("进行中");
            tv_status.setTextColor(activity.getResources().getColor(R.color.color_blue_base));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when the ListView has no recycled one to offer; the new holder
        // is stored as the tag so the else branch can fetch it.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_zuoye_jiazhang, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BanjiZuoyeJiazhangListEntity entity = mList.get(position);
        // The default and error images are reapplied on every bind, so a recycled row shows the
        // placeholder instead of the previous row's avatar while the new URL loads or if it fails.
        holder.img_jz.setDefaultImageResId(R.mipmap.default_avatar_black);
        holder.img_jz.setErrorImageResId(R.mipmap.default_avatar_black);
        holder.img_jz.setRoundedImageUrl(entity.src, InitVolley.getInstance().getImageLoader());
        holder.layout_jz.setVisibility(View.VISIBLE);
        holder.tv_jz_name.setText(entity.name);

        // The date is formatted for every row; whether it is visible is decided by the status
        // branch below.
        holder.tv_time.setText(DateUtils.dateToString(entity.user_exam_time, DateUtils.TYPE_DATE_HORIZONTAL_LINE));

        // Only the last row drops its spacer: with 5 items getCount() - 1 is 4, so position 4 gets
        // GONE and positions 0 to 3 get VISIBLE.
        if (position == getCount() - 1) {
            holder.view_space.setVisibility(View.GONE);
        } else {
            holder.view_space.setVisibility(View.VISIBLE);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Both branches set the status and the time visibility, so a recycled row never keeps the
        // previous row's state.
        if (!entity.hasDone()) {
            holder.setStatusDoing();
            holder.layout_time.setVisibility(View.GONE);
        } else {
            holder.layout_time.setVisibility(View.VISIBLE);
            holder.setStatusDone();
        }


        return convertView;
    }
}
