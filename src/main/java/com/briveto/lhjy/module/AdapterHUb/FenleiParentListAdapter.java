package com.briveto.lhjy.module.AdapterHUb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.WendaFenleiBaseEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;

public class FenleiParentListAdapter extends BaseListAdapter<WendaFenleiBaseEntity> {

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
        final WendaFenleiBaseEntity entity = mList.get(position);
        tv.setText(entity.t);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (normalIDEntityInterface != null) {
                    normalIDEntityInterface.click(new IDEntity(entity.a, entity.t));
                }
            }
        });
        return convertView;
    }
}
