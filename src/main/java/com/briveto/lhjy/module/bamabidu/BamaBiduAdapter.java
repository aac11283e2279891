/*
 * Binds each article entry in the shared list to a reused row view and opens that article's detail
 * screen when the row is tapped. getView inflates a row only when no recycled view is offered. It
 * keeps the row's child views in a ViewHolder stored as the view's tag, then fills in text, image
 * and counters from the entry.
 */
package com.briveto.lhjy.module.bamabidu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.BamaBiduEntity;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.IntentUtils;

/**
 * 爸妈必读主页
 */

public class BamaBiduAdapter extends BaseListAdapter<BamaBiduEntity>{

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if(convertView == null){
            view = mInflater.inflate(R.layout.item_bmbd_news1,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else {
            view = convertView;
            // A recycled view always carries a ViewHolder tag, because every view this adapter
            // inflates gets one.
            holder = (ViewHolder) convertView.getTag();
        }
        final BamaBiduEntity entity = mList.get(position);

        holder.tv_title.setText(entity.title);
        holder.tv_content.setText(entity.desc);

        holder.imageView.setImageUrl(entity.imageurl,InitVolley.getInstance().getImageLoader());

        holder.tv_lll.setText(entity.readcount);
        holder.tv_pls.setText(entity.comment_count);
        holder.tv_time.setText(entity.dateline);

        // The spacer is hidden only under the last row. With 5 entries, position 4 gets GONE and
        // positions 0 to 3 get VISIBLE. Both branches are needed because a recycled view keeps
        // whatever visibility it had before.
        if(position == getCount()-1){
            holder.view_space.setVisibility(View.GONE);
        }else {
            holder.view_space.setVisibility(View.VISIBLE);
        }

        // A fresh listener is set on each bind, so a recycled row opens the entry it now shows
        // rather than the one it was first made for.
        holder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               IntentUtils.intent2BamaBiduDetail(activity,entity.id);
            }
        });

        return view;
    }

    class ViewHolder{
        LinearLayout layout_parent;
        CustomNetworkImageview imageView;
        TextView tv_title,tv_content,tv_time,tv_lll,tv_pls;
        View view_space;

        public ViewHolder(View view){
            layout_parent = (LinearLayout) view.findViewById(R.id.item_bmbd_news_parent);
            imageView = (CustomNetworkImageview) view.findViewById(R.id.item_bmbd_news_img);
            tv_title = (TextView) view.findViewById(R.id.item_bmbd_news_title);
            tv_content = (TextView) view.findViewById(R.id.item_bmbd_news_content);
            tv_time = (TextView) view.findViewById(R.id.item_bmbd_news_time);
            tv_lll = (TextView) view.findViewById(R.id.item_bmbd_news_lll);
            tv_pls = (TextView) view.findViewById(R.id.item_bmbd_news_pls);
            view_space = view.findViewById(R.id.item_bmbd_news_view);
        }
    }
}
