/*
 * Binds each ExpertListEntity into an item_rqzj_list row, used by the experts fragment's list mode
 * and by the search results screen. Rows are reused through a ViewHolder kept in the view's tag.
 * Each row shows the name, video_category and label with the avatar from src, and tapping it opens
 * the detail screen for that expert's id.
 */
package com.briveto.lhjy.module.zhuanjia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.ExpertListEntity;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;

public class ZhuanjiaListAdapter extends BaseListAdapter<ExpertListEntity> {
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new row is inflated and its views are looked up once; a recycled row gets its holder
        // back from the tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_rqzj_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExpertListEntity expertListEntity = mList.get(position);
        holder.tv_title.setText(expertListEntity.name);
        holder.tv_label.setText(expertListEntity.video_category);
        holder.tv_intro.setText(expertListEntity.label);
        NormalUtils.display(holder.img,expertListEntity.src,R.mipmap.default_avatar);

        // Replaced on every bind so a recycled row opens the expert it now displays.
        holder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intent2ZhuanjiaDetailActivity(activity, expertListEntity.id);
            }
        });
        // Set visible on each bind so a reused row always shows the intro text.
        holder.tv_intro.setVisibility(View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        LinearLayout layout_parent;
        ImageView img;
        TextView tv_title;
        TextView tv_label;
        TextView tv_intro;

        public ViewHolder(View convertView) {
            layout_parent = (LinearLayout) convertView.findViewById(R.id.item_rqzj_list_parent);
            img = (ImageView) convertView.findViewById(R.id.item_rqzj_list_img);
            tv_title = (TextView) convertView.findViewById(R.id.item_rqzj_list_title);
            tv_label = (TextView) convertView.findViewById(R.id.item_rqzj_list_label);
            tv_intro = (TextView) convertView.findViewById(R.id.item_rqzj_list_intro);
        }
    }
}
