/*
 * Selection list adapter for WendaFenleiBaseInfoEntity items; each row's IDEntity is built from
 * the item's a and t fields.
 */
package com.briveto.lhjy.module.AdapterHUb;

import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.WendaFenleiBaseInfoEntity;

public class FenleiListAdapter extends IDEntityListAdapter<WendaFenleiBaseInfoEntity> {

    @Override
    protected IDEntity toIDEntity(WendaFenleiBaseInfoEntity item) {
        return new IDEntity(item.a, item.t);
    }
}
