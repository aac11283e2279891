/*
 * Base for FragmentActivity screens: onCreate injects the layout and views with xUtils after
 * super.onCreate, and toast shows a short message unless the text is null or empty.
 */
package com.briveto.lhjy.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import org.xutils.x;

/**
 * 含 Fragment 的 Activity 基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        x.view().inject(this);
    }

    public void toast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }
}
