/*
 * Shows a paged pull-to-refresh list of question entries, with its own back button in place of a
 * title bar. The layout is set in onCreate before initViews looks up the list and starts the first
 * load with network(true). The base list activity then calls getNetWorkData for each page.
 * Successful replies record totalPages and pass the page to initListViewState.
 */
package com.briveto.lhjy.module.wode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.entity.MineQuestionEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;

public class MineQuestionActivity extends BaseListActivity<MineQuestionEntity> {

    /**
     * Stays -1 until the first successful reply, so loading is never blocked before the count is
     * known.
     */
    public int totalPages = -1;
    MineQuestionAdapter questionAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, whose findViewById calls search this layout.
        setContentView(R.layout.layout_mineanswer);
        initViews();
    }

    @Override
    protected void getNetWorkData(final int page) {
        // For example, with rows shown and totalPages 4, page 5 sends nothing and ends in the else
        // branch, which stops the refresh and shows a toast that all data is shown.
        if (mList == null || mList.size() == 0 || totalPages == -1 || page <= totalPages) {
            RequestParams params = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Wenda&act=getWendaAtUsList");
            params.addBodyParameter("p", String.valueOf(page));
            InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    MineQuestionEntity entity = new Gson().fromJson(result, MineQuestionEntity.class);
                    if (entity.success()) {
                        totalPages = entity.totalPages;
                        initListViewState(entity);
                    }
                }
            });
        } else {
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

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        questionAdapter = new MineQuestionAdapter();
        questionAdapter.setActivity(this);
        pullToRefreshListView.setAdapter(questionAdapter);
        network(true);
    }

    /**
     * Only the back view's id finishes the activity; any other id is ignored.
     */
    public void MineAnswerClick(View v) {
        switch (v.getId()) {
            case R.id.layout_mineanswer_back:
                finish();
                break;
        }
    }
}
