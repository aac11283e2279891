/*
 * Shows a paged, pull-to-refresh list of users who can be invited to answer a question, and
 * returns the one the user confirms to the caller. getNetWorkData requests one page at a time and
 * passes each successful response to the base class through initListViewState. It also remembers
 * totalPages, so no request is sent for pages past the last one. Taps arrive from
 * TiwenInviterAdapter as row indexes and are looked up in list_data after a confirmation dialog.
 */
package com.briveto.lhjy.module.tiwen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.entity.InviterListEntity;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.DialogUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

public class TiwenInviterActivity extends BaseListActivity<InviterListEntity> {

    /**
     * Replaced by the base class's mList after each successful load, so an index from the adapter
     * is looked up among all loaded rows.
     */
    ArrayList<InviterListEntity> list_data = new ArrayList<>();

    TiwenInviterAdapter adapter;
    TitleBar titleBar;
    /**
     * Stays -1 until the first successful response; while it is -1 the page count is unknown and
     * every page is requested.
     */
    public int totalPages = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tiwen_inviter);
        initTitle();
        initViews();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("选择邀请人");
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new TiwenInviterAdapter();
        adapter.setOnItemClickListener(new NormalNumsClickListener() {
            @Override
            public void click(int index) {
                final InviterListEntity entity = list_data.get(index);
                DialogUtils.showNormalDialog(TiwenInviterActivity.this, "确定邀请" + entity.name + "吗?", "邀请", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The confirmed entity is returned under "INTENT_ENTITY", where
                        // TiwenActivity reads it for request REQUEST_CHOOSE2.
                        setResult(RESULT_OK, getIntent().putExtra("INTENT_ENTITY", entity));
                        finish();
                    }
                }, "再想想", null);
            }
        });
        pullToRefreshListView.setAdapter(adapter);
        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        // stop once the last known page has been loaded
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
            return;
        }

        RequestParams requestParams = new RequestParams("http://www.edu-app.example/index.php?app=wenda&mod=Index&act=atUserList");
        requestParams.addBodyParameter("p", page + "");
        InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String string) {
                InviterListEntity entity = new Gson().fromJson(string, InviterListEntity.class);
                // A failed response leaves totalPages, the list and list_data unchanged.
                if (entity.success()) {
                    totalPages = entity.totalPages;
                    initListViewState(entity);
                    list_data = mList;//所有已加载的页
                }
            }
        });
    }

    @Override
    protected String setNullHintString() {
        return "暂无可用邀请人";
    }
}
