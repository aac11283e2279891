/*
 * Turns each school entry into an IDEntity built from its id and title, for the generic IDEntity
 * list adapter; provinces use area_id instead.
 */
package com.briveto.lhjy.module.wode.haizi;

import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.SchoolListEntity;
import com.briveto.lhjy.module.AdapterHUb.IDEntityListAdapter;

public class XuexiaoListAdapter extends IDEntityListAdapter<SchoolListEntity> {

    @Override
    protected IDEntity toIDEntity(SchoolListEntity item) {
        return new IDEntity(item.id, item.title);
    }
}
