/*
 * Shows a class's Q&A as a paged pull-to-refresh list, with a category filter and sort tabs. The
 * filter panel has a left list of parent categories from the category list stored in SPHelper and
 * a right grid of each parent's children. Picking a child, or "all" for a parent, sets fenlei_id
 * and reloads from the first page. getNetWorkData sends it as group_id. Two flags, isTabAllShow
 * and isTabAllOpen, hold the panel state. The two toggle methods flip them, start 400 ms
 * animations and change visibility after a delay. WDBJWendaClick routes view clicks to these
 * handlers. Managers can delete an entry by long press.
 */
package com.briveto.lhjy.module.banji;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.WendaFenleiBaseEntity;
import com.briveto.lhjy.entity.WendaFenleiEntity;
import com.briveto.lhjy.entity.WendaListEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.module.AdapterHUb.WendaAdapter;
import com.briveto.lhjy.module.AdapterHUb.WendaTabFenleiAdapter;
import com.briveto.lhjy.module.AdapterHUb.WendaTabFenleiLeftAdapter;
import com.briveto.lhjy.utils.AnimationUtils;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_wodebanji_wenda)
public class WodeBanjiWendaFragment extends BaseListFragment {
    @ViewInject(R.id.layout_wodebanji_wenda_btn)
    TextView btn;
    @ViewInject(R.id.layout_wodebanji_wenda_leftshaixuan)
    private ImageView img_right_shaixuan;

