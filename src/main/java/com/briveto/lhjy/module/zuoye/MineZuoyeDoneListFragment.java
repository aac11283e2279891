/*
 * Loads the paged list of homework requested with exam_status "1" into an ItemZuoyeAdapter inside
 * a pull-to-refresh list, relying on the list state inherited from BaseListFragment.
 * getNetWorkData is handed the page to fetch. A successful response stores totalPages, passes the
 * entity to initListViewState and clears isFirst. When rows are already shown and the requested
 * page is beyond totalPages, no request is made; instead the refresh is completed and a toast
 * reports that everything is shown. Once a load has succeeded, every resume fetches the list again
 * from the start.
 */
package com.briveto.lhjy.module.zuoye;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.entity.MineZuoyeListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_base_listview_pulldown)
public class MineZuoyeDoneListFragment extends BaseListFragment<MineZuoyeListEntity> {
    ItemZuoyeAdapter zuoyeAdapter;
    /**
     * Starts at -1, meaning the page count is unknown, so no page counts as past the end until a
     * response has set it.
     */
    public int totalPages = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        zuoyeAdapter = new ItemZuoyeAdapter();
        zuoyeAdapter.setActivity(getActivity());
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        pullToRefreshListView.setAdapter(zuoyeAdapter);
        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        // The request is skipped only when rows exist, the count is known and the page is beyond
        // it: with totalPages 2, page 3 stops here, while page 2 is still fetched.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            pullToRefreshListView.onRefreshComplete();
            if (null == mList || mList.size() == 0) {
                String string = setNullHintString();
                if (TextUtils.isEmpty(string)) {
                    string = getString(R.string.toast_listview_nodata);
                }
                setNull(string);
            }
            toast("已显示全部数据");
        } else {
            RequestParams requestParams = new RequestParams("http://www.school-app.example/index.php?app=mobile&mod=Homework&act=homeworkList");
            requestParams.addBodyParameter("p", page + "");
            // "1" selects this tab's records; the in-progress tab sends "0" to the same endpoint.
            requestParams.addBodyParameter("exam_status", "1");
            InitNet.getInstance().httpGet(getActivity(), requestParams, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    MineZuoyeListEntity entity = new Gson().fromJson(result, MineZuoyeListEntity.class);
                    // Nothing is stored on a failed response, so isFirst stays true and onResume
                    // keeps skipping reloads.
                    if (entity.success()) {
                        totalPages = entity.totalPages;
                        initListViewState(entity);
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
        // The initial resume is skipped because initViews has already requested the first page; a
        // later resume reloads only if the list view has been found.
        if (!isFirst) {
            if (pullToRefreshListView != null) {
                network(true);
            }
        }
        super.onResume();
    }
}
