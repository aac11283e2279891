/*
 * Shows one class's notices as a paged pull-to-refresh list, with the class id, manager flag and
 * class name read from the fragment arguments. initViews wires the adapter and long-press delete,
 * then starts the first load through the base class's network(true). getNetWorkData requests one
 * page and feeds the parsed result to initListViewState. totalPages, filled in by each successful
 * response, lets it skip requests past the last page. network(true) is called again after a delete
 * and on resume to reload from the start.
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
import com.briveto.lhjy.entity.BanjiTongzhiListEntity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_wodebanji_tongzhi)
public class WodeBanjiTongzhiFragment extends BaseListFragment<BanjiTongzhiListEntity> {
    @ViewInject(R.id.layout_wodebanji_tongzhi_btn)
    private TextView tv_send;

    String id_banji = "";
    String name_banji = "";
    boolean isManage = false;
    ItemTongzhiAdapter tongzhiAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    private void initViews() {
        // A missing string key sets the field to null, replacing its "" default; getArguments()
        // must not be null here.
        id_banji = getArguments().getString("INTENT_KEY");
        isManage = getArguments().getBoolean("INTENT_KEY_3", false);
        name_banji = getArguments().getString("INTENT_KEY_4");
        tongzhiAdapter = new ItemTongzhiAdapter();
        tongzhiAdapter.setActivity(getActivity());
        // Assigns the base class's list field, so the base paging and refresh logic drives this
        // same view.
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        pullToRefreshListView.setAdapter(tongzhiAdapter);
        tongzhiAdapter.putOnLongClickListener(new NormalStringInterface() {
            @Override
            public void click(final String id_t) {
                // Only managers get the confirm dialog; for anyone else a long press does nothing.
                if (isManage)
                    DialogUtils.showNormalDialog(getActivity(), "确定删除该通知吗?", "删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            network2Delete(id_t);
                        }
                    }, "知道了", null);
            }
        });
        network(true);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtils.intent2SubmitBanjiTongzhi(getActivity(), id_banji, name_banji);
            }
        });
    }

    /**
     * Sends the notice id to the delete endpoint. On success it reloads from the first page so the
     * removed notice disappears; on failure it toasts the server's error text.
     */
    private void network2Delete(String id) {
        RequestParams params = new RequestParams("http://www.edu.example/index.php?app=mobile&mod=Message&act=notify_del");
        params.addBodyParameter("id", id);
        InitNet.getInstance().httpGet(getActivity(), params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                NormalMsgEntity entity = new Gson().fromJson(result, NormalMsgEntity.class);
                if (entity.success()) {
                    toast("删除成功");
                    network(true);
                } else {
                    toast(entity.datas.error);
                }
            }
        });
    }

    @Override
    protected void getNetWorkData(int page) {
        // Skips the request only when items are already shown, the page count is known and the
        // page is past it. For example, totalPages 3 and page 4 ends the refresh with a toast.
        // With an empty list or totalPages -1, the request is always sent.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0) {
                String str = setNullHintString();
                if (TextUtils.isEmpty(str))
                    str = getString(R.string.toast_listview_nodata);
                setNull(str);
            }
            toast("已显示全部数据");
            return;
        }
        RequestParams params = new RequestParams("http://www.edu.example/index.php?app=mobile&mod=Message&act=notifyDetail");
        params.addBodyParameter("appname", "group");
        params.addBodyParameter("p", "" + page);
        params.addBodyParameter("id", "" + id_banji);
        InitNet.getInstance().httpGet(getActivity(), params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                BanjiTongzhiListEntity entity = new Gson().fromJson(result, BanjiTongzhiListEntity.class);
                if (entity.success()) {
                    // Refreshed on every successful page, so the guard above always uses the
                    // latest count.
                    totalPages = entity.totalPages;
                    initListViewState(entity);
                    isFirst = false;
                    // The send button appears only after a successful load, and only for managers.
                    tv_send.setVisibility(isManage ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    public void updateNetworkData() {
        network(true);
    }

    /**
     * -1 means no successful load yet, which turns off the last-page guard.
     */
    public int totalPages = -1;

    @Override
    protected String setNullHintString() {
        return "暂无通知";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return only after a first successful load (isFirst false), with a view
        // present and InitUser reporting canUse, so newly sent notices show up.
        if (!isFirst && pullToRefreshListView != null && InitUser.getInstance().canUse())
            network(true);
    }
}
