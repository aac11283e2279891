/*
 * Loads a paged list of MineAnswerEntity results into a pull-to-refresh list backed by
 * MineAnswerAdapter. onCreate sets the layout and wires the list, then network(true) from the base
 * class starts loading. getNetWorkData asks the server for one page; on a successful reply it
 * records the page count and lets the base class update the list state.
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
import com.briveto.lhjy.entity.MineAnswerEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;

public class MineAnswerActivity extends BaseListActivity<MineAnswerEntity> {

    MineAnswerAdapter answerAdapter;
    /**
     * Page count from the last successful reply. -1 means there has been no reply yet, so the
     * first request is never skipped.
     */
    public int totalPages = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mineanswer);
        initViews();
    }

    @Override
    protected void getNetWorkData(final int page) {
        // Skips the request once the last page is passed. With totalPages 3 and rows already
        // shown, a call for page 4 stops the refresh spinner and shows the all-loaded toast
        // without contacting the server.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0) {
                String string = setNullHintString();
                if (TextUtils.isEmpty(string)) {
                    string = getString(R.string.toast_listview_nodata);
                }
                setNull(string);
            }
            toast("已显示全部数据");
        } else {
            RequestParams params = new RequestParams("http://www.edu-app.example/index.php?app=mobile&mod=Wenda&act=getWendaAboutUsList");
            // The requested page number is sent as the p parameter.
            params.addBodyParameter("p", String.valueOf(page));
            InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    MineAnswerEntity entity = new Gson().fromJson(result, MineAnswerEntity.class);
                    // A reply that is not successful leaves totalPages and the list unchanged.
                    if (entity.success()) {
                        //设置页码
                        totalPages = entity.totalPages;
                        //设置刷新状态
                        initListViewState(entity);
                    }
                }
            });
        }
    }

    @Override
    protected String setNullHintString() {
        return "暂无数据";
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // The adapter needs the activity to launch detail screens from row taps, so it is set
        // before the list can show rows.
        answerAdapter = new MineAnswerAdapter();
        answerAdapter.setActivity(this);
        pullToRefreshListView.setAdapter(answerAdapter);
        network(true);
    }

    public void MineAnswerClick(View view) {
        // Only the back control's id has a case; it closes the screen.
        switch (view.getId()) {
            case R.id.layout_mineanswer_back:
                finish();
                break;
        }
    }

}
