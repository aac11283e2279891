/*
 * Shows a paged list of experts fetched from the server, with a two-column grid and a plain list
 * of the same rows, a category filter panel and a hot/latest sort toggle. onViewCreated wires the
 * filter adapters from the category tree saved in SPHelper, then binds both row adapters and
 * starts the first load through the base class's network(true), which calls getNetWorkData with a
 * page number. Filter and sort clicks only change the shared fields fenlei_id, fenlei_id_parent
 * and sortByHot, then call network(true) again. getNetWorkData builds each request from whatever
 * those fields hold at that moment.
 */
package com.briveto.lhjy.module.zhuanjia;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.ExpertListEntity;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.KCZJFenleiListBaseEntity;
import com.briveto.lhjy.entity.KCZJFenleiListEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.module.AdapterHUb.KCZJTabFenleiAdapter;
import com.briveto.lhjy.module.AdapterHUb.KCZJTabFenleiLeftAdapter;
import com.briveto.lhjy.utils.AnimationUtils;
import com.briveto.lhjy.utils.IntentUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_fragment_zhuanjai)
public class ZhuanjiaFragment extends BaseListFragment {

    //专家列表部分
    ZhuanjiaGridAdapter zhuanjiaGridAdapter;
    ZhuanjiaListAdapter zhuanjiaListAdapter;

    //标签部分
    @ViewInject(R.id.layout_fragment_zhuanjia_tag_all)
    private TextView tv_tag_all;
    @ViewInject(R.id.layout_fragment_zhuanjia_tag_arrow)
    private ImageView arrow_tag_all;
    @ViewInject(R.id.layout_fragment_zhuanjia_tag_all_child)
    private RelativeLayout layout_tag_child;
    @ViewInject(R.id.layout_fragment_zhuanjia_tag_all_child_view)
    private View layout_tag_child_view;
    @ViewInject(R.id.layout_fragment_zhuanjia_tag_all_child_child)
    private View layout_tag_child_child;

    //筛选
    KCZJTabFenleiAdapter tabFenleiAdapter;
    KCZJTabFenleiLeftAdapter tabFenleiLeftAdapter;
    /**
     * Stays -1 until a successful response sets it, and while it is -1 getNetWorkData never stops
     * paging on its own.
     */
    public int totalPages = -1;//总页数
    /**
     * When true each request carries order=hot; when false no order parameter is sent, which the
     * sort tabs show as latest.
     */
    boolean sortByHot = false;
    /**
     * Top-level categories, replaced in initGridData by the selCate list of the saved entity; only
     * index 0 shows the right-hand all button.
     */
    ArrayList<KCZJFenleiListBaseEntity> lists = new ArrayList<KCZJFenleiListBaseEntity>();
    @ViewInject(R.id.layout_fragment_zhuanjia_tag_all_left_list)
    private ListView shaixuan_left_list;
    @ViewInject(R.id.layout_fragment_zhuanjia_tag_all_right_grid)
    private GridView grid_right_child;
    /**
     * Tracks whether the filter panel is open; only changeTabAllChild flips it, so every open and
     * close goes through that toggle.
     */
    boolean isTabAllOpen = false;
    /**
     * Index into lists of the last left-hand category clicked, read by initTagTextByTarget when
     * the all button picks the whole parent.
     */
    int tag_index = 0;//分类下标
    KCZJFenleiListEntity fenleiListEntity;
    /**
     * Category sent with requests, taking priority over fenlei_id_parent; set by a right-grid
     * child click or copied from the parent by the all button.
     */
    String fenlei_id;
    /**
     * Set whenever a left-hand category is clicked, before any request uses it; sent only while
     * fenlei_id is empty.
     */
    String fenlei_id_parent;
    @ViewInject(R.id.layout_fragment_zhuanjia_tag_all_right_all)
    private TextView tv_right_all;

    //切换两种布局
    @ViewInject(R.id.layout_fragment_zhuanjia_tag_list)
    private ImageView img_tag_list;
    @ViewInject(R.id.layout_fragment_zhuanjia_grid)
    private RelativeLayout layout_gridview;
    @ViewInject(R.id.layout_fragment_zhuanjia_list)
    private RelativeLayout layout_listview;
    /**
     * Flipped by changeListStates; true shows layout_listview and hides layout_gridview, false
     * does the reverse.
     */
    boolean isList = false;//展示listview样式

