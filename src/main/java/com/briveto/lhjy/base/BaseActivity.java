/*
 * Base for activities. onCreate has xUtils inject the layout and annotated views right after
 * super.onCreate. The toast helpers show short, top or long toasts and skip null or empty text.
 * isFirst is left for subclasses to read and clear, and listener hands a finished download to
 * DownloadUtils to install.
 */
package com.briveto.lhjy.base;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.briveto.lhjy.utils.download.DownloadUtils;

import org.xutils.x;

/**
 * Activity 基类: 注入布局和控件, 提示
 */
public abstract class BaseActivity extends AppCompatActivity {
    /** 第一次加载完成前为 true, onResume 只在之后刷新 */
    protected boolean isFirst = true;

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

    public void toast(int resId) {
        // A string resource whose text is empty shows nothing, since it goes through the same
        // check.
        toast(getString(resId));
    }

    public void toastTop(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 0, 0);
            toast.show();
        }
    }

    public void toastLong(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(this, text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 新版本下载完成: 安装
     */
    public void listener(Context context, long id, Uri uri) {
        DownloadUtils.installAPK(context, uri, id);
    }
}
