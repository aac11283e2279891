/*
 * Binds each InviterListEntity to a row showing its name, video_category and inro text and a
 * rounded avatar, reusing rows through a ViewHolder kept in the view's tag. Row taps are passed on
 * as the row position to the NormalNumsClickListener set by the activity, which maps it back to
 * its own list.
 */
package com.briveto.lhjy.module.tiwen;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.InviterListEntity;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.main.InitVolley;

public class TiwenInviterAdapter extends BaseListAdapter<InviterListEntity> {

    NormalNumsClickListener onItemClickListener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Only a new row is inflated and has its views looked up; recycled rows reuse the
        // ViewHolder stored in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tiwen_inviter, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        InviterListEntity entity = mList.get(position);
        viewHolder.tv_title.setText(entity.name);
        viewHolder.tv_label.setText(entity.video_category);
        viewHolder.tv_intro.setText(entity.inro);
        // The avatar is reset before the new URL is requested, so a recycled row starts from the
        // default image rather than the previous entity's image.
        viewHolder.img.setTouxiangDefault();
        viewHolder.img.setRoundedImageUrl(entity.src, InitVolley.getInstance().getImageLoader());

        // The intro view is made visible on every bind, so the row always shows it whatever state
        // a recycled view was in.
        viewHolder.tv_intro.setVisibility(View.VISIBLE);

        // A new listener is set on every bind and replaces the one from the row's previous use, so
        // a tap reports the position currently shown. If no listener has been set, the tap is
        // ignored.
        viewHolder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener != null){
                    onItemClickListener.click(position);
                }
            }
        });

        return convertView;
    }

    public void setOnItemClickListener(NormalNumsClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder {
        LinearLayout layout_parent;
        CustomNetworkImageview img;
        TextView tv_title, tv_label, tv_intro;
        View spacingview;

        public ViewHolder(View view) {
            layout_parent = (LinearLayout) view.findViewById(R.id.item_tiwen_inviter_parent);
            img = (CustomNetworkImageview) view.findViewById(R.id.item_tiwen_inviter_img);
            tv_title = (TextView) view.findViewById(R.id.item_tiwen_inviter_title);
            tv_label = (TextView) view.findViewById(R.id.item_tiwen_inviter_label);
            tv_intro = (TextView) view.findViewById(R.id.item_tiwen_inviter_intro);
            spacingview = view.findViewById(R.id.item_tiwen_inviter_spacingview);
        }
    }
}
