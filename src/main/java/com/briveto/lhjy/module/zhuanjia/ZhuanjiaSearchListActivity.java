/*
 * Shows the paged results of an expert search for the key passed in the INTENT_KEY extra, in a
 * single pull-to-refresh list. onCreate sets the title, reads the key, then binds
 * ZhuanjiaListAdapter and starts the first load. The base class's network(true) calls
 * getNetWorkData, which posts the page number and searchkey and records totalPages from successful
 * responses.
 */
package com.briveto.lhjy.module.zhuanjia;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.entity.ExpertListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_pulllistview)
public class ZhuanjiaSearchListActivity extends BaseListActivity<ExpertListEntity> {

    ZhuanjiaListAdapter listAdapter;
    /**
     * Replaced in initIntent by the extra; getStringExtra gives null when the extra is absent, so
     * this can be null when requests are built.
     */
    String searchkey = "";
    /**
     * Stays -1 until a successful response sets it, and while it is -1 paging never stops early.
     */
    public int totalPages = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // initIntent must run before initViews, because initViews sends the first request using
        // searchkey.
        initIntent();
        initViews();
    }

    private void initTitle() {
        TitleBar title = (TitleBar) findViewById(R.id.title_bar);
        title.setTitle("专家搜索结果");
    }

    private void initIntent() {
        searchkey = getIntent().getStringExtra("INTENT_KEY");
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        listAdapter = new ZhuanjiaListAdapter();
        listAdapter.setActivity(this);
        pullToRefreshListView.setAdapter(listAdapter);
        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        // Stops once rows are loaded, totalPages is known and the page is past it: with totalPages
        // 2, page 3 only ends the pull gesture and shows the all-shown toast.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0) {
                String nullString = setNullHintString();
                if (TextUtils.isEmpty(nullString)) {
                    nullString = getString(R.string.toast_listview_nodata);
                }
                setNull(nullString);
            }
            toast("已显示全部数据");
            return;
        }
        RequestParams requestParams = new RequestParams("http://api.example/index.php?app=mobile&mod=Public&act=search_teacher");
        requestParams.addBodyParameter("p", "" + page);
        requestParams.addBodyParameter("searchkey", searchkey);
        InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                ExpertListEntity expertListEntity = new Gson().fromJson(result, ExpertListEntity.class);
                // Only a successful response updates totalPages and the list; any other response
                // leaves both unchanged and shows no message.
                if (expertListEntity.success()) {
                    totalPages = expertListEntity.totalPages;
                    initListViewState(expertListEntity);
                }
            }
        });


    }

    @Override
    protected String setNullHintString() {
        return "没有搜索到数据";
    }
}
