/*
 * Binds course rows, each with a cover image, title, learning status, heat count, teacher name and
 * a free or purchased label; tapping a row opens the media detail screen for the entity id. Rows
 * reuse their views through a ViewHolder kept in the view's tag. For that reason each branch sets
 * both background and text, or both color and text, on its views.
 */
package com.briveto.lhjy.module.wode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.KechengPercentListEntity;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;

public class MineKechengListAdapter extends BaseListAdapter<KechengPercentListEntity> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_mine_kecheng, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below captures this row's entity; rebinding a reused view
        // replaces the listener, keeping taps tied to the current row.
        final KechengPercentListEntity entity = mList.get(position);
        viewHolder.tv_title.setText(entity.video_title);
        // The cover loads from imageurl through the shared image loader.
        viewHolder.img.setImageUrl(entity.imageurl, InitVolley.getInstance().getImageLoader());
        // isDone picks a blue finished badge; otherwise a green badge shows the percent, so
        // percent 40 gives 正在学习 40%.
        if (entity.isDone()) {
            viewHolder.tv_status.setBackgroundResource(R.drawable.shape_kecheng_status_blue);
            viewHolder.tv_status.setText("已学完");
        } else {
            viewHolder.tv_status.setBackgroundResource(R.drawable.shape_kecheng_status_green);
            viewHolder.tv_status.setText("正在学习 " + entity.percent + "%");
        }
        // hot must be an integer string, or parseInt throws NumberFormatException; the number is
        // then formatted by getLittleNumText.
        setTextLittleNum(viewHolder.tv_redu, Integer.parseInt(entity.hot));
        viewHolder.tv_author.setText(entity.teacher_name);
        // When is_buy is false the row is labelled free in green; when true it is labelled
        // purchased in the base blue.
        if (!entity.is_buy) {
            viewHolder.tv_money.setTextColor(activity.getResources().getColor(R.color.green));
            viewHolder.tv_money.setText("免费");
        } else {
            viewHolder.tv_money.setTextColor(activity.getResources().getColor(R.color.color_blue_base));
            viewHolder.tv_money.setText("已购买");
        }
        viewHolder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intent2MediaDetail(activity, entity.id);
            }
        });
        // The last row hides its spacer; all other rows show it.
        if (position == getCount() - 1) {
            viewHolder.view_spacing.setVisibility(View.GONE);
        } else {
            viewHolder.view_spacing.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void setTextLittleNum(TextView tv, int num) {
        tv.setText(NormalUtils.getLittleNumText(num));
    }

    class ViewHolder {
        TextView tv_author, tv_title, tv_redu, tv_money, tv_status;
        CustomNetworkImageview img;
        LinearLayout layout_parent;
        View view_spacing;

        public ViewHolder(View view) {
            layout_parent = (LinearLayout) view.findViewById(R.id.item_mine_kecheng_parent);
            img = (CustomNetworkImageview) view.findViewById(R.id.item_mine_kecheng_img);
            tv_status = (TextView) view.findViewById(R.id.item_mine_kecheng_status);
            tv_title = (TextView) view.findViewById(R.id.item_mine_kecheng_title);
            tv_author = (TextView) view.findViewById(R.id.item_mine_kecheng_author);
            tv_redu = (TextView) view.findViewById(R.id.item_mine_kecheng_redu);
            tv_money = (TextView) view.findViewById(R.id.item_mine_kecheng_money);
            view_spacing = view.findViewById(R.id.item_mine_kecheng_spacingview);
        }
    }
}
