/*
 * Base for fragments whose view comes from xUtils injection, which inflates the layout into the
 * container and binds annotated fields; isFirst is kept for subclasses.
 */
package com.briveto.lhjy.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import org.xutils.x;

/**
 * Fragment 基类: 注入布局和控件
 */
public abstract class BaseFragment extends Fragment {
    /** 第一次加载完成前为 true, onResume 只在之后刷新 */
    protected boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return x.view().inject(this, inflater, container);
    }

    public void toast(String text) {
        // getActivity() is null once the fragment is detached, so a late call drops the toast.
        if (!TextUtils.isEmpty(text) && getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }
}
