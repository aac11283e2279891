/*
 * Binds each ExpertListEntity into an item_rqzj cell for the experts grid, reusing recycled cells
 * through a ViewHolder kept in the view's tag. Each cell shows the name, video_category and label
 * texts with the avatar loaded from src, falling back to the default avatar image. Tapping a cell
 * opens the detail screen for that expert's id.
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

public class ZhuanjiaGridAdapter extends BaseListAdapter<ExpertListEntity> {
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A new cell is inflated and its views are looked up once; a recycled cell gets its holder
        // back from the tag.
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_rqzj, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below captures the entity bound at this position.
        final ExpertListEntity expertListEntity = mList.get(position);
        holder.tv_title.setText(expertListEntity.name);
        holder.tv_author.setText(expertListEntity.video_category);
        holder.tv_detail.setText(expertListEntity.label);
        NormalUtils.display(holder.img, expertListEntity.src, R.mipmap.default_avatar);

        // The listener is replaced on every bind so a recycled cell opens the expert now shown in
        // it, not the one it first held.
        holder.layout_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intent2ZhuanjiaDetailActivity(activity, expertListEntity.id);
            }
        });
        // Set visible on each bind so a reused cell always shows the label text.
        holder.tv_detail.setVisibility(View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        LinearLayout layout_parent;
        ImageView img;
        TextView tv_title;
        TextView tv_author;
        TextView tv_detail;
        TextView tv_money;
        TextView tv_money_fuhao;

        public ViewHolder(View convertView) {
            layout_parent = (LinearLayout) convertView.findViewById(R.id.item_rqzj_layout);
            img = (ImageView) convertView.findViewById(R.id.item_rqzj_img);
            tv_title = (TextView) convertView.findViewById(R.id.item_rqzj_title);
            tv_author = (TextView) convertView.findViewById(R.id.item_rqzj_author);
            tv_detail = (TextView) convertView.findViewById(R.id.item_rqzj_tv);
        }
    }
}
