/*
 * Shows the user's replies as a paged pull-to-refresh list. onViewCreated attaches a
 * MineHuifuAdapter and starts the first load with network(true), and BaseListFragment then calls
 * getNetWorkData with a page number. Each successful response stores totalPages and passes the
 * parsed entity to initListViewState. A request for a page past the known total, with items
 * already shown, is answered locally with a toast and sends nothing to the server.
 */
package com.briveto.lhjy.module.wode.pinglun;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.entity.MineHuifuListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;

public class MineHuifuFragment extends BaseListFragment<MineHuifuListEntity> {
    MineHuifuAdapter mineHuifuAdapter;
    /**
     * -1 means no page count is known yet, which lets the first request always reach the server.
     */
    public int totalPages=-1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_base_listview_pulldown,null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView= (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        mineHuifuAdapter=new MineHuifuAdapter();
        mineHuifuAdapter.setActivity(getActivity());
        pullToRefreshListView.setAdapter(mineHuifuAdapter);
        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        // All three conditions must hold to skip the request: items already shown, a known page
        // count and a page past it. For example, with totalPages 3, page 4 stops here while page 3
        // still fetches.
        if (mList != null && mList.size() != 0 && totalPages!=-1 && page > totalPages) {
            // No request will finish this pull, so the refresh indicator has to be ended here.
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0){
                String s = setNullHintString();
                if (TextUtils.isEmpty(s)) {
                    s = getString(R.string.toast_listview_nodata);
                }
                setNull(s);
            }
            toast("已显示全部数据");
        } else {
            RequestParams params = new RequestParams("http://www.school-site.example/index.php?app=mobile&mod=Home&act=getReviewAboutUsList");
            // The page number is sent as the body parameter "p", converted to a string.
            params.addBodyParameter("p", page+"");
            InitNet.getInstance().httpGet(getActivity(), params, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    MineHuifuListEntity mineHuifuListEntity = new Gson().fromJson(result, MineHuifuListEntity.class);
                    // When success() is false, totalPages and the list are left unchanged.
                    if (mineHuifuListEntity.success()) {
                        totalPages=mineHuifuListEntity.totalPages;
                        initListViewState(mineHuifuListEntity);
                    }
                }
            });
        }
    }

    @Override
    protected String setNullHintString() {
        return "暂无新消息";
    }
}
