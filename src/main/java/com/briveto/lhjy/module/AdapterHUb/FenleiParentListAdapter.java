/*
 * Selection list adapter for WendaFenleiBaseEntity items, again building each row's IDEntity from
 * the item's a and t fields.
 */
package com.briveto.lhjy.module.AdapterHUb;

import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.WendaFenleiBaseEntity;

public class FenleiParentListAdapter extends IDEntityListAdapter<WendaFenleiBaseEntity> {

    @Override
    protected IDEntity toIDEntity(WendaFenleiBaseEntity item) {
        return new IDEntity(item.a, item.t);
    }
}
