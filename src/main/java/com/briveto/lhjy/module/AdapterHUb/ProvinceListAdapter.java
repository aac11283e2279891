package com.briveto.lhjy.module.AdapterHUb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.ProvinceListEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;

public class ProvinceListAdapter extends BaseListAdapter<ProvinceListEntity> {

    IDEntityInterface normalIDEntityInterface;

    public void setNormalIDEntityInterface(IDEntityInterface normalIDEntityInterface) {
        this.normalIDEntityInterface = normalIDEntityInterface;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_normal_list, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.item_normal_list_tv);
        final ProvinceListEntity entity = mList.get(position);
        tv.setText(entity.title);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (normalIDEntityInterface != null) {
                    normalIDEntityInterface.click(new IDEntity(entity.area_id, entity.title));
                }
            }
        });
        return convertView;
    }
}
