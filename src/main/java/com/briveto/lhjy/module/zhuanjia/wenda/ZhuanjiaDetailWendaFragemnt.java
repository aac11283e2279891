/*
 * Shows a paged list of questions and answers for one expert, whose id, name and uid come from the
 * fragment arguments. Above the list sit a header row that opens the ask-question screen and a
 * filter panel for choosing a category and hot or newest order. onViewCreated reads the arguments,
 * builds the header, then sets up the list and category panel and starts the first load. Every
 * filter change updates fenlei_id or sortByHot and calls the inherited network(true);
 * getNetWorkData then builds the request for one page. The flags isTabAllShow and isTabAllOpen
 * record the state of the two sliding panels, and totalPages, taken from the last good response,
 * stops paging past the end.
 */
package com.briveto.lhjy.module.zhuanjia.wenda;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.WendaFenleiBaseEntity;
import com.briveto.lhjy.entity.WendaFenleiEntity;
import com.briveto.lhjy.entity.WendaListEntity;
import com.briveto.lhjy.interfaces.IDEntityInterface;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.module.AdapterHUb.WendaAdapter;
import com.briveto.lhjy.module.AdapterHUb.WendaTabFenleiAdapter;
import com.briveto.lhjy.module.AdapterHUb.WendaTabFenleiLeftAdapter;
import com.briveto.lhjy.utils.AnimationUtils;
import com.briveto.lhjy.utils.IntentUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_zhuanjia_detail_wenda)
public class ZhuanjiaDetailWendaFragemnt extends BaseListFragment<WendaListEntity> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    WendaAdapter adapter;
    View headView;
    CustomNetworkImageview touxiang;
    TextView tv_pinglun;
    @ViewInject(R.id.layout_zjwd_leftshaixuan)
    private ImageView img_right_shaixuan;
    @ViewInject(R.id.layout_zjwd_tag_all_child)
    private RelativeLayout layout_tag_child;
    @ViewInject(R.id.layout_zjwd_tag_all_child_child)
    private View layout_tag_child_child;
    @ViewInject(R.id.layout_zjwd_tag_all_right_grid)
    private GridView grid_right_child;

    @ViewInject(R.id.layout_zjwd_tag_all_left_list)
    private ListView shaixuan_left_list;

    @ViewInject(R.id.layout_zjwd_tag_all_child_parent1)
    private LinearLayout layout_tag_child_parent1;

    @ViewInject(R.id.layout_zjwd_tag_all_right_all)
    private TextView tv_right_all;


    @ViewInject(R.id.layout_zjwd_all)
    private TextView tv_tag_all;
    @ViewInject(R.id.layout_zjwd_zuire)
    private TextView tv_tag_zuire;
    @ViewInject(R.id.layout_zjwd_zuixin)
    private TextView tv_tag_zuixin;

    @ViewInject(R.id.layout_zjwd_tag_all_child_parent)
    private RelativeLayout layout_tag_child_parent;
    @ViewInject(R.id.layout_zjwd_tag_all_child_view)
    private View layout_tag_child_view;
    @ViewInject(R.id.layout_zjwd_arrow)
    private ImageView arrow_tag_all;

    WendaTabFenleiAdapter tabFenleiAdapter;
    WendaTabFenleiLeftAdapter tabFenleiLeftAdapter;

    WendaFenleiEntity wendaFenleiEntity;

   /**
    * Replaced by the stored category list in initGridData; tag_index and each entry's a, d and t
    * fields are read from it.
    */
   ArrayList<WendaFenleiBaseEntity> lists = new ArrayList<>();


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Arguments are read first because initViews ends with a request that sends id_zhuanjia.
        // The header is built before initViews, which adds headView to the list.
        initIdArguments();

        initHeadViews();

        initViews();

    }

    private void initViews() {

        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);

        adapter = new WendaAdapter(getActivity());

        adapter.setZhuanjia();

        pullToRefreshListView.setAdapter(adapter);

        // The header is added as the list's first row, so it scrolls with the questions.
        pullToRefreshListView.getRefreshableView().addHeaderView(headView);


        initGridData();

        // First load; true is the same flag every filter change passes to reload.
        network(true);
    }

    String id_zhuanjia;
    String name;
    String uid;
    /**
     * Sent as group_id only when non-empty, so null or "" means no category filter.
     */
    String fenlei_id;
    /**
     * Set from entry a on a left-list click, and copied into fenlei_id by the right panel's "all"
     * text.
     */
    String fenlei_id_parent;

    private void initIdArguments(){
        // getArguments() must be non-null here; the three string keys carry the expert id, name
        // and uid.
        id_zhuanjia = getArguments().getString("INTENT_KEY");

        name = getArguments().getString("INTENT_KEY_2");
        uid = getArguments().getString("INTENT_KEY_3");

    }

    private void initHeadViews() {

        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_zhuanjia_comment, null);
        tv_pinglun = (TextView) headView.findViewById(R.id.layout_fragment_kecheng_comment_pingjia);
        tv_pinglun.setText("我也要提问..");
        touxiang = (CustomNetworkImageview)headView.findViewById(R.id.layout_fragment_kecheng_comment_touxiang);

        // The default avatar is shown first and replaced by the user's image only when a usable
        // login exists.
        touxiang.setTouxiangDefault();

        if (InitUser.getInstance().canUse()){

            touxiang.setRoundedImageUrl(SPHelper.getInstance().getUserInfo().src,InitVolley.getInstance().getImageLoader());
        }

        tv_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at click time, so a user who logs in later can ask without the
                // header being rebuilt.
                if (InitUser.getInstance().canUse()){
                    IntentUtils.intent2Tiwen(getActivity(),false,false,true,id_zhuanjia,"",name,uid);
                }else{
                    InitUser.getInstance().showUnLoginDialog(getActivity());
                }
            }
        });
    }


    private void initGridData() {

        tabFenleiAdapter = new WendaTabFenleiAdapter(getActivity());
        tabFenleiLeftAdapter = new WendaTabFenleiLeftAdapter(getActivity());

        shaixuan_left_list.setAdapter(tabFenleiLeftAdapter);



        // The left list shows the stored categories, and lists now refers to that same list.
        wendaFenleiEntity = SPHelper.getInstance().getWendaSortList();
        lists = wendaFenleiEntity.categoryList;

        tabFenleiLeftAdapter.setData(lists);




        // Picking a right-grid item shows its text on the tab, filters by its id, toggles the
        // panel and reloads.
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

    /**
     * Handles clicks by view id. The hot and newest cases call setTabClick before setting
     * sortByHot, and setTabClick also toggles the category panel.
     */
    public void ZJWDClick(View view){
        switch (view.getId()){
            case R.id.layout_zjwd_all_layout:
                changeTabAllChildInOpen();
                    break;
            case R.id.layout_zjwd_zuire_layout:
                setTabClick(2);
                sortByHot = true;
                network(true);
                break;
            case R.id.layout_zjwd_zuixin_layout:
                setTabClick(1);
                sortByHot = false;
                network(true);
                break;
            case R.id.layout_zjwd_tag_all_child_view:
                changeTabAllChild();
                    break;
            case R.id.layout_zjwd_tag_all_right_all:
                initTagTextByTarget();
                break;
            case R.id.layout_zjwd_leftshaixuan:
                changeTabAllChild();
                    break;
            default:
                break;
        }
    }

    /**
     * Uses the left entry chosen last (index 0 by default). If no left item was clicked yet,
     * fenlei_id_parent is null, so fenlei_id becomes null and the reload sends no group_id.
     */
    private void initTagTextByTarget() {
        tv_tag_all.setText(lists.get(tag_index).t);

        fenlei_id = fenlei_id_parent;
        changeTabAllChild();
        network(true);

    }


    /**
     * The child panel starts shown and the category panel starts closed.
     */
    boolean isTabAllShow = true;
    boolean isTabAllOpen = false;
    /**
     * When showing, the Runnable runs at once (0 ms) so the enter animation is visible. When
     * hiding, it waits 400 ms, the animation length, before setting GONE.
     */
    private void changeTabAllChildInOpen() {
        isTabAllShow = !isTabAllShow;

        arrow_tag_all.setImageResource(isTabAllShow ? R.mipmap.arrow_blue :R.mipmap.arrow_normal_blue);
        tv_tag_all.setTextColor(getResources().getColor(R.color.color_blue_base));
        AnimationUtils.showAnim(layout_tag_child_child, isTabAllShow ? R.anim.anim_enter_fromtop : R.anim.anim_exit_totop, 400);

        if (isTabAllShow){
            AnimationUtils.setShowAnimation(layout_tag_child_view,400);
        }else{
            AnimationUtils.setHideAnimation(layout_tag_child_view,400);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                layout_tag_child.setVisibility(isTabAllShow ? View.VISIBLE: View.GONE);
            }
        },isTabAllShow ? 0 : 400);

    }

    /**
     * Opening runs with delay 0 and closing waits 400 ms for the exit animation. The arrow image
     * here follows isTabAllShow, not isTabAllOpen.
     */
    private void changeTabAllChild() {
        isTabAllOpen = !isTabAllOpen;

        arrow_tag_all.setImageResource(isTabAllShow ? R.mipmap.arrow_blue :R.mipmap.arrow_normal_blue);
        tv_tag_all.setTextColor(getResources().getColor(R.color.color_blue_base));
        AnimationUtils.showAnim(layout_tag_child_parent1, isTabAllOpen ? R.anim.anim_enter_fromright : R.anim.anim_exit_toright,400);

        // Closing while the child panel is shown also slides that panel out to the right.
        if (isTabAllShow && !isTabAllOpen){
            AnimationUtils.showAnim(layout_tag_child_child, R.anim.anim_exit_toright,400);
        }

        if (isTabAllOpen){
            AnimationUtils.setShowAnimation(layout_tag_child_view,400);
        }else{
            AnimationUtils.setHideAnimation(layout_tag_child_view,400);
        }
        img_right_shaixuan.setImageResource(isTabAllOpen ? R.mipmap.left_shaixun_hide: R.mipmap.left_shaixun_show);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                layout_tag_child_parent.setVisibility(isTabAllOpen ? View.VISIBLE: View.GONE);
                // If the child panel is still marked shown, the flag is pre-flipped to false so
                // the next toggle flips it back to true. Traced: true, then false, then true; the
                // enter animation replays and layout_tag_child stays VISIBLE.
                if (isTabAllShow){

                    isTabAllShow = !isTabAllShow;
                    changeTabAllChildInOpen();
                }


            }


        },isTabAllOpen ? 0 : 400);
    }

    int tag_index = 0;
    /**
     * Index 0 shows the right panel's "all" text, and any other index hides it. Exactly one entry
     * is left checked, and its d list fills the right grid.
     */
    private void setShaixuanLeftClick(int index) {
        if (index == 0){
            tv_right_all.setVisibility(View.VISIBLE);
        }else{
            tv_right_all.setVisibility(View.GONE);
        }
        tag_index = index;
        for (WendaFenleiBaseEntity entity : lists){
            entity.isChecked = false;
        }

        lists.get(index).isChecked = true;

        fenlei_id_parent = lists.get(index).a;

        tabFenleiLeftAdapter.setData(lists);
        initRightGridByTarget(tag_index);

    }

    private void initRightGridByTarget(int index) {
        // The adapter is set again on each left click, then given the chosen entry's sub-items.
        grid_right_child.setAdapter(tabFenleiAdapter);

        tabFenleiAdapter.setData(lists.get(index).d);
    }

    /**
     * Both order tabs are reset to gray first. Type 2 highlights hot and 1 highlights newest; any
     * other value leaves both gray.
     */
    private void setTabClick(int type) {
        tv_tag_zuire.setTextColor(getResources().getColor(R.color.gray_normal));
        tv_tag_zuixin.setTextColor(getResources().getColor(R.color.gray_normal));

        switch (type){
            case 2:
                tv_tag_zuire.setTextColor(getResources().getColor(R.color.color_blue_base));
                break;
            case 1:
                tv_tag_zuixin.setTextColor(getResources().getColor(R.color.color_blue_base));
                break;
        }
        changeTabAllChild();
    }


    /**
     * -1 means no response yet, so the page limit is not applied.
     */
    public int totalPages = -1;

    /**
     * When true, the request adds order=hot; otherwise no order parameter is sent.
     */
    boolean sortByHot = false;

    @Override
    protected void getNetWorkData(int page) {

        // Stop requesting once the last known page has been passed
        if (mList != null && mList.size() != 0){
            // The limit applies only when items are already loaded and totalPages is known. For
            // example, with totalPages 3, a request for page 4 stops the refresh indicator and
            // shows the "all shown" toast without a request.
            if (totalPages != -1) {
                if (page > totalPages) {
                    pullToRefreshListView.onRefreshComplete();
                    if (mList == null || mList.size() == 0) {

                        String nullHint = setNullHintString();

                        if (TextUtils.isEmpty(nullHint)) {
                            nullHint = getString(R.string.toast_listview_nodata);
                        }
                        setNull(nullHint);

                    }
                    toast("已显示全部数据");

                    return;
                }
            }
        }

        // The parameters are the page number p, the expert as teacher_id, and typeid 1.
        RequestParams wendaListParams = new RequestParams("http://www.edu-platform.example/index.php?app=mobile&mod=Wenda&act=getwenda&type=1");
        wendaListParams.addBodyParameter("p", "" + page);
        wendaListParams.addBodyParameter("teacher_id", id_zhuanjia);
        wendaListParams.addBodyParameter("typeid", "1");
        if (!TextUtils.isEmpty(fenlei_id)) {
            wendaListParams.addBodyParameter("group_id", fenlei_id);
        }
        if (sortByHot){
            wendaListParams.addBodyParameter("order", "hot");
        }

        InitNet.getInstance().httpGet(wendaListParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // This stays null when the body is not valid JSON, and the null then takes the
                // same error path as a response whose success() is false.
                WendaListEntity wendaListEntity = null;
                try {
                    wendaListEntity = new Gson().fromJson(result, WendaListEntity.class);
                } catch (JsonSyntaxException e) {
                    // not JSON: a failed answer, below
                }
                if (wendaListEntity != null && wendaListEntity.success()) {

                    // The page count is stored before initListViewState, so the next page request
                    // is checked against this response's total.
                    totalPages = wendaListEntity.totalPages;
                    initListViewState(wendaListEntity);

                } else {
                    // The refresh indicator is stopped here too, so a failed load does not leave
                    // it spinning.
                    pullToRefreshListView.onRefreshComplete();
                    toast("数据错误");
                }

            }
        });

    }

    @Override
    protected String setNullHintString() {
        // getNetWorkData shows this hint when paging ends with an empty list.
        return "暂无问答";
    }

    @Override
    public void onResume() {
        super.onResume();
        // pullToRefreshListView is null until initViews has run. After that, each resume reloads
        // from the start so the list shows changes made while the fragment was paused.
        if (pullToRefreshListView != null) {
            network(true);
        }
    }
}
