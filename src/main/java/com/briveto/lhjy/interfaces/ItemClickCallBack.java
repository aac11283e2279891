package com.briveto.lhjy.interfaces;

public interface ItemClickCallBack {
    /** typeAction: 0 add, 1 delete, 2 view. */
    void clickCallBack(int position, int typeAction, String id, boolean isNetPic);
}
