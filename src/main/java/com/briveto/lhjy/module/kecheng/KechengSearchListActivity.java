/*
 * Shows course search results for the keyword passed in the INTENT_KEY extra, loading pages from a
 * search endpoint into a pull-to-refresh list backed by KechengListAdapter. onCreate reads the
 * keyword before initViews triggers the first load with network(true), so the first request
 * already carries searchkey. getNetWorkData is the page callback from BaseListActivity. Each
 * successful response updates totalPages and is handed to initListViewState.
 */
package com.briveto.lhjy.module.kecheng;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.entity.KechengListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

/**
 * 类描述:课程搜索
 */
@ContentView(value = R.layout.layout_pulllistview)
public class KechengSearchListActivity extends BaseListActivity<KechengListEntity> {
    KechengListAdapter listAdapter;
    /**
     * Overwritten from the intent; getStringExtra returns null when the extra is absent.
     */
    String searchkey = "";
    /**
     * -1 means no page count is known yet, so the page-limit check is skipped until a response
     * arrives.
     */
    public int totalPages = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initIntent();
        initViews();
    }

    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("课程搜索结果");
    }

    private void initIntent() {
        searchkey = getIntent().getStringExtra("INTENT_KEY");
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        listAdapter = new KechengListAdapter(KechengSearchListActivity.this);
        pullToRefreshListView.setAdapter(listAdapter);

        network(true);
    }

    @Override
    protected void getNetWorkData(final int page) {
        // Stops paging only when items are already shown, the total is known, and the requested
        // page lies beyond it. For example, with totalPages 3, a request for page 4 ends the
        // refresh and toasts that all data is shown, without sending a request.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0) {
                String string = setNullHintString();
                if (TextUtils.isEmpty(string))
                    string = getString(R.string.toast_listview_nodata);
                setNull(string);
            }
            toast("已显示全部数据");
            return;
        }

        final RequestParams requestParams = new RequestParams("http://www.lessons.example/index.php?app=mobile&mod=Public&act=search_video");
        // The page number is sent as the string parameter p.
        requestParams.addBodyParameter("p", page + "");
        requestParams.addBodyParameter("searchkey", searchkey);

        InitNet.getInstance().httpGet(KechengSearchListActivity.this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                KechengListEntity entity = new Gson().fromJson(result,
                        KechengListEntity.class);
                // An unsuccessful response leaves both the list and totalPages unchanged.
                if (entity.success()) {
                    totalPages = entity.totalPages;
                    initListViewState(entity);
                }
            }
        });
    }

    @Override
    protected String setNullHintString() {
        return "没有搜索到数据";
    }
}
