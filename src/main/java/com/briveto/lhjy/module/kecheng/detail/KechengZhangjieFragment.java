/*
 * Lists other videos by the same teacher as the current course, leaving out the current course
 * itself. initData reads the course id and a category id from the arguments, attaches the adapter
 * and calls getZhuanjiaData. That call looks up the course to learn the teacher's id, and only
 * then does network(true) start paging, because getNetWorkData sends that teacher id. Each page
 * passes through initDataEntity, which drops the entry matching the current course, before
 * initListViewState shows it.
 */
package com.briveto.lhjy.module.kecheng.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.entity.KechengDetailZhuanjiaInfoEntity;
import com.briveto.lhjy.entity.KechengListEntity;
import com.briveto.lhjy.entity.ZhangjieListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

/**
 * 类描述:课程大纲
 */
@ContentView(value = R.layout.layout_fragment_kecheng_zhangjie)
public class KechengZhangjieFragment extends BaseListFragment {

    KechengZhangjieListAdapter kechengListAdapter;
    ArrayList<ZhangjieListEntity> mlist = new ArrayList<>();
    /**
     * Stays -1 until the first successful page, which disables the page-limit check.
     */
    public int totalPages = -1;
    String id;
    String id_fenlei;
    String id_zhuanjia;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void getNetWorkData(final int page) {
        // Stops paging only when items are shown and the requested page exceeds the known
        // totalPages; for example, page 5 of 4 ends the refresh and toasts without a request.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0) {
                String string = setNullHintString();
                if (TextUtils.isEmpty(string))
                    string = getString(R.string.toast_listview_nodata);
                setNull(string);
            }
            toast("已显示全部数据");
            return;
        }

        final RequestParams requestParams = new RequestParams("http://www.lessons.example/index.php?app=mobile&mod=Teacher&act=getVideoList");
        requestParams.addBodyParameter("p", page + "");
        // id_zhuanjia is assigned by getZhuanjiaData before the first page request is made.
        requestParams.addBodyParameter("id", id_zhuanjia);
        InitNet.getInstance().httpGet(requestParams,
                new NormalStringInterface() {
                    @Override
                    public void click(String result) {
                        KechengListEntity kechengListEntity = new Gson().fromJson(result,
                                KechengListEntity.class);
                        if (kechengListEntity.success()) {
                            totalPages = kechengListEntity.totalPages;
                            initListViewState(initDataEntity(kechengListEntity));
                        } else {
                            toast(R.string.str_error);
                        }
                    }
                }
        );
    }

    @Override
    protected String setNullHintString() {
        return "暂无数据";
    }

    /**
     * 此方法保证在创建完UI后执行
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        // BOTH lets the list refresh on pull-down and load more on pull-up.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // initData runs after pullToRefreshListView is assigned, because it sets the adapter on
        // that view.
        initData();
    }

    private void initData() {
        Bundle bundle = getArguments();
        id = bundle.getString("INTENT_KEY");
        id_fenlei = bundle.getString("INTENT_KEY_2");
        kechengListAdapter = new KechengZhangjieListAdapter(getActivity());

        pullToRefreshListView.setAdapter(kechengListAdapter);

        getZhuanjiaData();
    }

    private void getZhuanjiaData() {
        // With a null or empty course id, no lookup is made, network(true) is never called, and
        // the list stays empty.
        if (!TextUtils.isEmpty(id)) {
            RequestParams requestParams = new RequestParams("http://www.lessons.example/index.php?app=mobile&mod=Video&act=view");
            requestParams.addBodyParameter("id", id);
            InitNet.getInstance().httpGet(getActivity(), requestParams, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    KechengDetailZhuanjiaInfoEntity infoEntity = new Gson().fromJson(result,
                            KechengDetailZhuanjiaInfoEntity.class);
                    if (infoEntity.success()) {
                        // The teacher id is stored before network(true) so that the first page
                        // request carries it.
                        id_zhuanjia = infoEntity.datas.user.id;
                        network(true);
                    } else {
                        toast(infoEntity.datas.error);
                    }
                }
            });
        }
    }

    private void network2GetData() {
        RequestParams requestParams = new RequestParams("http://www.lessons.example/index.php?app=mobile&mod=Video&act=getList");
        requestParams.addBodyParameter("p", 1 + "");
        // Fetches page 1 by category id alone, reusing initDataEntity to drop the current course.
        requestParams.addBodyParameter("cateId", id_fenlei);
        InitNet.getInstance().httpGet(requestParams,
                new NormalStringInterface() {
                    @Override
                    public void click(String result) {
                        KechengListEntity entity = new Gson().fromJson(result,
                                KechengListEntity.class);
                        if (entity.success()) {
                            initListViewState(initDataEntity(entity));
                        }
                    }
                });
    }

    /**
     * Removes at most one entry whose id equals the course id, modifying and returning the same
     * entity. The loop breaks right after removing, since index-based iteration would otherwise
     * skip the shifted element. For example, ids [7, 12, 9] with course id 12 become [7, 9].
     */
    private KechengListEntity initDataEntity(KechengListEntity elistEntity) {
        for (int i = 0; i < elistEntity.datas.size(); i++) {
            KechengListEntity entity = elistEntity.datas.get(i);
            if (id.equals(entity.id)) {
                elistEntity.datas.remove(entity);
                break;
            }
        }
        return elistEntity;
    }
}
