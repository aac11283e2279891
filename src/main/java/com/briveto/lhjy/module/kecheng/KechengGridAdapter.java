/*
 * Binds course entries to grid cells that show a cover, title, teacher, learner count and price
 * label, and opens the course detail when a cell is tapped. getView reuses recycled cells through
 * a ViewHolder stored in the view's tag. It then rewrites every shown field and the click
 * listener, so nothing from the previous entry remains.
 */
package com.briveto.lhjy.module.kecheng;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.KechengListEntity;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;

public class KechengGridAdapter extends BaseListAdapter<KechengListEntity> {

    /**
     * The activity supplies the resources for the price colours and is passed to IntentUtils when
     * a cell is tapped.
     */
    public KechengGridAdapter(Activity act) {
        activity = act;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        // A new cell is inflated only when no recycled view is given; the holder caches the cell's
        // child views so findViewById runs once per cell.
        if (null == convertView) {
            view = mInflater.inflate(R.layout.item_kecheng_grid, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        final KechengListEntity entity = mList.get(position);
        viewHolder.tv_title.setText(entity.video_title);
        // The purchased label applies only when canUse() is true and the entry is bought, and it
        // takes precedence over free. Each branch sets both the colour and the visibility of the
        // currency sign, since a recycled cell may still carry the other state.
        if (InitUser.getInstance().canUse() && entity.is_buy) {
            viewHolder.tv_money.setTextColor(activity.getResources().getColor(R.color.green));
            viewHolder.tv_money_fuhao.setTextColor(activity.getResources().getColor(R.color.green));
            viewHolder.tv_money_fuhao.setVisibility(View.GONE);
            viewHolder.tv_money.setText("已购买");
        } else if (entity.isFree()) {
            viewHolder.tv_money.setTextColor(activity.getResources().getColor(R.color.green));
            viewHolder.tv_money_fuhao.setTextColor(activity.getResources().getColor(R.color.green));
            viewHolder.tv_money_fuhao.setVisibility(View.GONE);
            viewHolder.tv_money.setText("免费");
        } else {
            viewHolder.tv_money.setTextColor(activity.getResources().getColor(R.color.color_blue_base));
            viewHolder.tv_money_fuhao.setTextColor(activity.getResources().getColor(R.color.color_blue_base));
            viewHolder.tv_money_fuhao.setVisibility(View.VISIBLE);
            // The sign is shown only in the paid case, next to the raw t_price text.
            viewHolder.tv_money.setText(entity.t_price);
        }
        viewHolder.img.setImageUrl(
                entity.imageurl,
                InitVolley.getInstance().getImageLoader()
        );
        viewHolder.tv_author.setText(entity.teacher_name);
        // hot must be a decimal integer string, because parseInt throws NumberFormatException on
        // anything else, including null.
        setTextLittleNum(viewHolder.tv_redu, Integer.parseInt(entity.hot));

        // The listener is set on every bind so it captures this position's entity; otherwise a
        // recycled cell would open the entry it showed before.
        viewHolder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intent2MediaDetail(activity, entity.id);
            }
        });
        return view;
    }

    /**
     * Appends a fixed suffix to the count text produced by NormalUtils.getLittleNumText.
     */
    private void setTextLittleNum(TextView tv, int nums) {
        tv.setText(NormalUtils.getLittleNumText(nums) + "人在学");
    }

    class ViewHolder {
        LinearLayout layout_parent;
        CustomNetworkImageview img;
        TextView tv_title;
        TextView tv_author;
        TextView tv_redu;

        TextView tv_money_fuhao;
        TextView tv_money;

        public ViewHolder(View view) {
            layout_parent = (LinearLayout) view.findViewById(R.id.item_kecheng_grid_parent);
            img = (CustomNetworkImageview) view.findViewById(R.id.item_kecheng_grid_img);
            tv_title = (TextView) view.findViewById(R.id.item_kecheng_grid_title);
            tv_author = (TextView) view.findViewById(R.id.item_kecheng_grid_author);
            tv_redu = (TextView) view.findViewById(R.id.item_kecheng_grid_renshu);

            tv_money_fuhao = (TextView) view.findViewById(R.id.item_kecheng_grid_money_fuhao);
            tv_money = (TextView) view.findViewById(R.id.item_kecheng_grid_money);
        }

    }

}
