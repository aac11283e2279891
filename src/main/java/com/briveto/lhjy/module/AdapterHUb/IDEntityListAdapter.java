/*
 * Selection list where each row shows one text and a tap hands the row's IDEntity to the
 * registered listener. Subclasses only convert their item type to an IDEntity; this class
 * inflates, fills and wires the row.
 */
package com.briveto.lhjy.module.AdapterHUb;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListAdapter;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;

/**
 * 选择列表: 每行一个名称, 点击交出 id 和名称
 */
public abstract class IDEntityListAdapter<T> extends BaseListAdapter<T> {

    IDEntityInterface normalIDEntityInterface;

    public void setNormalIDEntityInterface(IDEntityInterface normalIDEntityInterface) {
        this.normalIDEntityInterface = normalIDEntityInterface;
    }

    /** The row's id and name. */
    protected abstract IDEntity toIDEntity(T item);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated once and then reused through convertView. The click listener is
            // replaced on every bind, so it always carries the current row's entity.
            convertView = mInflater.inflate(R.layout.item_normal_list, parent, false);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.item_normal_list_tv);
        final IDEntity entity = toIDEntity(mList.get(position));
        tv.setText(entity.content);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (normalIDEntityInterface != null) {
                    normalIDEntityInterface.click(entity);
                }
            }
        });
        return convertView;
    }
}
