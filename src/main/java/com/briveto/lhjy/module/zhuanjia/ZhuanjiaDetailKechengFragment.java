/*
 * Lists the expert's courses in a pull-to-refresh list. The expert id comes from the "INTENT_KEY"
 * argument set by the detail activity. Each page is requested from the getVideoList endpoint by
 * page number and id, and a successful result is handed to the base class's initListViewState.
 * totalPages starts at -1, meaning unknown, and each successful response updates it so later page
 * requests past the end can be stopped.
 */
package com.briveto.lhjy.module.zhuanjia;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.entity.KechengListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.module.kecheng.KechengListAdapter;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

/**
 * 课程
 */
@ContentView(R.layout.layout_base_listview_pulldown)
public class ZhuanjiaDetailKechengFragment extends BaseListFragment {
    String id;
    /**
     * -1 means no successful page has been loaded yet, which disables the end-of-list check in
     * getNetWorkData.
     */
    public int totalPages = -1;
    KechengListAdapter listAdapter;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must be read before network(true), because the request sends id.
        initIdArguments();
        initViews();
        network(true);
    }

    private void initIdArguments() {
        id = getArguments().getString("INTENT_KEY");
    }

    private void initViews() {
        // Assigns the base class's list field, which getNetWorkData later uses to end the refresh.
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        listAdapter = new KechengListAdapter(getActivity());
        // Configures the shared course adapter for this author's course list before it is
        // attached.
        listAdapter.setShowSameAuthor();
        pullToRefreshListView.setAdapter(listAdapter);
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
    }

    @Override
    protected String setNullHintString() {
        // Returning null means no custom empty-list hint; the code below then falls back to
        // R.string.toast_listview_nodata.
        return null;
    }

    @Override
    protected void getNetWorkData(int pageIndex) {
        // Stops paging only when items are already shown and the page count is known. For example,
        // with totalPages 3, a request for page 4 ends the refresh, shows the "all shown" toast
        // and sends nothing.
        if (mList != null && mList.size() != 0 && totalPages != -1) {
            if (pageIndex > totalPages) {
                {
                    pullToRefreshListView.onRefreshComplete();
                    if (mList == null || mList.size() == 0) {
                        String nullHintString = setNullHintString();
                        if (TextUtils.isEmpty(nullHintString)) {
                            nullHintString = getString(
                                    R.string.toast_listview_nodata);
                        }
                        setNull(nullHintString);
                    }
                    toast("已显示全部数据");
                    return;
                }
            }
        }
        RequestParams requestParams = new RequestParams("http://www.expert-app.example/index.php?app=mobile&mod=Teacher&act=getVideoList");
        // p carries the requested page index as a string.
        requestParams.addBodyParameter("p", pageIndex + "");
        requestParams.addBodyParameter("id", id);
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                KechengListEntity kechengListEntity = new Gson().fromJson(result, KechengListEntity.class);
                if (kechengListEntity.success()) {
                    // totalPages is stored before the list state is updated, so the next page
                    // request sees the new limit.
                    totalPages = kechengListEntity.totalPages;
                    initListViewState(kechengListEntity);
                } else {
                    toast(R.string.str_error);
                }
            }
        });
    }
}
