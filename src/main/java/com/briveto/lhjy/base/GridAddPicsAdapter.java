/*
 * Grid adapter for a picture picker in which each item is an add placeholder, a local photo or a
 * network photo, chosen by its id. All clicks go to one ItemClickCallBack with an action code: 0
 * for add, 1 for remove and 2 for tapping a picture.
 */
package com.briveto.lhjy.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.entity.ImgEntity;
import com.briveto.lhjy.interfaces.ItemClickCallBack;
import com.briveto.lhjy.utils.NormalUtils;
import com.briveto.lhjy.utils.PhotoUtils;

public class GridAddPicsAdapter extends BaseListAdapter<ImgEntity> {

    /**
     * Must be set through setCallBack before the grid is clicked, since every listener calls it
     * without a null check.
     */
    ItemClickCallBack callBack;

    public void setCallBack(ItemClickCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are recycled, so the holder caches the three lookups, and each branch below resets
        // visibility and image for the reused view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_examine_grid, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImgEntity imgEntity = mList.get(position);

        // Id "-1" marks the add cell: only the add button shows, and the bitmap is cleared so a
        // recycled view keeps no old picture.
        if ("-1".equals(imgEntity.id)) {
            holder.img_cancel.setVisibility(View.GONE);
            holder.img_add.setVisibility(View.VISIBLE);
            holder.img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.clickCallBack(position, 0, null, false);
                }
            });
            holder.img_content.setImageBitmap(null);
        } else if ("-2".equals(imgEntity.id)) {   // 本地图片
            holder.img_cancel.setVisibility(View.VISIBLE);
            holder.img_add.setVisibility(View.GONE);
            holder.img_content.setImageBitmap(PhotoUtils.getBitmap(imgEntity.url));
        } else {
            holder.img_add.setVisibility(View.GONE);
            holder.img_cancel.setVisibility(View.VISIBLE);
            NormalUtils.display(holder.img_content, imgEntity.url, false, 0);
        }
        holder.img_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.clickCallBack(position, 2, null, false);
            }
        });
        holder.img_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal passes the item's id and whether it is a network picture, so the caller
                // can tell server pictures from local ones.
                callBack.clickCallBack(position, 1, imgEntity.id, imgEntity.isNetPic());
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView img_cancel;
        ImageView img_content;
        ImageView img_add;

        public ViewHolder(View view) {
            img_cancel = (ImageView) view.findViewById(R.id.item_examine_cancel);
            img_content = (ImageView) view.findViewById(R.id.item_examine_img);
            img_add = (ImageView) view.findViewById(R.id.item_examine_img_add);
        }
    }
}
