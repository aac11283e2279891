/*
 * Shows a paged pull-to-refresh list for one group, whose id arrives as the INTENT_KEY argument.
 * onViewCreated wires the adapter and the add button, then starts the first load. getNetWorkData
 * either stops paging once the requested page is past the known page count, or sends a GET with
 * group_id and p and hands a successful parsed reply to the base class. totalPages and the
 * inherited isFirst flag change only after a successful reply, and onResume reloads only once that
 * has happened.
 */
package com.briveto.lhjy.module.banji;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.entity.XueshengListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.IntentUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 班级--班级学生管理--列表
 */
@ContentView(R.layout.layout_wodebanji_xsgl)
public class BanjiXSGLFragment extends BaseListFragment<XueshengListEntity> {
    String id_banji;
    BanjiXSGLListAdapter adapter;
    @ViewInject(R.id.layout_wodebanji_xsgl_btn)
    private TextView tv_new;

    /**
     * -1 means the page count is not known yet, which turns off the end-of-list check in
     * getNetWorkData.
     */
    public int totalPages = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // The arguments must hold this key. The id is sent as group_id and is passed on to the add
        // screen.
        id_banji = getArguments().getString("INTENT_KEY");
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        adapter = new BanjiXSGLListAdapter();
        adapter.setActivity(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        tv_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentUtils.intent2TianjaiXuesheng(getActivity(), id_banji);
            }
        });
        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        // Paging stops only when the list already has items, the count is known and the page is
        // past it. For example, with totalPages 3 a request for page 4 only ends the refresh
        // animation and shows a toast, with no request sent.
        if (mList != null && mList.size() != 0 && totalPages != -1
                && page > totalPages) {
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
            RequestParams params = new RequestParams("http://www.school-app.example/index.php?app=mobile&mod=Home&act=MyBabysList");
            params.addBodyParameter("group_id", id_banji);
            params.addBodyParameter("p", page + "");
            InitNet.getInstance().httpGet(params, new NormalStringInterface() {
                @Override
                public void click(String s) {
                    // A reply that does not report success leaves the list, totalPages and isFirst
                    // unchanged.
                    XueshengListEntity xueshengListEntity = new Gson().fromJson(s, XueshengListEntity.class);
                    if (xueshengListEntity.success()) {
                        initListViewState(xueshengListEntity);
                        totalPages = xueshengListEntity.totalPages;
                        isFirst = false;
                    }
                }
            });
        }
    }

    @Override
    protected String setNullHintString() {
        return "暂无数据";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only after a successful load has set isFirst to false and the list view exists,
        // for example when coming back from the add screen.
        if (!isFirst && pullToRefreshListView != null)
            network(true);
    }
}
