/*
 * Lists the courses the user has collected, one page at a time, in a pull-to-refresh list. Once
 * the view exists, initViews binds a KechengListAdapter and calls network(true) from
 * BaseListFragment. getNetWorkData stops when asked for a page past the known total. Otherwise it
 * requests that page under a loading dialog, stores the returned page count in totalPages and
 * passes the parsed entity to initListViewState.
 */
package com.briveto.lhjy.module.wode.shoucang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.entity.KechengListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.module.kecheng.KechengListAdapter;
import com.briveto.lhjy.utils.DialogUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_base_listview_pulldown)
public class MineShoucangKechengFragment extends BaseListFragment{
    KechengListAdapter listAdapter;
    /**
     * -1 means no successful response has arrived yet, so the page guard in getNetWorkData cannot
     * stop the first request.
     */
    public int totalPages = -1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews(){

        // The inherited list field is set here, before network(true), because getNetWorkData uses
        // it.
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        listAdapter = new KechengListAdapter(getActivity());

        pullToRefreshListView.setAdapter(listAdapter);

        // A divider height of 0 removes the separator lines between course rows.
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);

        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        // Stops only when items are already shown and the page is beyond totalPages. With
        // totalPages 3, page 4 ends the refresh and shows a toast instead of sending a request.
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
            RequestParams params = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Home&act=getcollectvideolist");
            params.addBodyParameter("p",page +"");
            InitNet.getInstance().httpGet(getActivity(), params, new NormalStringInterface() {
                @Override
                public void click(String string) {
                    // The dialog is dismissed before parsing, so it also closes when the response
                    // reports failure.
                    DialogUtils.dismissLoading();
                    KechengListEntity kechengListEntity  = new Gson().fromJson(string,KechengListEntity.class);
                    if (kechengListEntity.success()){
                        // Updated only on success; a failed response changes nothing and shows no
                        // message.
                        totalPages = kechengListEntity.totalPages;
                        initListViewState(kechengListEntity);
                    }
                }
            });
        }
    }

    @Override
    protected String setNullHintString() {
        // Null makes getNetWorkData fall back to the toast_listview_nodata string.
        return null;
    }
}
