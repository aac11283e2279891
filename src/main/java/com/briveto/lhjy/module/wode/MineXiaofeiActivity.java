/*
 * Consumption history list: a pull-to-refresh list backed by MineXiaofeiAdapter, filled page by
 * page from the account_pay endpoint. The inherited BaseListActivity calls getNetWorkData with a
 * page number. Each successful response updates totalPages and is handed to initListViewState, and
 * later page requests stop once the page number passes totalPages.
 */
package com.briveto.lhjy.module.wode;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.entity.MineXiaofeiListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_wodexiaofei)
public class MineXiaofeiActivity extends BaseListActivity<MineXiaofeiListEntity> {

    TitleBar titleBar;
    MineXiaofeiAdapter adapter;

    /**
     * Page count from the last successful response. A value of -1 means no response has arrived
     * yet, which keeps the end-of-data check from firing.
     */
    public int totalPages = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        initViews();
    }

    private void initTitle(){
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我的消费");
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        pullToRefreshListView.getRefreshableView().setDividerHeight((int) (getResources().getDimension(R.dimen.listview_divider_line)));
        adapter = new MineXiaofeiAdapter();
        adapter.setActivity(this);
        pullToRefreshListView.setAdapter(adapter);

        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        // A request is skipped only when rows are already shown, the page count is known and the
        // page is past it. With totalPages 3, page 4 only ends the refresh animation and shows the
        // all-shown toast, while page 3 is still fetched.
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
        } else {
            RequestParams params = new RequestParams("http://www.app.example/index.php?app=mobile&mod=User&act=account_pay");
            // The page number is sent as parameter "p".
            params.addBodyParameter("p", "" + page);
            InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    MineXiaofeiListEntity entity = new Gson().fromJson(result, MineXiaofeiListEntity.class);
                    // A failed response leaves totalPages and the list unchanged.
                    if (entity.success()) {
                        totalPages = entity.totalPages;
                        initListViewState(entity);
                    }
                }
            });
        }
    }

    @Override
    protected String setNullHintString() {
        // Returning null makes the empty-list hint fall back to the toast_listview_nodata string.
        return null;
    }
}
