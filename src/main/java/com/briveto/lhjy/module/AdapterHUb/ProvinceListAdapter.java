/*
 * Turns each province entry into an IDEntity built from its area_id and title, for the generic
 * IDEntity list adapter.
 */
package com.briveto.lhjy.module.AdapterHUb;

import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.ProvinceListEntity;

public class ProvinceListAdapter extends IDEntityListAdapter<ProvinceListEntity> {

    @Override
    protected IDEntity toIDEntity(ProvinceListEntity item) {
        return new IDEntity(item.area_id, item.title);
    }
}