    //热门最新
    @ViewInject(R.id.layout_fragment_zhuanjia_tag_zuire)
    private TextView tv_tag_zuire;
    @ViewInject(R.id.layout_fragment_zhuanjia_tag_zuixin)
    private TextView tv_tag_zuixin;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * initGridData runs first so the filter adapters and their click listeners exist before
     * initViews sends the first request, which carries no category or order parameter.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGridData();
        initViews();
    }

    private void initViews() {
        zhuanjiaListAdapter = new ZhuanjiaListAdapter();
        zhuanjiaListAdapter.setActivity(getActivity());

        zhuanjiaGridAdapter = new ZhuanjiaGridAdapter();
        zhuanjiaGridAdapter.setActivity(getActivity());

        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        pullToRefreshListView.setAdapter(zhuanjiaListAdapter);
        pullToRefreshGridView = (PullToRefreshGridView) getView().findViewById(R.id.base_gridview);
        // Two columns per row in the grid layout.
        pullToRefreshGridView.getRefreshableView().setNumColumns(2);
        pullToRefreshGridView.setAdapter(zhuanjiaGridAdapter);

        network(true);
    }

    /**
     * Ends paging once rows are loaded, totalPages is known and the requested page is past it:
     * with totalPages 3, page 4 only finishes the pull gesture and shows the all-shown toast,
     * while page 3 still sends a request.
     */
    @Override
    protected void getNetWorkData(int page) {
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            // The refresh indicator is ended on whichever container is currently visible.
            if (layout_gridview.getVisibility() == View.VISIBLE) {
                pullToRefreshGridView.onRefreshComplete();
            } else {
                pullToRefreshListView.onRefreshComplete();
            }
            if (mList == null || mList.size() == 0) {
                String nullString = setNullHintString();
                if (TextUtils.isEmpty(nullString)) {
                    nullString = getString(R.string.toast_listview_nodata);
                }
                setNull(nullString);
            }
            toast("已显示全部数据");
            return;
        }

        RequestParams requestParams = new RequestParams("http://api.example/index.php?app=mobile&mod=Teacher&act=getList");
        requestParams.addBodyParameter("p", "" + page);
        // A child or all-button choice in fenlei_id wins. For example, with fenlei_id empty and
        // fenlei_id_parent set, the parent id is sent as video_category; with both empty, no
        // category is sent.
        if (!TextUtils.isEmpty(fenlei_id)) {
            requestParams.addBodyParameter("video_category", fenlei_id);
        } else if (!TextUtils.isEmpty(fenlei_id_parent)) {
            requestParams.addBodyParameter("video_category", fenlei_id_parent);
        }
        if (sortByHot) {
            requestParams.addBodyParameter("order", "hot");
        }
        // A failed response (success() false) keeps the list and totalPages, ends the pull and
        // says so.
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // totalPages is taken only from a successful response, so an error response never
                // changes the paging limit; both branches pass the parsed entity to
                // initListViewState.
                ExpertListEntity expertListEntity = new Gson().fromJson(result, ExpertListEntity.class);
                if (expertListEntity.success()) {
                    totalPages = expertListEntity.totalPages;
                    initListViewState(expertListEntity);
                } else {
                    initListViewState(expertListEntity);
                    toast(R.string.str_error);
                }
            }
        });
    }

    /**
     * Builds the filter panel from the category tree saved in SPHelper: the left list shows lists,
     * and clicking an entry fills the right grid with its children through setShaixuanLeftClick.
     */
    private void initGridData() {
        tabFenleiAdapter = new KCZJTabFenleiAdapter(getActivity());
        tabFenleiLeftAdapter = new KCZJTabFenleiLeftAdapter(getActivity());
        shaixuan_left_list.setAdapter(tabFenleiLeftAdapter);
        fenleiListEntity = SPHelper.getInstance().getKCZJSortList();
        lists = fenleiListEntity.selCate;
        tabFenleiLeftAdapter.setData(lists);
        tabFenleiAdapter.setNormalClickListener(new IDEntityInterface() {
            @Override
            public void click(IDEntity result) {
                // Picking a child category shows its name on the all tab, stores its id as the
                // request filter, closes the panel by toggling it and reloads with network(true).
                tv_tag_all.setText(result.content);
                fenlei_id = result.id;
                changeTabAllChild();
                network(true);
            }
        });
        tabFenleiLeftAdapter.setNormalClickListener(new NormalNumsClickListener() {
            @Override
            public void click(int index) {
                setShaixuanLeftClick(index);

            }
        });
    }

    @Override
    protected String setNullHintString() {
        return "暂无可显示数据";
    }

    /**
     * Dispatches clicks from the search, layout-switch, filter and sort controls by view id;
     * tapping the dimmed area behind the panel and tapping the all tab both just toggle the filter
     * panel.
     */
    public void FragmentZhuanjiaClick(View view) {
        switch (view.getId()) {
            case R.id.layout_fragment_zhuanjia_tag_all_child_view:
                changeTabAllChild();
                break;
            case R.id.layout_fragment_zhuanjia_search:
            case R.id.layout_search_title_search:
                IntentUtils.intent2Search(getActivity(), 1);
                break;
//**************tab标签部分
            case R.id.layout_fragment_zhuanjia_tag_list_layout:
                changeListStates();
                break;
            case R.id.layout_fragment_zhuanjia_tag_all_layout:
                changeTabAllChild();
                break;
            case R.id.layout_fragment_zhuanjia_tag_all_right_all:
                initTagTextByTarget();
                break;
            // The hot tab toggles: tapping it while hot is active switches back to latest,
            // otherwise it turns hot on; either way the list reloads.
            case R.id.layout_fragment_zhuanjia_tag_zuire_layout:
                if (sortByHot) {
                    sortByHot = false;
                    setTabClick(1);
                } else {
                    sortByHot = true;
                    setTabClick(2);
                }
                network(true);
                break;
            // The latest tab always clears hot sorting and reloads, even when latest is already
            // active.
            case R.id.layout_fragment_zhuanjia_tag_zuixin_layout:
                setTabClick(1);
                sortByHot = false;
                network(true);
                break;
        }
    }

    /**
     * 1最新 2热门
     *
     * @param index
     */
    private void setTabClick(int index) {
        tv_tag_zuire.setTextColor(getResources().getColor(R.color.gray_normal));
        tv_tag_zuixin.setTextColor(getResources().getColor(R.color.gray_normal));
        switch (index) {
            case 1:
                tv_tag_zuixin.setTextColor(getResources().getColor(R.color.color_blue_base));
                break;
            case 2:
                tv_tag_zuire.setTextColor(getResources().getColor(R.color.color_blue_base));
                break;
        }
    }

    /**
     * Flips isTabAllOpen and animates the panel to match over 400 ms; the all tab's text turns
     * blue on both open and close.
     */
    private void changeTabAllChild() {
        isTabAllOpen = !isTabAllOpen;
        arrow_tag_all.setImageResource(isTabAllOpen ? R.mipmap.arrow_blue : R.mipmap.arrow_normal_blue);
        tv_tag_all.setTextColor(getResources().getColor(R.color.color_blue_base));

        if (isTabAllOpen) {
            AnimationUtils.setShowAnimation(layout_tag_child_view, 400);
        } else {
            AnimationUtils.setHideAnimation(layout_tag_child_view, 400);
        }
        AnimationUtils.showAnim(layout_tag_child_child,
                isTabAllOpen ? R.anim.anim_enter_fromtop : R.anim.anim_exit_totop, 400);
        // The container appears at once when opening so the enter animations are visible, but
        // hides only after the 400 ms exit animations. The runnable reads isTabAllOpen when it
        // runs, so a second toggle within that window decides the final visibility.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_tag_child.setVisibility(isTabAllOpen ? View.VISIBLE : View.GONE);
            }
        }, isTabAllOpen ? 0 : 400);
    }


    /**
     * 筛选页面点击左边的分类
     */
    private void setShaixuanLeftClick(int index) {
        if (index == 0) {
            tv_right_all.setVisibility(View.VISIBLE);
        } else {
            tv_right_all.setVisibility(View.GONE);
        }
        tag_index = index;
        for (KCZJFenleiListBaseEntity baseEntity : lists) {
            baseEntity.isChecked = false;
        }
        lists.get(index).isChecked = true;
        fenlei_id_parent = lists.get(index).zy_video_category_id;
        tabFenleiLeftAdapter.setData(lists);
        initRightGridByTarget(tag_index);
    }

    /**
     * Rebinds tabFenleiAdapter to the grid on every call, then gives it the children of the
     * category at index.
     */
    private void initRightGridByTarget(int index) {
        grid_right_child.setAdapter(tabFenleiAdapter);
        tabFenleiAdapter.setData(lists.get(index).childlist);
    }

    /**
     * The all choice labels the tab with the current parent's title and copies fenlei_id_parent
     * into fenlei_id, so requests filter by the whole parent. With no left click yet,
     * fenlei_id_parent is null and no category is sent.
     */
    private void initTagTextByTarget() {
        tv_tag_all.setText(lists.get(tag_index).title);
        fenlei_id = fenlei_id_parent;
        changeTabAllChild();
        network(true);
    }

    /**
     * 改变展示样式
     */
    private void changeListStates() {
        isList = !isList;
        img_tag_list.setImageResource(isList ? R.mipmap.icon_list : R.mipmap.icon_grid);
        if (isList) {
            layout_listview.setVisibility(View.VISIBLE);
            layout_gridview.setVisibility(View.GONE);
        } else {
            layout_listview.setVisibility(View.GONE);
            layout_gridview.setVisibility(View.VISIBLE);
        }
    }

}
