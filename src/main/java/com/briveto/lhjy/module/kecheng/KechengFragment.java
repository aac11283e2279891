/*
 * Lists courses from a paged web endpoint in either a list or a two-column grid, with filters for
 * newest or hottest order, paid or free, and a two-level category panel. Each filter handler
 * changes one field (sortByHot, is_free, fenlei_id or fenlei_id_parent) and then calls
 * network(true); getNetWorkData reads those fields when it builds the request for a page. The
 * category tree comes from a list cached in SPHelper. Picking a left entry sets the parent id and
 * fills the right grid with that entry's children, while picking a child or the "all" entry sets
 * fenlei_id and closes the panel. The totalPages value from the last successful response blocks
 * paging past the end.
 */
package com.briveto.lhjy.module.kecheng;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.KCZJFenleiListBaseEntity;
import com.briveto.lhjy.entity.KCZJFenleiListEntity;
import com.briveto.lhjy.entity.KechengListEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.module.AdapterHUb.KCZJTabFenleiAdapter;
import com.briveto.lhjy.module.AdapterHUb.KCZJTabFenleiLeftAdapter;
import com.briveto.lhjy.utils.AnimationUtils;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_fragment_kecheng_new)
public class KechengFragment extends BaseListFragment<KechengListEntity> {

    /**
     * When this is empty no is_free parameter is sent; the fee popup sets "0" for its second entry
     * and "1" for its third.
     */
    public String is_free = "";
    KechengListAdapter listAdapter;
    KechengGridAdapter gridAdapter;

    /**
     * Category id from the right grid or from the "all" entry; when set, it takes precedence over
     * fenlei_id_parent in the request.
     */
    String fenlei_id;
    /**
     * Id of the left category last picked; it is sent only when fenlei_id is empty.
     */
    String fenlei_id_parent;

    @ViewInject(R.id.layout_fragment_kecheng_new_list)
    private RelativeLayout layout_listview;

    @ViewInject(R.id.layout_fragment_kecheng_new_grid)
    private RelativeLayout layout_gridview;


    KCZJFenleiListEntity
            fenleiListEntity;

    @ViewInject(R.id.layout_fragment_kecheng_new_tag_fufei_layout)
    private LinearLayout layout_tag_fufei;


    @ViewInject(R.id.layout_fragment_kecheng_new_tag_zuixin)
    private TextView tv_tag_zuixin;
    @ViewInject(R.id.layout_fragment_kecheng_new_tag_zuire)
    private TextView tv_tag_zuire;
    @ViewInject(R.id.layout_fragment_kecheng_new_tag_fufei)
    private TextView tv_tag_fufei;

    @ViewInject(R.id.layout_fragment_kecheng_new_tag_all)
    private TextView tv_tag_all;// 分类

    @ViewInject(R.id.layout_fragment_kecheng_new_tag_arrow)
    private ImageView arrow_tag_all;// 分类


    @ViewInject(R.id.layout_fragment_kecheng_new_tag_list)
    private ImageView img_tag_list;


    @ViewInject(R.id.layout_fragment_kecheng_new_tag_fufei_arrow)
    private ImageView img_tag_fufei;


    @ViewInject(R.id.layout_fragment_kecheng_new_tag_all_child)
    private RelativeLayout layout_tag_child;
    @ViewInject(R.id.layout_fragment_kecheng_new_tag_all_child_view)
    private View layout_tag_child_view;
    @ViewInject(R.id.layout_fragment_kecheng_new_tag_all_child_child)
    private View layout_tag_child_child;

    @ViewInject(R.id.layout_fragment_kecheng_new_tag_all_left_list)
    private ListView shaixuan_left_list;
    @ViewInject(R.id.layout_fragment_kecheng_new_tag_all_right_grid)
    private GridView grid_right_child;
    @ViewInject(R.id.layout_fragment_kecheng_new_tag_all_right_all)
    private TextView tv_right_all;

    ListPopupWindow shifoufufeiPopup;

    ArrayList<String> list_fufei_popup;
    KCZJTabFenleiAdapter tabFenleiAdapter;
    KCZJTabFenleiLeftAdapter tabFenleiLeftAdapter;

    /**
     * Left categories from the cached tree. The isChecked flags of its entries carry the left
     * selection, and tag_index indexes into this list.
     */
    ArrayList<KCZJFenleiListBaseEntity> lists = new ArrayList<>();


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Stays -1 until a successful response reports the page count; getNetWorkData then blocks
     * requests for pages past it.
     */
    public int totalPages = -1;
    boolean sortByHot = false;

    /**
     * Tracks whether the category panel is open; each changeTabAllChild call flips it, so every
     * open must be matched by exactly one close.
     */
    boolean isTabAllOpen = false;
    /**
     * Index of the left entry last picked, used by the "all" entry; it stays 0 until a left entry
     * is clicked.
     */
    int tag_index = 0;

