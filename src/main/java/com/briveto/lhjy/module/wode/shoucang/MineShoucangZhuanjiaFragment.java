/*
 * Lists the experts the user has collected, page by page, in a pull-to-refresh list backed by a
 * ZhuanjiaListAdapter. After the view is created, the adapter receives the activity and is bound
 * to the list, and network(true) starts loading. getNetWorkData skips the request when items are
 * shown and the requested page is past totalPages. Otherwise it requests the page under a loading
 * dialog and, on success, stores the page count and hands the parsed ExpertListEntity to
 * initListViewState.
 */
package com.briveto.lhjy.module.wode.shoucang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.entity.ExpertListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.module.zhuanjia.ZhuanjiaListAdapter;
import com.briveto.lhjy.utils.DialogUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_base_listview_pulldown)
public class MineShoucangZhuanjiaFragment extends BaseListFragment {

    ZhuanjiaListAdapter zhuanjiaListAdapter;
    /**
     * Stays -1 until a successful response, which keeps the first request from being skipped.
     */
    public int totalPages = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }
    private void initViews(){
        zhuanjiaListAdapter = new ZhuanjiaListAdapter();
        zhuanjiaListAdapter.setActivity(getActivity());

        // Assigned before network(true) because getNetWorkData calls onRefreshComplete on it.
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);

        pullToRefreshListView.setAdapter(zhuanjiaListAdapter);

        network(true);
    }
    @Override
    protected void getNetWorkData(int page) {
        // Example: with totalPages 2 and items listed, a request for page 3 just ends the refresh
        // and shows the all-data toast.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            pullToRefreshListView.onRefreshComplete();

            if (mList == null || mList.size() == 0) {
                String setHintString = setNullHintString();
                if (TextUtils.isEmpty(setHintString)) {
                    setHintString = getString(R.string.toast_listview_nodata);
                }
                setNull(setHintString);
            }

            toast("已显示全部数据");
        } else {
            DialogUtils.showLoading(getActivity());
            RequestParams params = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Home&act=getcollectteacherlist");
            params.addBodyParameter("p",page +"");
            InitNet.getInstance().httpGet(getActivity(), params, new NormalStringInterface() {
                @Override
                public void click(String string) {
                    // Closed before parsing, so the dialog goes away whether or not success()
                    // holds.
                    DialogUtils.dismissLoading();
                    ExpertListEntity expertListEntity = new Gson().fromJson(string,ExpertListEntity.class);
                    if (expertListEntity.success()){
                        // A failed response leaves totalPages and the list untouched.
                        totalPages = expertListEntity.totalPages;
                        initListViewState(expertListEntity);
                    }
                }
            });
        }
    }

    @Override
    protected String setNullHintString() {
        // This string is not empty, so the toast_listview_nodata fallback in getNetWorkData is not
        // used.
        return "暂无数据";
    }
}
