/*
 * Fragment that lists the papers of one class, with the class id read from its arguments under
 * INTENT_KEY. onViewCreated calls initViews, which gives the id to an ItemZuoyeManageAdapter for
 * row clicks, attaches the adapter and calls network(true). getNetWorkData sends the page number
 * and class id, parses the reply with Gson and, on success, stores totalPages, passes the reply to
 * initListViewState and clears isFirst.
 */
package com.briveto.lhjy.module.banji.zuoye;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.entity.MineZuoyeListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_base_listview_pulldown)
public class ZuoyeManageListFragment extends BaseListFragment<MineZuoyeListEntity> {
    /**
     * Replaced in initViews by the argument value; the empty default holds only until then.
     */
    String id_banji = "";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    ItemZuoyeManageAdapter zuoyeAdapter;

    /**
     * Runs from onViewCreated because it needs getView() to find the list, and getArguments() must
     * be non-null here.
     */
    private void initViews() {
        id_banji = getArguments().getString("INTENT_KEY");

        zuoyeAdapter = new ItemZuoyeManageAdapter();
        // Set before the adapter is attached, so every row click carries the class id.
        zuoyeAdapter.setBanjiId(id_banji);
        zuoyeAdapter.setActivity(getActivity());
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        pullToRefreshListView.setAdapter(zuoyeAdapter);
        network(true);
    }

    /**
     * -1 until the first successful reply, which keeps the end-of-data guard off.
     */
    public int totalPages = -1;

    @Override
    protected void getNetWorkData(final int page) {
        // Same end-of-data rule as the detail list: with totalPages 2 and rows shown, page 3 ends
        // the spinner and toasts without a request.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0) {
                String hintString = setNullHintString();
                if (TextUtils.isEmpty(hintString)) {
                    hintString = getString(R.string.toast_listview_nodata);
                }
                setNull(hintString);
            }
            toast("已显示全部数据");
            return;
        }
        RequestParams params = new RequestParams("http://school.example/index.php?app=mobile&mod=Homework&act=class_paper");
        params.addBodyParameter("p", page + "");
        // Concatenating with an empty string turns a null id into the text null rather than
        // leaving the parameter value null.
        params.addBodyParameter("gid", id_banji + "");
        InitNet.getInstance().httpGet(getActivity(), params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                MineZuoyeListEntity entity = new Gson().fromJson(result, MineZuoyeListEntity.class);
                // totalPages, the list and isFirst all change only on a successful reply.
                if (entity.success()) {
                    totalPages = entity.totalPages;
                    initListViewState(entity);
                    isFirst = false;
                }
            }
        });
    }

    @Override
    protected String setNullHintString() {
        return "暂无数据";
    }

    @Override
    public void onResume() {
        // Reloads before the base onResume runs, and only after a first successful load, so
        // creating the fragment issues a single request.
        if (isFirst == false && pullToRefreshListView != null) {
            network(true);
        }
        super.onResume();
    }
}