    private void initData() {
        list_fufei_popup = new ArrayList<>();
        list_fufei_popup.add("不限");
        list_fufei_popup.add("付费");
        list_fufei_popup.add("免费");
        // The pull-to-refresh views are looked up here and assigned to the fields that
        // getNetWorkData uses.
        pullToRefreshListView = (PullToRefreshListView) (getView().findViewById(R.id.base_listview));
        pullToRefreshGridView = (PullToRefreshGridView) getView().findViewById(R.id.base_gridview);
        shifoufufeiPopup = new ListPopupWindow(getActivity());
        shifoufufeiPopup.setAdapter(new ArrayAdapter(
                getActivity(), android.R.layout.simple_list_item_1, list_fufei_popup
        ));
        shifoufufeiPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
        shifoufufeiPopup.setHeight(ListPopupWindow.WRAP_CONTENT);
        shifoufufeiPopup.setAnchorView(layout_tag_fufei);
        shifoufufeiPopup.setModal(true);
        // The position sets both the look of the tab and is_free: position 0 returns the tab to
        // black with the normal arrow and clears the filter, and the other two positions turn it
        // blue.
        shifoufufeiPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv_tag_fufei.setTextColor(ContextCompat.getColor(
                        getActivity(), position == 0 ? R.color.text_black : R.color.color_blue_base
                ));
                img_tag_fufei.setImageResource(position == 0 ? R.mipmap.arrow_normal : R.mipmap.arrow_normal_blue);
                tv_tag_fufei.setText("" + list_fufei_popup.get(position));
                shifoufufeiPopup.dismiss();
                if (position == 0) {
                    is_free = "";
                } else if (1 == position) {
                    is_free = "0";
                } else if (2 == position) {
                    is_free = "1";
                }
                network(true);
            }
        });

        // Both the list and the grid get their adapters up front, so switching layouts only
        // changes visibility.
        pullToRefreshGridView.getRefreshableView().setNumColumns(2);
        gridAdapter = new KechengGridAdapter(getActivity());
        listAdapter = new KechengListAdapter(getActivity());
        pullToRefreshListView.setAdapter(listAdapter);
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
        pullToRefreshGridView.setAdapter(gridAdapter);
        // isList starts false, so this first toggle makes it true and shows the list layout.
        changeListStates();
        initGridData();
        network(true);

    }

    private void initGridData() {
        tabFenleiAdapter = new KCZJTabFenleiAdapter(getActivity());
        tabFenleiLeftAdapter = new KCZJTabFenleiLeftAdapter(getActivity());
        shaixuan_left_list.setAdapter(tabFenleiLeftAdapter);
        // The code below expects the cached tree and its selCate list to be present.
        fenleiListEntity = SPHelper.getInstance().getKCZJSortList();
        lists = fenleiListEntity.selCate;
        tabFenleiLeftAdapter.setData(lists);

        // Picking a child sets the tab text and fenlei_id, then closes the open panel through the
        // toggle before reloading.
        tabFenleiAdapter.setNormalClickListener(new IDEntityInterface() {
            @Override
            public void click(IDEntity result) {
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
    protected void getNetWorkData(int page) {
        // Paging stops only when items are already shown and a page count is known. For example,
        // with totalPages 3 and page 4 the pull on the visible view is ended, a toast says all
        // data is shown, and no request is sent. An empty list always sends the request.
        if (null != mList && 0 != mList.size()) {
            if (-1 != totalPages) {// 有最大 页数 说明已经有一次网络了
                if (page > totalPages) {
                    if (layout_gridview.getVisibility() == View.VISIBLE) {
                        pullToRefreshGridView.onRefreshComplete();
                    } else {
                        pullToRefreshListView.onRefreshComplete();
                    }
                    if (null == mList || 0 == mList.size()) {
                        String hintString = setNullHintString();
                        if (TextUtils.isEmpty(hintString)) {
                            hintString = getString(R.string.toast_listview_nodata);
                        }
                        setNull(hintString);
                    }
                    toast("已显示全部数据");
                    return;
                }
            }
        }
        DialogUtils.showLoading(getActivity());
        RequestParams params = new RequestParams("http://www.courses.example/index.php?app=mobile&mod=Video&act=getList");
        params.addBodyParameter("p", page + "");
        // Example: if a left entry is chosen but no child yet, fenlei_id is empty and the parent
        // id is sent. Choosing another left entry later does not clear fenlei_id, so a child
        // picked earlier stays in effect until a child or "all" is chosen again.
        if (!TextUtils.isEmpty(fenlei_id)) {
            params.addBodyParameter("cateId", fenlei_id);
        } else if (!TextUtils.isEmpty(fenlei_id_parent)) {
            params.addBodyParameter("cateId", fenlei_id_parent);
        }
        // When sortByHot is false no order parameter is sent, and that is how the "newest" tab
        // makes its request.
        if (sortByHot) {
            params.addBodyParameter("order", "hot");
        }
        if (!TextUtils.isEmpty(is_free)) {
            params.addBodyParameter("is_free", is_free);
        }
        InitNet.getInstance().httpGet(params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // totalPages, the list and isFirst are updated only when success() is true; a
                // failure keeps the list but still ends the pull and the loading dialog.
                KechengListEntity entity = new Gson().fromJson(result, KechengListEntity.class);
                // totalPages and isFirst are set only after a success; isFirst being false is what
                // lets onResume reload.
                if (entity.success()) {
                    totalPages = entity.totalPages;
                    initListViewState(entity);
                    isFirst = false;
                    DialogUtils.dismissLoading();
                } else {
                    initListViewState(entity);
                }
            }
        });
    }

    @Override
    protected String setNullHintString() {
        return "暂无数据";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void FragmentKechengNewClick(View v) {
        switch (v.getId()) {
            case R.id.layout_fragment_kecheng_new_search:// 搜索框
            case R.id.layout_search_title_search:// 搜索框
                IntentUtils.intent2Search(getActivity(), 2);
                break;
            case R.id.layout_fragment_kecheng_new_tag_all_layout:// 全部
                changeTabAllChild();
                break;
            // Tapping the panel's background view closes it through the same toggle.
            case R.id.layout_fragment_kecheng_new_tag_all_child_view:// 全部
                changeTabAllChild();
                break;
            case R.id.layout_fragment_kecheng_new_tag_zuixin_layout:// 最新
                // The tab colour is set first, then the sort flag that the request reads.
                setTabClick(1);
                sortByHot = false;
                network(true);
                break;
            case R.id.layout_fragment_kecheng_new_tag_zuire_layout:// 最热
                setTabClick(2);
                sortByHot = true;
                network(true);
                break;
            case R.id.layout_fragment_kecheng_new_tag_fufei_layout:// 是否付费
                shifoufufeiPopup.show();
                break;
            case R.id.layout_fragment_kecheng_new_tag_list_layout:// 列表 格子 转换
                changeListStates();
                break;
            case R.id.layout_fragment_kecheng_new_tag_all_right_all:// 全部
                initTagTextByTarget();
                break;
        }
    }

    /**
     * Both tabs are reset to gray first so that only the chosen one turns blue; a type other than
     * 1 or 2 leaves both gray.
     */
    private void setTabClick(int type) {
        tv_tag_zuire.setTextColor(getResources().getColor(R.color.gray_normal));
        tv_tag_zuixin.setTextColor(getResources().getColor(R.color.gray_normal));
        switch (type) {
            case 1:// 最新
                tv_tag_zuixin.setTextColor(getResources().getColor(R.color.color_blue_base));
                break;
            case 2:// 最热
                tv_tag_zuire.setTextColor(getResources().getColor(R.color.color_blue_base));
                break;
        }
    }


    /**
     * On open, the panel is made visible at once (delay 0) so its enter animation can be seen. On
     * close, the 400 ms exit animations run first and the panel is hidden only after 400 ms. The
     * "all" text turns blue in both cases.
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
        AnimationUtils.showAnim(layout_tag_child_child, isTabAllOpen ? R.anim.anim_enter_fromtop : R.anim.anim_exit_totop, 400);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_tag_child.setVisibility(isTabAllOpen ? View.VISIBLE : View.GONE);
            }
        }, isTabAllOpen ? 0 : 400);
    }

    /**
     * Starts false; the first changeListStates call in initData flips it to true.
     */
    boolean isList = false;

    /**
     * Only the first left entry shows the right-side "all" text. The checked flag is cleared on
     * every entry and set on the one picked, so the left adapter draws a single selection; index
     * must lie within lists.
     */
    private void setShaixuanLeftClick(int index) {
        if (index == 0) {
            tv_right_all.setVisibility(View.VISIBLE);
        } else {
            tv_right_all.setVisibility(View.GONE);
        }
        tag_index = index;
        for (KCZJFenleiListBaseEntity entity : lists) {
            entity.isChecked = false;
        }
        lists.get(index).isChecked = true;
        fenlei_id_parent = lists.get(index).zy_video_category_id;
        tabFenleiLeftAdapter.setData(lists);
        initRightGridByTarget(tag_index);
    }

    private void initRightGridByTarget(int index) {
        // The adapter is set again on each pick and then given the children of the chosen left
        // entry.
        grid_right_child.setAdapter(tabFenleiAdapter);
        tabFenleiAdapter.setData(lists.get(index).childlist);
    }

    /**
     * Applies the left entry at tag_index as the filter: its title goes into the tab and its id
     * into fenlei_id. If no left entry was clicked yet, fenlei_id_parent is still null, so
     * fenlei_id becomes null and no cateId is sent.
     */
    private void initTagTextByTarget() {
        tv_tag_all.setText(lists.get(tag_index).title);
        fenlei_id = fenlei_id_parent;
        changeTabAllChild();
        network(true);
    }

    /**
     * Each call flips between the list and grid containers; the icon is icon_list while the list
     * is showing.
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

    @Override
    public void onResume() {
        // Reloads only after a successful response has cleared isFirst; the null check skips the
        // reload until initData has set pullToRefreshListView.
        if (!(isFirst) && null != pullToRefreshListView) {
            network(true);
        }
        super.onResume();
    }
}
