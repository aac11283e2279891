/*
 * Lists, one page at a time, the entries for a single class and paper, whose ids arrive as the
 * intent extras INTENT_KEY and INTENT_KEY_1. onCreate calls initViews, which reads the ids,
 * attaches an ItemZuoyeJiazhangAdapter and calls network(true). getNetWorkData sends the class id,
 * paper id and page number, parses the reply with Gson and passes successful replies to
 * initListViewState. It also records the page count and clears isFirst, so later resumes reload
 * the list.
 */
package com.briveto.lhjy.module.banji.zuoye;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.entity.BanjiZuoyeJiazhangListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_zuoye_jiazhanglist)
public class ZuoyeJiazhangListActivity extends BaseListActivity<BanjiZuoyeJiazhangListEntity> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Filled from the intent in initViews and sent as class_id and paper_id on every page request.
     */
    String id_banji, id_zuoye;
    ItemZuoyeJiazhangAdapter adapter;

    private void initViews() {
        ((TitleBar) findViewById(R.id.title_bar)).setTitle("作业明细");
        id_banji = getIntent().getStringExtra("INTENT_KEY");
        id_zuoye = getIntent().getStringExtra("INTENT_KEY_1");

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new ItemZuoyeJiazhangAdapter();
        adapter.setActivity(this);
        pullToRefreshListView.setAdapter(adapter);

        network(true);
    }

    /**
     * -1 means no successful reply yet, which switches off the end-of-data guard in
     * getNetWorkData.
     */
    public int totalPages = -1;

    @Override
    protected void getNetWorkData(final int page) {
        // Stops without a request only when rows are already loaded, the page count is known and
        // the page asked for is past it: with totalPages 3, a request for page 4 ends the refresh
        // spinner and shows the all-shown toast.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0) {
                String hintString = setNullHintString();
                if (TextUtils.isEmpty(hintString)) {
                    hintString = getString(R.string.toast_listview_nodata);
                }
                setNull(hintString);
            }
            toast("已显示全部数据");
            return;
        }
        RequestParams params = new RequestParams("http://school.example/index.php?app=mobile&mod=Homework&act=class_paper_over");
        params.addBodyParameter("class_id", id_banji);
        params.addBodyParameter("paper_id", id_zuoye);
        // The page number is sent as text under the parameter p.
        params.addBodyParameter("p", page + "");
        InitNet.getInstance().httpGet(params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // A reply that fails success() changes neither the list nor totalPages nor
                // isFirst.
                BanjiZuoyeJiazhangListEntity entity = new Gson().fromJson(result, BanjiZuoyeJiazhangListEntity.class);
                if (!entity.success()) {
                    return;
                }
                initListViewState(entity);
                totalPages = entity.totalPages;
                // Cleared only after a successful load, so the first onResume after onCreate does
                // not start a second request.
                isFirst = false;
            }
        });
    }

    @Override
    protected String setNullHintString() {
        return "暂无数据";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once a load has succeeded, every later return to this screen calls network(true) again.
        if (isFirst == false && pullToRefreshListView != null) {
            network(true);
        }
    }
}
