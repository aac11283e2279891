/*
 * Lists the courses and experts the user has rated, using the same paging flow as the reply list.
 * MinePingfenAdapter renders the rows and the data comes from the getreviewlist endpoint.
 * network(true) in onViewCreated triggers the first page. Each successful response updates
 * totalPages and passes the entity to initListViewState.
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
import com.briveto.lhjy.entity.MinePingfenListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;

public class MinePingfenFragment extends BaseListFragment<MinePingfenListEntity> {

    MinePingfenAdapter adapter;
    /**
     * Stays -1 until the first successful response, so every page is fetched until a count is
     * known.
     */
    public int totalPages=-1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_base_listview_pulldown,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefreshListView= (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        adapter=new MinePingfenAdapter();
        adapter.setActivity(getActivity());
        pullToRefreshListView.setAdapter(adapter);
        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        // The request is skipped only when items are already loaded and page exceeds a known
        // totalPages; an empty list always fetches.
        if (mList!=null&&mList.size()!=0&&totalPages!=-1&&page>totalPages){
            // Ends the pull gesture itself, since no network callback will do it.
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0){
                String s = setNullHintString();
                if (TextUtils.isEmpty(s)) {
                    s = getString(R.string.toast_listview_nodata);
                }
                setNull(s);
            }
            toast("已显示全部数据");
        }else {
            RequestParams params=new RequestParams("http://www.school-site.example/index.php?app=mobile&mod=Home&act=getreviewlist");
            // Sends the page as "p".
            params.addBodyParameter("p",page+"");
            InitNet.getInstance().httpGet(getActivity(), params, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    MinePingfenListEntity minePingfenListEntity = new Gson().fromJson(result, MinePingfenListEntity.class);
                    // A response whose success() is false leaves the page count and list
                    // unchanged.
                    if (minePingfenListEntity.success()){
                        totalPages=minePingfenListEntity.totalPages;
                        initListViewState(minePingfenListEntity);
                    }
                }
            });
        }

    }

    @Override
    protected String setNullHintString() {
        return "你还没有评价过";
    }
}
