/*
 * Binds each child entry of the list screen to one row of item_wodehaizi. Recycled rows are reused
 * through a ViewHolder kept in the view's tag.
 */
package com.briveto.lhjy.module.wode.haizi;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.MineHaiziListEntity;
import com.briveto.lhjy.utils.DateUtils;

public class WodeHaiziAdapter extends BaseListAdapter<MineHaiziListEntity> {
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its five TextViews are looked up once. A recycled row reuses
        // the holder from its tag, so every field must be set on each call or it would show an
        // earlier child's data.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_wodehaizi, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MineHaiziListEntity entity = mList.get(position);

        viewHolder.tv_name.setText(entity.name);
        // isMan picks the male label; any other value shows the female label.
        viewHolder.tv_sexy.setText(entity.isMan() ? "男" : "女");
        // birthday is a numeric string, parsed and formatted the same way as on the add screen.
        viewHolder.tv_birth.setText(DateUtils.dateToString(Long.parseLong(entity.birthday), DateUtils.TYPE_ALL));
        viewHolder.tv_xuehao.setText(entity.school_sn);
        viewHolder.tv_class.setText(entity.group_name);

        return convertView;
    }


    class ViewHolder {
        public ViewHolder(View convertView) {
            tv_name = (TextView) convertView.findViewById(R.id.item_wodehaizi_name);
            tv_xuehao = (TextView) convertView.findViewById(R.id.item_wodehaizi_xuehao);
            tv_sexy = (TextView) convertView.findViewById(R.id.item_wodehaizi_sexy);
            tv_birth = (TextView) convertView.findViewById(R.id.item_wodehaizi_birth);
            tv_class = (TextView) convertView.findViewById(R.id.item_wodehaizi_class);
        }

        TextView tv_name;
        TextView tv_xuehao;
        TextView tv_sexy;
        TextView tv_birth;
        TextView tv_class;
    }
}
