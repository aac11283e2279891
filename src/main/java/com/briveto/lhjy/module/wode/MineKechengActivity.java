/*
 * Shows the user's courses as a paged pull-to-refresh list under a titled bar. initViews attaches
 * the adapter before network(true) starts the first load, and the base list activity then calls
 * getNetWorkData for each page. Successful replies update totalPages and pass the page to
 * initListViewState; unsuccessful ones change nothing.
 */
package com.briveto.lhjy.module.wode;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.entity.KechengPercentListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_mine_kecheng)
public class MineKechengActivity extends BaseListActivity<KechengPercentListEntity> {
    TitleBar titleBar;

    /**
     * -1 marks an unknown page count and always lets a request through.
     */
    public int totalPages = -1;
    MineKechengListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我的课程");
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new MineKechengListAdapter();
        adapter.setActivity(this);
        pullToRefreshListView.setAdapter(adapter);
        network(true);
    }

    @Override
    protected void getNetWorkData(final int page) {
        // Requests while the list is empty, no count is known, or the page is within totalPages.
        // For example, with rows shown and totalPages 2, page 3 skips the request.
        if (mList == null || mList.size() == 0 || totalPages == -1 || page <= totalPages) {
            RequestParams params = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Video&act=GetMyVideo");
            params.addBodyParameter("p", page + "");
            InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    KechengPercentListEntity entity = new Gson().fromJson(result, KechengPercentListEntity.class);
                    if (entity.success()) {
                        totalPages = entity.totalPages;
                        initListViewState(entity);
                    }
                }
            });
        } else {
            // No reply will end the refresh here, so it is ended directly. An empty list shows
            // this screen's hint, or the shared no-data string if the hint is empty.
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0) {
                String mNullHintString = setNullHintString();
                if (TextUtils.isEmpty(mNullHintString)) {
                    mNullHintString = getString(R.string.toast_listview_nodata);
                }
                setNull(mNullHintString);
            }
            toast("已显示全部数据");
        }
    }

    @Override
    protected String setNullHintString() {
        return "暂无数据";
    }
}
