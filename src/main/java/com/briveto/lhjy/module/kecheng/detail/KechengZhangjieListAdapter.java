/*
 * Shows course entries as list rows, each with its video_title, a spacer under every row but the
 * last, and a tap that opens the media detail screen for that entry's id. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag, so the child views are looked up once per
 * inflated row.
 */
package com.briveto.lhjy.module.kecheng.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.KechengListEntity;
import com.briveto.lhjy.utils.IntentUtils;

public class KechengZhangjieListAdapter extends BaseListAdapter<KechengListEntity> {

    public KechengZhangjieListAdapter(Activity activity) {
        setActivity(activity);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A null contentView means there is no row to recycle, so one is inflated and its holder
        // stored as the tag; otherwise the holder comes back from the tag.
        if (contentView == null) {
            contentView = mInflater.inflate(R.layout.item_kecheng_zhangjie, null);
            viewHolder = new ViewHolder(contentView);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }

        final KechengListEntity entity = mList.get(position);
        viewHolder.tv.setText(entity.video_title);
        // The spacer is hidden only on the last row, so rows are separated without a gap at the
        // bottom; with 5 entries, position 4 hides it and positions 0 to 3 show it.
        if (position == getCount() - 1) {
            viewHolder.space_view.setVisibility(View.GONE);
        } else {
            viewHolder.space_view.setVisibility(View.VISIBLE);

        }
        // The listener is set again on every bind because a recycled row would otherwise still
        // open the entity it showed before; the final entity is captured here.
        viewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intent2MediaDetail(activity,entity.id);
            }
        });
        return contentView;
    }


    class ViewHolder {
        ImageView img;
        TextView tv;
        LinearLayout layout;
        View space_view;
        public ViewHolder(View view) {
            layout = (LinearLayout) view.findViewById(R.id.item_kecheng_zhangjie_layout);
            tv = (TextView) view.findViewById(R.id.item_kecheng_zhangjie_title);
            img = (ImageView) view.findViewById(R.id.item_kecheng_zhangjie_img);
            space_view=view.findViewById(R.id.item_kecheng_zhangjie_view);
        }
    }
}