    String id_banji = "";
    String bzr_id = "";
    boolean isManage = false;
    WendaTabFenleiAdapter wendaTabFenleiAdapter;
    WendaTabFenleiLeftAdapter wendaTabFenleiLeftAdapter;
    WendaFenleiEntity wendaFenleiEntity;
    ArrayList<WendaFenleiBaseEntity> lists = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the adapter is attached, because the base class pages into this field.
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        id_banji = getArguments().getString("INTENT_KEY");
        bzr_id = getArguments().getString("INTENT_KEY_2");
        isManage = getArguments().getBoolean("INTENT_KEY_3", false);
        listAdapter = new WendaAdapter(getActivity());
        // Passes the second argument (INTENT_KEY_2) to the adapter.
        listAdapter.setBanji(bzr_id);
        listAdapter.putOnLongClickListener(new NormalStringInterface() {
            @Override
            public void click(final String id_w) {
                // Deletion is offered only to managers; other long presses are ignored.
                if (isManage)
                    DialogUtils.showNormalDialog(getActivity(), "确定删除该问答吗?", "删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            network2Delete(id_w);
                        }
                    }, "知道了", null);
            }
        });
        pullToRefreshListView.setAdapter(listAdapter);
        pullToRefreshListView.getRefreshableView().setDividerHeight(0);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the ask-question screen for this class id.
                IntentUtils.intent2Tiwen(getActivity(), false, true, false, "", id_banji, "");
            }
        });
        // The grid is set up before the first load. fenlei_id is still null then, so the first
        // request sends no group_id.
        initGridData();
        network(true);
    }

    private void initGridData() {
        wendaTabFenleiAdapter = new WendaTabFenleiAdapter(getActivity());
        wendaTabFenleiLeftAdapter = new WendaTabFenleiLeftAdapter(getActivity());
        shaixuan_left_list.setAdapter(wendaTabFenleiLeftAdapter);
        // lists is replaced by the stored categoryList, and tag_index and the left-click positions
        // index into this list.
        wendaFenleiEntity = SPHelper.getInstance().getWendaSortList();
        lists = wendaFenleiEntity.categoryList;
        wendaTabFenleiLeftAdapter.setData(lists);
        // Tapping a child category shows its text as the label and uses its id as the filter. It
        // then closes the panel and reloads from page one.
        wendaTabFenleiAdapter.setNormalClickListener(new IDEntityInterface() {
            @Override
            public void click(IDEntity result) {
                tv_tag_all.setText(result.content);
                fenlei_id = result.id;
                changeTabAllChild();
                network(true);
            }
        });
        wendaTabFenleiLeftAdapter.setNormalClickListener(new NormalNumsClickListener() {
            @Override
            public void click(int nums) {
                setShaixuanLeftClick(nums);
            }
        });
    }

    /**
     * Deletes one Q&A by id. On success it reloads from the first page; otherwise it toasts the
     * server's error text.
     */
    private void network2Delete(String id) {
        RequestParams params = new RequestParams("http://www.edu.example/index.php?app=mobile&mod=Message&act=class_wenda_del");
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

    /**
     * The two sort tabs only recolour their labels; neither requests a reload.
     */
    public void WDBJWendaClick(View view) {
        switch (view.getId()) {
            case R.id.layout_wdbjwd_all_layout:
                changeTabAllChildInOpen();
                break;
            case R.id.layout_wdbjwd_tag_all_child_view:
                changeTabAllChild();
                break;
            case R.id.layout_wdbjwd_tag_all_right_all:
                initTagTextByTarget();
                break;
            case R.id.layout_wdbjwd_zuire_layout:
                setTabClick(2);
                break;
            case R.id.layout_wdbjwd_zuixin_layout:
                setTabClick(1);
                break;
            case R.id.layout_wodebanji_wenda_leftshaixuan:
                changeTabAllChild();
                break;
        }
    }

    // 事件处理

    private void initTagTextByTarget() {
        // "All" for the current parent shows the parent's name and filters by fenlei_id_parent.
        // That id is set by setShaixuanLeftClick and stays null until a left item is tapped, in
        // which case no group_id is sent.
        tv_tag_all.setText(lists.get(tag_index).t);
        fenlei_id = fenlei_id_parent;
        changeTabAllChild();
        network(true);
    }

    // 分类tab
    String fenlei_id;
    String fenlei_id_parent;
    @ViewInject(R.id.layout_wdbjwd_all)
    private TextView tv_tag_all;
    @ViewInject(R.id.layout_wdbjwd_arrow)
    private ImageView arrow_tag_all;
    @ViewInject(R.id.layout_wdbjwd_tag_all_child_parent)
    private RelativeLayout layout_tag_child_parent;
    @ViewInject(R.id.layout_wdbjwd_tag_all_child_parent1)
    private LinearLayout layout_tag_child_parent1;
    @ViewInject(R.id.layout_wdbjwd_tag_all_child)
    private RelativeLayout layout_tag_child;
    @ViewInject(R.id.layout_wdbjwd_tag_all_child_child)
    private View layout_tag_child_child;
    @ViewInject(R.id.layout_wdbjwd_tag_all_child_view)
    private View layout_tag_child_view;
    /**
     * The inner category list starts shown (true) and the outer panel starts closed (false).
     */
    boolean isTabAllShow = true;
    boolean isTabAllOpen = false;

    private void changeTabAllChildInOpen() {
        // 切换分类列表的显示与隐藏
        isTabAllShow = !isTabAllShow;
        arrow_tag_all.setImageResource(isTabAllShow ? R.mipmap.arrow_blue : R.mipmap.arrow_normal_blue);
        tv_tag_all.setTextColor(getResources().getColor(R.color.color_blue_base));
        AnimationUtils.showAnim(layout_tag_child_child, (isTabAllShow ? R.anim.anim_enter_fromtop : R.anim.anim_exit_totop), 400);
        if (isTabAllShow)
            AnimationUtils.setShowAnimation(layout_tag_child_view, 400);
        else
            AnimationUtils.setHideAnimation(layout_tag_child_view, 400);
        // A show is applied at once (0 ms) so the enter animation is visible. A hide waits 400 ms
        // so the exit animation can finish before the view is gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_tag_child.setVisibility(isTabAllShow ? View.VISIBLE : View.GONE);
            }
        }, isTabAllShow ? 0 : 400);
    }

    private void changeTabAllChild() {
        // 切换右侧筛选面板的打开与关闭
        Log.e(AppConfig.TAG_Z, "changeTabAllChild");
        isTabAllOpen = !isTabAllOpen;
        // The arrow follows isTabAllShow, not the open state toggled just above.
        int arrowid = isTabAllShow ? R.mipmap.arrow_blue : R.mipmap.arrow_normal_blue;
        arrow_tag_all.setImageResource(arrowid);
        tv_tag_all.setTextColor(getResources().getColor(R.color.color_blue_base));
        AnimationUtils.showAnim(layout_tag_child_parent1, (isTabAllOpen ? R.anim.anim_enter_fromright : R.anim.anim_exit_toright), 400);
        // Closing the panel while the inner list is shown also slides that list out to the right.
        if (isTabAllShow && !isTabAllOpen)
            AnimationUtils.showAnim(layout_tag_child_child, R.anim.anim_exit_toright, 400);
        if (isTabAllOpen)
            AnimationUtils.setShowAnimation(layout_tag_child_view, 400);
        else
            AnimationUtils.setHideAnimation(layout_tag_child_view, 400);
        img_right_shaixuan.setImageResource(isTabAllOpen ? R.mipmap.left_shaixun_hide : R.mipmap.left_shaixun_show);
        // Opening applies visibility at once; closing waits 400 ms. Trace with isTabAllShow true:
        // it is set to false, then changeTabAllChildInOpen flips it back to true. That replays the
        // inner list's enter animation and makes it visible again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                layout_tag_child_parent.setVisibility(isTabAllOpen ? View.VISIBLE : View.GONE);
                if (isTabAllShow) {
                    isTabAllShow = !isTabAllShow;
                    changeTabAllChildInOpen();
                }
            }
        }, isTabAllOpen ? 0 : 400);
    }

    /**********************************************
     * Grid对象
     *******************************************************/
    @ViewInject(R.id.layout_wdbjwd_tag_all_left_list)
    private ListView shaixuan_left_list;
    @ViewInject(R.id.layout_wdbjwd_tag_all_right_grid)
    private GridView shaixuan_right_grid;

    @ViewInject(R.id.layout_wdbjwd_tag_all_right_all)
    private TextView tv_right_all;

    // 事件处理
    private void setShaixuanLeftClick(int nums) {
        // The right-side "all" entry is shown only for the first parent (index 0).
        if (nums == 0)
            tv_right_all.setVisibility(View.VISIBLE);
        else
            tv_right_all.setVisibility(View.GONE);
        tag_index = nums;
        // Single selection: every parent is cleared, then only the tapped one is checked.
        for (WendaFenleiBaseEntity entity : lists)
            entity.isChecked = false;
        lists.get(nums).isChecked = true;
        // Remembered so the "all" entry can later filter by this parent.
        fenlei_id_parent = lists.get(nums).a;
        wendaTabFenleiLeftAdapter.setData(lists);
        initRightGridByTarget(tag_index);
    }

    int tag_index = 0;

    private void initRightGridByTarget(int target) {
        // The grid adapter is reattached on each call, then filled with the chosen parent's
        // children d.
        shaixuan_right_grid.setAdapter(wendaTabFenleiAdapter);
        wendaTabFenleiAdapter.setData(lists.get(target).d);
    }

    /***********************************************
     * 排序
     ******************************************************************/
    @ViewInject(R.id.layout_wdbjwd_zuire)
    private TextView tv_tag_zuire;
    @ViewInject(R.id.layout_wdbjwd_zuixin)
    private TextView tv_tag_zuixin;

    // 事件处理
    private void setTabClick(int nums) {
        // Both tabs are reset to gray first. 1 highlights the newest tab and 2 the hottest; any
        // other value leaves both gray.
        tv_tag_zuire.setTextColor(getResources().getColor(R.color.gray_normal));
        tv_tag_zuixin.setTextColor(getResources().getColor(R.color.gray_normal));
        switch (nums) {
            case 1:
                tv_tag_zuixin.setTextColor(getResources().getColor(R.color.color_blue_base));
                break;
            case 2:
                tv_tag_zuire.setTextColor(getResources().getColor(R.color.color_blue_base));
                break;
        }
    }

    WendaAdapter listAdapter;

    public int totalPages = -1;

    @Override
    protected void getNetWorkData(int index) {
        // Same last-page guard as before: skipped only when items exist, totalPages is known and
        // index is past it.
        if (mList != null && mList.size() != 0 && totalPages != -1 && index > totalPages) {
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
        RequestParams params = new RequestParams("http://www.edu.example/index.php?app=mobile&mod=Wenda&act=getwenda&type=1");
        params.addBodyParameter("p", index + "");
        params.addBodyParameter("class_id", id_banji);
        params.addBodyParameter("typeid", "2");
        // The category filter is added only once a category or parent "all" has been chosen.
        if (!TextUtils.isEmpty(fenlei_id))
            params.addBodyParameter("group_id", fenlei_id);
        InitNet.getInstance().httpGet(getActivity(), params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                WendaListEntity entity = new Gson().fromJson(result, WendaListEntity.class);
                if (entity.success()) {
                    totalPages = entity.totalPages;
                    initListViewState(entity);
                    isFirst = false;
                } else {
                    // On failure, the list and totalPages are left unchanged and only a toast is
                    // shown.
                    toast("数据错误");
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Reloads on return only after a first successful load, which covers questions just asked.
        // Here the reload starts before super.onResume().
        if (pullToRefreshListView != null && !isFirst) {
            network(true);
        }
        super.onResume();
    }

    @Override
    protected String setNullHintString() {
        return "暂无数据";
    }

}
