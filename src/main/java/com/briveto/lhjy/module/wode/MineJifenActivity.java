/*
 * Shows the user's points screen: a title bar whose right button opens the points-rules screen, a
 * total fetched once into a text view, and a paged pull-to-refresh history list. The base list
 * activity drives paging by calling getNetWorkData with a page number. Each successful reply
 * updates totalPages and hands the page to initListViewState. Once the list holds data and the
 * requested page exceeds totalPages, no request is sent and the user is told everything is already
 * shown.
 */
package com.briveto.lhjy.module.wode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.entity.JifenEntity;
import com.briveto.lhjy.entity.MineJifenListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.IntentUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_minejifen)
public class MineJifenActivity extends BaseListActivity {
    TitleBar titleBar;
    TextView tv_jifen;
    MineJifenListAdapter adapter;

    /**
     * -1 means no page count is known yet, which always lets a request through; it is overwritten
     * from each successful list reply.
     */
    public int totalPages = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
        network(true);
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我的积分");
        titleBar.setRightBtnText("积分规则");
        titleBar.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intent2JFGZ(MineJifenActivity.this);
            }
        });
    }

    private void initViews() {
        tv_jifen = (TextView) findViewById(R.id.layout_minejifen_tv);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new MineJifenListAdapter();
        adapter.setActivity(this);
        pullToRefreshListView.setAdapter(adapter);
        network(true);
        network2GetData();
    }

    private void network2GetData() {
        RequestParams params = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Home&act=GetCredit");
        InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // A reply that fails its success check shows the server's error text as a toast
                // instead of setting a total.
                JifenEntity entity = new Gson().fromJson(result, JifenEntity.class);
                if (entity.success()) {
                    tv_jifen.setText(entity.datas.score);
                } else {
                    toast(entity.datas.error);
                }
            }
        });
    }

    @Override
    protected void getNetWorkData(final int page) {
        // Worked case: with rows already loaded and totalPages 3, page 3 still sends a request but
        // page 4 falls to the else branch. An empty list always requests, so a first load is never
        // blocked.
        if (mList == null || mList.size() == 0 || totalPages == -1 || page <= totalPages) {
            RequestParams params = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Home&act=GetCreditLog");
            params.addBodyParameter("p", page + "");
            InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    MineJifenListEntity entity = new Gson().fromJson(result, MineJifenListEntity.class);
                    // A failed reply leaves totalPages and the list untouched.
                    if (entity.success()) {
                        totalPages = entity.totalPages;
                        initListViewState(entity);
                    }
                }
            });
        } else {
            // Ends the refresh spinner directly because no reply will arrive to end it. An empty
            // list also gets the null hint, falling back to the shared no-data string when the
            // hint is empty.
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
        return "暂无积分历史";
    }
}
