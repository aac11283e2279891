package com.briveto.lhjy.module.AdapterHUb;

import com.briveto.lhjy.entity.IDEntity;

public class BankListAdapter extends IDEntityListAdapter<String> {

    @Override
    protected IDEntity toIDEntity(String item) {
        // Banks have no id of their own; the name serves as both.
        return new IDEntity(item, item);
    }
}
