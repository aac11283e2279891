/*
 * Binds each XueshengListEntity to a recycled item_xsgl row showing name, sex, birthday, school_sn
 * and group_name. An optional block holds p_name and a rounded image loaded through the shared
 * InitVolley ImageLoader. The block's visibility, the spacer and the click listener are set on
 * every bind, because a recycled row still carries the state of the entity it showed before. A tap
 * opens the change screen for the entity with its group_id, using the activity set on the adapter
 * by its owner.
 */
package com.briveto.lhjy.module.banji;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.XueshengListEntity;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.IntentUtils;

public class BanjiXSGLListAdapter extends BaseListAdapter<XueshengListEntity> {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.item_xsgl, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final XueshengListEntity xueshengListEntity = mList.get(position);
        holder.tv_name.setText(xueshengListEntity.name);
        holder.tv_sexy.setText(xueshengListEntity.sex);
        holder.tv_birth.setText(xueshengListEntity.birthday);
        holder.tv_xuehao.setText(xueshengListEntity.school_sn);
        holder.tv_class.setText(xueshengListEntity.group_name);
        // The placeholder and error images are set on every bind, before any URL is given, so
        // recycled rows start from the same defaults.
        holder.img_jz.setDefaultImageResId(R.mipmap.default_avatar_black);
        holder.img_jz.setErrorImageResId(R.mipmap.default_avatar_black);
        // The block is shown when either p_name or uid is non-empty, so an entry that has only a
        // uid shows the block with an empty name. src is loaded only in this branch.
        if (!TextUtils.isEmpty(xueshengListEntity.p_name) || !TextUtils.isEmpty(xueshengListEntity.uid)) {
            holder.layout_jz.setVisibility(View.VISIBLE);
            holder.tv_jz_name.setText(xueshengListEntity.p_name);
            holder.img_jz.setRoundedImageUrl(xueshengListEntity.src, InitVolley.getInstance().getImageLoader());
        } else {
            holder.layout_jz.setVisibility(View.GONE);
        }
        // Only the last row hides its spacer. For example, with 5 items only position 4 gets GONE,
        // and every other position is set back to VISIBLE.
        if (position == getCount() - 1) {
            holder.view_space.setVisibility(View.GONE);
        } else {
            holder.view_space.setVisibility(View.VISIBLE);
        }
        // The final entity is captured per bind, so the listener sends the entity this row shows
        // now, not one from an earlier position.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intent2ChangeXuesheng(activity, xueshengListEntity.group_id, xueshengListEntity);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView tv_name, tv_sexy, tv_birth, tv_xuehao, tv_class, tv_jz_name;
        CustomNetworkImageview img_jz;
        LinearLayout layout_jz, layout;
        View view_space;

        public ViewHolder(View view) {
            layout = (LinearLayout) view.findViewById(R.id.item_xsgl_layout);
            tv_name = (TextView) view.findViewById(R.id.item_xsgl_name);
            tv_xuehao = (TextView) view.findViewById(R.id.item_xsgl_xuehao);
            tv_sexy = (TextView) view.findViewById(R.id.item_xsgl_sexy);
            tv_birth = (TextView) view.findViewById(R.id.item_xsgl_birth);
            tv_class = (TextView) view.findViewById(R.id.item_xsgl_class);
            layout_jz = (LinearLayout) view.findViewById(R.id.item_xsgl_jz_layout);
            tv_jz_name = (TextView) view.findViewById(R.id.item_xsgl_jz_name);
            img_jz = (CustomNetworkImageview) view.findViewById(R.id.item_xsgl_jz_tx);
            view_space = view.findViewById(R.id.item_xsgl_view);
        }
    }
}
