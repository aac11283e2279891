/*
 * Shows the user's children in a pull-to-refresh list, and its title-bar button opens
 * TianjiaHaiziActivity to add one. initViews starts the first load. getNetWorkData fetches the
 * whole list in one GET with no page parameter and passes a successful reply to initListViewState
 * from BaseListActivity. isFirst is cleared after the first successful load, so onResume reloads
 * the list each time the screen comes back, for example after a child was added.
 */
package com.briveto.lhjy.module.wode.haizi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.entity.MineHaiziListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_wodehaizi)
public class WodeHaiziActivity extends BaseListActivity<MineHaiziListEntity> {
    private TitleBar titleBar;
    WodeHaiziAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我的孩子");
        titleBar.setRightBtnText("新增孩子");
        titleBar.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WodeHaiziActivity.this, TianjiaHaiziActivity.class));
            }
        });
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        ListView mListView = pullToRefreshListView.getRefreshableView();
        mListView.setDividerHeight(15);//分割线高度15
        // Only pull-down refresh is enabled, because getNetWorkData ignores the page and fetches
        // the full list every time.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new WodeHaiziAdapter();
        adapter.setActivity(WodeHaiziActivity.this);
        pullToRefreshListView.setAdapter(adapter);

        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        RequestParams params = new RequestParams("http://www.school-app.example/index.php?app=mobile&mod=Home&act=GetMyBabys");
        InitNet.getInstance().httpGet(WodeHaiziActivity.this, params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                Gson gson = new Gson();
                MineHaiziListEntity entity = gson.fromJson(result, MineHaiziListEntity.class);
                if (entity.success()) {
                    initListViewState(entity);
                    // isFirst is cleared only after a successful reply, so onResume does not
                    // reload before the first load has worked.
                    isFirst = false;
                }
            }
        });
    }

    @Override
    protected String setNullHintString() {
        // Text the base class shows when the returned list is empty.
        return "您还没有添加您的孩子";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirst && pullToRefreshListView != null && InitUser.getInstance().canUse()) {//返回该页面时刷新数据
            network(true);
        }
    }
}
