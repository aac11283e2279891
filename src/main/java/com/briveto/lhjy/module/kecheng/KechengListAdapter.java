/*
 * Binds each KechengListEntity in the adapter's list to a row of item_kecheng_new_list. Each row
 * shows the title, teacher name, image, a compacted hot count, and a price area whose text and
 * colour depend on purchase and free status. getView inflates a row only when no convertView is
 * supplied; otherwise it reuses the ViewHolder stored as the row's tag, so every property set in
 * one price state is set again in the others. Tapping a row opens the media detail screen for that
 * entry's id, and the last row hides its spacing view.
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

/**
 * 类描述:课程列表界面的list
 */
public class KechengListAdapter extends BaseListAdapter<KechengListEntity> {

    /**
     * Set to true only by setShowSameAuthor; getView does not read it.
     */
    boolean sameAuthor = false;

    /**
     * Keeps the activity for colour lookups and click navigation; mInflater and mList are
     * inherited from BaseListAdapter.
     */
    public KechengListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setShowSameAuthor() {
        sameAuthor = true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item = convertView;
        ViewHolder viewHolder;

        if (item == null) {
            item = mInflater.inflate(R.layout.item_kecheng_new_list, null);
            viewHolder = new ViewHolder(item);
            item.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) item.getTag();
        }

        // The position indexes mList directly, so the list must hold at least getCount() entries.
        final KechengListEntity entity = mList.get(position);
        viewHolder.tv_title.setText(entity.video_title);

        // The purchased state takes precedence over free, and it applies only while InitUser
        // reports canUse(); otherwise a bought entry falls through to the free or priced branch.
        if(InitUser.getInstance().canUse() && entity.is_buy)
        {
            viewHolder.tv_money.setTextColor(activity.getResources().getColor(R.color.green));
            viewHolder.tv_money_fuhao.setTextColor(activity.getResources().getColor(R.color.green));
            // Every branch sets both colours and the visibility of tv_money_fuhao, because a
            // recycled row may still carry another state's settings.
            viewHolder.tv_money_fuhao.setVisibility(View.GONE);
            viewHolder.tv_money.setText("已购买");
        }
        else if(entity.isFree())
        {
            viewHolder.tv_money.setTextColor(activity.getResources().getColor(R.color.green));
            viewHolder.tv_money_fuhao.setTextColor(activity.getResources().getColor(R.color.green));
            viewHolder.tv_money_fuhao.setVisibility(View.GONE);
            viewHolder.tv_money.setText("免费");
        }
        else
        {
            viewHolder.tv_money.setTextColor(activity.getResources().getColor(R.color.color_blue_base));
            viewHolder.tv_money_fuhao.setTextColor(activity.getResources().getColor(R.color.color_blue_base));
            viewHolder.tv_money_fuhao.setVisibility(View.VISIBLE);
            // Paid entries show t_price as received, with tv_money_fuhao made visible again.
            viewHolder.tv_money.setText(entity.t_price);
        }
        viewHolder.img.setImageUrl(entity.imageurl, InitVolley.getInstance()
                .getImageLoader());
        viewHolder.tv_author.setText(entity.teacher_name);
        // hot must be a decimal integer string; Integer.parseInt throws NumberFormatException on
        // null, empty, non-numeric or out-of-int-range values.
        setTextLittleNum(viewHolder.tv_redu, Integer.parseInt(entity.hot));

        // A fresh listener is attached on every bind, so a reused row opens the entity it now
        // shows rather than the one it showed before.
        viewHolder.layout_parent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IntentUtils.intent2MediaDetail(activity, entity.id);
            }
        });

        // Only the final row, at getCount()-1, hides the spacer; the else branch restores it for
        // rows that were recycled from the last position.
        if(position == getCount()-1)
        {
            viewHolder.view_spacing.setVisibility(View.GONE);
        }else
        {
            viewHolder.view_spacing.setVisibility(View.VISIBLE);
        }

        return item;
    }

    /**
     * Formatting of the number is left entirely to NormalUtils.getLittleNumText.
     */
    private void setTextLittleNum(TextView tv, int num) {
        tv.setText(NormalUtils.getLittleNumText(num));
    }

    /**
     * Holds the row's child views, looked up by id once at inflation, so rebinding a recycled row
     * needs no further findViewById calls.
     */
    class ViewHolder {
        LinearLayout layout_parent;
        CustomNetworkImageview img;
        TextView tv_title;
        TextView tv_author;
        TextView tv_redu;
        TextView tv_money;
        TextView tv_money_fuhao;
        View view_spacing;

        public ViewHolder(View convertView) {
            layout_parent = (LinearLayout) convertView.findViewById(R.id.item_kecheng_list_new_parent);
            img = (CustomNetworkImageview) convertView.findViewById(R.id.item_kecheng_list_new_img);
            tv_title = (TextView) convertView.findViewById(R.id.item_kecheng_list_new_title);
            tv_author = (TextView) convertView.findViewById(R.id.item_kecheng_list_new_author);
            tv_redu = (TextView) convertView.findViewById(R.id.item_kecheng_list_new_redu);
            tv_money = (TextView) convertView.findViewById(R.id.item_kecheng_list_new_money);
            tv_money_fuhao = (TextView) convertView.findViewById(R.id.item_kecheng_list_new_money_fuhao);
            view_spacing = convertView.findViewById(R.id.item_kc_list_spacingview);
        }
    }
}
