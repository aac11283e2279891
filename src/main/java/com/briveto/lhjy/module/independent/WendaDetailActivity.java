/*
 * Shows one question from the Q&A module with its replies below it, lets permitted users answer,
 * and lets any viewer like a reply. The detail request is sent page by page. Each successful
 * response fills a header view with the question, merges its replies into mList, decides who may
 * reply, and redraws the footer for the selected reply. Tapping a reply stores its index and a
 * reply mode in target_index and status_now, which submitMessage, the like call and the footer all
 * read later. Each successful post or like reloads the detail, so counts and like states come from
 * the server.
 */
package com.briveto.lhjy.module.independent;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomTXNetworkImageview;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.WendaDetailEntity;
import com.briveto.lhjy.entity.WendaDetailInfoEntity;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.module.AdapterHUb.WendaDetailListAdapter;
import com.briveto.lhjy.utils.AnimationUtils;
import com.briveto.lhjy.utils.DateUtils;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * mList, mPage, mIsRefresh, network, getRightAdapter and setNull come from the base list activity;
 * this class supplies the detail request and the merging of each page.
 */
@ContentView(R.layout.layout_kecheng_pinglundetail)
public class WendaDetailActivity extends BaseListActivity {

    /**
     * Row adapter for replies; it is also given this activity, the viewer role and the user the
     * question is addressed to.
     */
    WendaDetailListAdapter adapter;

    /**
     * Question id from the intent; a null or empty id stops setup with an error dialog.
     */
    String id;
    /**
     * Class teacher id passed in; it is compared with the current user only when type is 2.
     */
    String bzr_id = "0";
    /**
     * Viewer role from the intent: 0 is rejected, 3 may always reply, and 1 and 2 get extra rules
     * in initViewsByUser.
     */
    int type = 0;

    @ViewInject(R.id.layout_kcpl_main_edt)
    private EditText edt;
    @ViewInject(R.id.layout_kcpl_main_btn)
    private Button btn_send;
    /**
     * Bottom input row, shown or hidden as a whole by the reply-permission methods.
     */
    @ViewInject(R.id.layout_kcpl_main_edt_parent)
    private LinearLayout layout_edt_huifu;
    /**
     * Names who the typed text answers; a 楼主 placeholder here is swapped for the asker's name once
     * data arrives.
     */
    @ViewInject(R.id.layout_kcpl_main_edt_aite)
    private TextView tv_edt_aite;

    /**
     * Dim backdrop behind the reply action sheet; tapping it closes the sheet.
     */
    @ViewInject(R.id.layout_kcpl_detail_foot_backview)
    private View foot_view;
    @ViewInject(R.id.layout_kcpl_detail_foot_parent)
    private View foot_parent;
    @ViewInject(R.id.layout_kcpl_detail_foot_layout)
    private LinearLayout foot_layout_parent;
    @ViewInject(R.id.layout_kcpl_detail_foot_layout_dianzan_img)
    private ImageView foot_img_dianzan;
    @ViewInject(R.id.layout_kcpl_detail_foot_layout_dianzan_tv)
    private TextView foot_tv_dianzan;
    @ViewInject(R.id.layout_kcpl_detail_foot_layout_huifu)
    private LinearLayout layout_foot_huifu;
    @ViewInject(R.id.layout_kcpl_detail_foot_layout_huifu_view)
    private View layout_foot_huifu_view;

    /**
     * Header views are looked up inside headViews by initHeadViews rather than injected, because
     * the header is inflated separately and added to the list.
     */
    private CustomTXNetworkImageview img;
    private TextView tv_name;
    private TextView tv_content;
    private TextView tv_time;
    private TextView tv_type;

    private LinearLayout layout_dianzan;
    private TextView tv_dianzan;
    private LinearLayout layout_louzhu_huifu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
    }

    private void initIntent() {
        id = getIntent().getStringExtra("INTENT_KEY");
        bzr_id = getIntent().getStringExtra("INTENT_KEY_2");
        type = getIntent().getIntExtra("INTENT_KEY_3", 0);

        // A missing role extra reads as 0 and is treated as invalid; views are built only when
        // both the role and the id are present.
        if (type == 0) {
            DialogUtils.showErrorDialog(this);
        } else {
            if (!TextUtils.isEmpty(id)) {
                initTitle();
                initViews();
            } else {
                DialogUtils.showErrorDialog(this);
            }
        }
    }

    /**
     * Its title is replaced with the real reply count after each load.
     */
    @ViewInject(R.id.title_bar) TitleBar titleBar;

    private void initTitle() {
        titleBar.setTitle("共0条回复");
        titleBar.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back in the title bar goes through the same unsent-text check as the hardware
                // back key.
                checkOrExit();
            }
        });

        titleBar.setRightBtnText("排序");
        titleBar.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showSimpleItemDialog(WendaDetailActivity.this, "选择排序", paixu,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Maps the chosen row to the order parameter: 0 sends none, 1
                                // help_count, 2 asc, 3 ctime. For example, picking 时间倒序 (index 3)
                                // gives ctime.
                                id_paixu = (i == 0) ? "" : (i == 1) ? "help_count" : (i == 2) ? "asc" : "ctime";
                                titleBar.setRightBtnText(paixu[i]);
                                // Reloads so the next detail request carries the new order value.
                                network(true);
                            }
                        });
            }
        });
    }

    /**
     * Builds the header, adapter and handlers, then starts the first load; the header must exist
     * before addHeaderView and before any response reaches setWendaData.
     */
    private void initViews() {
        initHeadViews();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new WendaDetailListAdapter(this);
        adapter.setActivity(this);
        adapter.setShenfenType(type);
        adapter.setItemClickListener(new NormalNumsClickListener() {
            @Override
            public void click(int position) {
                // The clicked row sets the reply mode: an answer row (isHuida) means a comment
                // under it, mode 1; any other row means a reply inside its thread, mode 2.
                target_index = position;
                if (list_data.get(position).isHuida()) {
                    status_now = 1;
                } else {
                    status_now = 2;
                }
                // Footer like state is refreshed for the new index before the sheet opens.
                updateFootViews();
                showOrHideFootLayout();
            }
        });
        pullToRefreshListView.setAdapter(adapter);
        // The header sits inside the list, so it scrolls together with the replies.
        pullToRefreshListView.getRefreshableView().addHeaderView(headViews);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is refused here; non-empty text is trimmed only when it is put into
                // the request.
                if (edt.getText().toString().isEmpty()) {
                    toast("请输入回复的内容");
                } else {
                    submitMessage();
                }
            }
        });
        foot_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrHideFootLayout();
            }
        });
        // First load; its response fills both the header and the list.
        network(true);
    }

    View headViews;

    /**
     * Inflated with no parent because it is attached later as a list header.
     */
    private void initHeadViews() {
        headViews = LayoutInflater.from(this).inflate(R.layout.layout_kecheng_pinglundetail_headview, null);

        img = (CustomTXNetworkImageview) headViews.findViewById(R.id.layout_kcpl_main_img);
        tv_name = (TextView) headViews.findViewById(R.id.layout_kcpl_main_name);
        tv_content = (TextView) headViews.findViewById(R.id.layout_kcpl_main_pl);
        tv_time = (TextView) headViews.findViewById(R.id.layout_kcpl_main_time);
        tv_type = (TextView) headViews.findViewById(R.id.layout_kcpl_main_type);

        layout_dianzan = (LinearLayout) headViews.findViewById(R.id.layout_kcpl_main_dianzan_layout);
        tv_dianzan = (TextView) headViews.findViewById(R.id.layout_kcpl_main_dianzan);
        layout_louzhu_huifu = (LinearLayout) headViews.findViewById(R.id.layout_kcpl_main_huifu);
    }


    /**
     * Copies the selected reply's help count and like state into the footer; blue text and the
     * filled icon mark a reply the user already liked.
     */
    private void updateFootViews() {
        // no reply selected yet, e.g. a question without replies
        if (list_data == null || target_index >= list_data.size()) {
            return;
        }
        foot_tv_dianzan.setText(list_data.get(target_index).help_count);
        foot_tv_dianzan.setTextColor(
                App.getInstance()
                        .getApplicationContext()
                        .getResources()
                        .getColor(list_data.get(target_index).is_praise ?
                                        R.color.color_blue_base : R.color.text_color_hint));
        foot_img_dianzan.setImageResource(list_data.get(target_index).is_praise ? R.mipmap.gooded : R.mipmap.good);
    }

    /**
     * Sort labels; the chosen label also becomes the title bar's right button text.
     */
    String[] paixu = new String[]{"默认排序", "热度排序", "时间正序", "时间倒序"};
    /**
     * Order parameter for the detail request; while empty, no order is sent.
     */
    String id_paixu = "";
    /**
     * Index into list_data of the reply last tapped; stays 0 until a row is clicked.
     */
    int target_index = 0;

    /**
     * Reply mode for submitMessage: 0 answers the question, 1 comments on an answer, 2 replies
     * inside an answer's thread. It starts at 0 and the header reply button resets it to 0.
     */
    int status_now = 0;

    /**
     * Builds the request for the current mode. Every mode reads wendaDetailEntity, so it needs a
     * detail response to have arrived; modes 1 and 2 also read the reply at target_index.
     */
    private void submitMessage() {
        RequestParams mParams = null;
        if(status_now == 0){
            mParams = new RequestParams("http://www.qa-site.example/index.php?app=wenda&mod=Index&act=doWendaComment");
            mParams.addBodyParameter("wid", wendaDetailEntity.datas.id);
            mParams.addBodyParameter("count", edt.getText().toString().trim());
        }else if(status_now == 1){
            // For an answer, its own id and its author's uid are sent as id and fid.
            mParams = new RequestParams("http://www.qa-site.example/index.php?app=wenda&mod=Index&act=doSonComment");
            mParams.addBodyParameter("id", list_data.get(target_index).id);
            mParams.addBodyParameter("wid", wendaDetailEntity.datas.id);
            mParams.addBodyParameter("fid", list_data.get(target_index).uid);
            mParams.addBodyParameter("txt", edt.getText().toString().trim());
        }else if(status_now == 2){
            // For a row inside a thread, id is the thread's parent_id, while uid and sid name the
            // row being answered.
            mParams = new RequestParams("http://www.qa-site.example/index.php?app=wenda&mod=Index&act=doSonComms");
            mParams.addBodyParameter("id", list_data.get(target_index).parent_id);
            mParams.addBodyParameter("wid", wendaDetailEntity.datas.id);
            mParams.addBodyParameter("txt", edt.getText().toString().trim());
            mParams.addBodyParameter("uid", list_data.get(target_index).uid);
            mParams.addBodyParameter("sid", list_data.get(target_index).id);
        }else{
            // Other mode values send nothing.
            return;
        }
        InitNet.getInstance().httpPost(this, mParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                NormalMsgEntity msgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                // On success the box is cleared before the reload, so leaving afterwards skips the
                // unsent-text dialog.
                if(msgEntity.success()){
                    toast("提交成功");
                    edt.setText("");
                    network(true);
                }else{
                    toast(msgEntity.error);
                }
            }
        });
    }

    /**
     * Last parsed detail response; replaced on every load and read by submitting, permission
     * checks and the avatar click.
     */
    WendaDetailEntity wendaDetailEntity;

    /**
     * Reached only after a successful detail response; redraws everything that depends on it.
     */
    private void setWendaData() {
        Log.e(AppConfig.TAG_Z, "setWendaData wendaDetailEntity  at_user : " + wendaDetailEntity.datas.at_user);
        Log.e(AppConfig.TAG_Z, "setWendaData wendaDetailEntity  username_teacher_id : " + wendaDetailEntity.datas.username_teacher_id);
        adapter.setAtUserID(wendaDetailEntity.datas.at_user);

        // Only the placeholder is replaced, so a name chosen by tapping a reply survives reloads.
        if (tv_edt_aite.getText().toString().equals("楼主")) {
            tv_edt_aite.setText(wendaDetailEntity.datas.username);
        }
        tv_name.setText(wendaDetailEntity.datas.username);
        img.setRoundedImageUrl(wendaDetailEntity.datas.src,
                InitVolley.getInstance().getImageLoader());
        tv_content.setText(wendaDetailEntity.datas.wd_description);
        tv_time.setText(DateUtils.dateToString(wendaDetailEntity.datas.ctime, DateUtils.TYPE_ALL));
        if (wendaDetailEntity.datas.hasType()) {
            tv_type.setVisibility(View.VISIBLE);
            tv_type.setText(wendaDetailEntity.datas.group_name);
        } else {
            tv_type.setVisibility(View.GONE);
        }

        // The list is merged first so that list_data holds the new rows before updateFootViews
        // reads target_index from it.
        initWendaListViewState(wendaDetailEntity);
        initViewsByUser();
        updateFootViews();
        titleBar.setTitle("共" + wendaDetailEntity.count + "条回复");

        Log.d(AppConfig.TAG_Z, wendaDetailEntity.datas.username_teacher_id);
        // The avatar opens the expert page only when isZhuanjia is true; otherwise the tap does
        // nothing.
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(AppConfig.TAG_Z, " click  " + wendaDetailEntity.datas.username_teacher_id);
                if (wendaDetailEntity.datas.isZhuanjia()) {
                    IntentUtils.intent2ZhuanjiaDetailActivity(WendaDetailActivity.this,
                            wendaDetailEntity.datas.username_teacher_id);
                }
            }
        });
    }


    /**
     * Decides whether the reply box, the footer reply button and the header reply button show. For
     * role 3 they show. Otherwise they start hidden and any matching rule turns them on: role 1
     * when the question is addressed to the current user, role 2 when the user is a class teacher
     * whose uid equals bzr_id, and any such role when the user asked the question.
     */
    private void initViewsByUser() {

        if (type == 3) {
            setShowHuifu();
        } else {
            setHideHuifu();

            if (type == 1) {
                Log.e(AppConfig.TAG_Z, "at_user : " + wendaDetailEntity.datas.at_user + "   uid : " + SPHelper.getInstance().getUserInfo().uid);
                if (wendaDetailEntity.datas.at_user.equals(SPHelper.getInstance().getUserInfo().uid)) {
                    setShowHuifu();
                }

            } else if (type == 2) {
                // 只有班主任阔以回复
                if (SPHelper.getInstance().getUserInfo().isBanzhuren() && bzr_id.equals(SPHelper.getInstance().getUserInfo().uid)) {
                    setShowHuifu();
                }

            }

            // 帖子楼主阔以回复
            if (wendaDetailEntity.datas.uid.equals(SPHelper.getInstance().getUserInfo().uid)) {
                setShowHuifu();
            }
        }

    }

    /**
     * Switches all four reply entry points together so they never disagree.
     */
    public void setShowHuifu() {
        layout_edt_huifu.setVisibility(View.VISIBLE);
        layout_foot_huifu.setVisibility(View.VISIBLE);
        layout_foot_huifu_view.setVisibility(View.VISIBLE);
        layout_louzhu_huifu.setVisibility(View.VISIBLE);
    }

    public void setHideHuifu() {
        layout_edt_huifu.setVisibility(View.GONE);
        layout_foot_huifu.setVisibility(View.GONE);
        layout_foot_huifu_view.setVisibility(View.GONE);
        layout_louzhu_huifu.setVisibility(View.GONE);
    }


    /**
     * After each load this is the same list object as mList, so row positions from the adapter
     * index into it.
     */
    ArrayList<WendaDetailInfoEntity> list_data = new ArrayList<WendaDetailInfoEntity>();
    /**
     * Set to the tapped reply's id when its footer reply button is used.
     */
    String id_reply = "";

    /**
     * Page count from the last response; while it is -1 the end-of-pages check is skipped.
     */
    public int totalPages = -1;

    protected void initWendaListViewState(WendaDetailEntity bean) {

        // Replies for this page come from bean.datas.huifu.
        ArrayList<WendaDetailInfoEntity> datas = bean.datas.huifu;
        if (bean.success()) {
            // A first-page refresh or a missing list replaces the data, with null turned into an
            // empty list; later pages are appended, and a null page adds nothing.
            if ((mPage == 1 && mIsRefresh) || mList == null) {
                if (datas == null) {
                    datas = new ArrayList<>();
                }
                mList = datas;
            } else {
                if (datas != null) {
                    mList.addAll(datas);
                }
            }

            // With no rows, the hint 没有更多回复了 from setNullHintString is shown, or the default
            // string if that hint is empty.
            if (mList == null || mList.size() == 0) {
                String hintStr = setNullHintString();
                if (TextUtils.isEmpty(hintStr)) {
                    hintStr = getString(R.string.toast_listview_nodata);
                }
                setNull(hintStr);
            }
        }
        // The adapter and list_data are updated, and the refresh spinner and loading dialog are
        // closed, whenever this method runs.
        getRightAdapter().setData(mList);
        list_data = mList;
        pullToRefreshListView.onRefreshComplete();
        DialogUtils.dismissLoading();
    }

    /**
     * Leaves at once when the box is empty; otherwise asks first, and 等一下 closes the dialog
     * without leaving.
     */
    private synchronized void checkOrExit() {
        if ("".equals(edt.getText().toString())) {
            finish();
        } else {
            DialogUtils.showNormalDialog(this, "您还有未提交的内容，确认离开吗", "离开", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, "等一下", null);
        }
    }

    /**
     * Toggles the action sheet based on whether foot_layout_parent is visible.
     */
    private void showOrHideFootLayout() {
        if (foot_layout_parent.getVisibility() == View.VISIBLE) {
            // hide
            foot_layout_parent.setVisibility(View.GONE);
            foot_view.setVisibility(View.GONE);
            // Closing marks the views GONE and runs a 400 ms exit animation, then hides
            // foot_parent; opening shows foot_parent first and animates in over 200 ms.
            AnimationUtils.showAnim(foot_layout_parent, R.anim.anim_exit_toend, 400);
            AnimationUtils.setHideAnimation(foot_view, 400);
            foot_parent.setVisibility(View.GONE);
        } else {
            // show
            foot_parent.setVisibility(View.VISIBLE);
            foot_layout_parent.setVisibility(View.VISIBLE);
            foot_view.setVisibility(View.VISIBLE);
            AnimationUtils.showAnim(foot_layout_parent, R.anim.anim_enter_frombottom, 200);
            AnimationUtils.setShowAnimation(foot_view, 200);
        }
    }

    /**
     * Public, with a single View parameter, which is the form Android uses for onClick handlers
     * declared in layout XML; it dispatches on the clicked view's id.
     */
    public void KCPLDetailClick(View view) {
        switch (view.getId()) {
            case R.id.layout_kcpl_detail_foot_layout_dianzan:
                network2Fav();
                break;
            case R.id.layout_kcpl_detail_foot_layout_huifu:
                // The footer reply button addresses the reply at target_index by name, keeps the
                // status_now set by the row click, and closes the sheet.
                Log.e(AppConfig.TAG_Z, target_index + " wenda username : " + list_data.get(target_index).username);
                tv_edt_aite.setText(list_data.get(target_index).username);
                id_reply = list_data.get(target_index).id;
                showOrHideFootLayout();
                break;
            case R.id.layout_kcpl_main_huifu:
                // The header reply button switches back to answering the question itself.
                status_now = 0;
                tv_edt_aite.setText(wendaDetailEntity.datas.username);
                break;
        }
    }

    /**
     * 点赞回复
     */
    private void network2Fav() {
        // Toggles the like for the reply at target_index: type 1 is sent when it is already liked
        // and 0 when not, and success reloads to show the new state.
        RequestParams requestParams = new RequestParams("http://www.qa-site.example/index.php?app=wenda&mod=index&act=doWendaCommentZan");
        requestParams.addBodyParameter("id", list_data.get(target_index).id);
        requestParams.addBodyParameter("type", list_data.get(target_index).is_praise ? "1" : "0"); // 是否已经赞过
        InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                if (normalMsgEntity.success()) {
                    network(true);
                } else {
                    Toast.makeText(App.getInstance().getApplicationContext(), normalMsgEntity.datas.error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void getNetWorkData(int page) {
        // Stops only when rows exist, the page count is known and the requested page is past it.
        // For example, with totalPages 3, asking for page 4 ends the refresh and shows 已显示全部数据
        // without a request.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            // show all
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0) {
                String hintStr = setNullHintString();
                if (TextUtils.isEmpty(hintStr)) {
                    hintStr = getString(R.string.toast_listview_nodata);
                }
                setNull(hintStr);
            }
            toast("已显示全部数据");
        } else {
            // Otherwise requests that page of the detail, adding the order only when one was
            // chosen.
            RequestParams mParams = new RequestParams("http://www.qa-site.example/index.php?app=wenda&mod=Index&act=detail");
            mParams.addBodyParameter("id", id);
            mParams.addBodyParameter("p", page + "");
            if (!TextUtils.isEmpty(id_paixu)) {
                mParams.addBodyParameter("order", id_paixu);
            }
            InitNet.getInstance().httpGet(this, mParams, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    // The response is stored before its success is checked, so a failed load still
                    // replaces wendaDetailEntity.
                    wendaDetailEntity = new Gson().fromJson(result, WendaDetailEntity.class);
                    if (wendaDetailEntity.success()) {
                        totalPages = wendaDetailEntity.totalPages;
                        setWendaData();
                    } else {
                        toast("网络数据错误!");
                    }
                }
            });

        }
    }

    /**
     * Empty-list hint used by initWendaListViewState and by the end-of-pages branch.
     */
    @Override
    protected String setNullHintString() {
        return "没有更多回复了";
    }

    /**
     * The hardware back key shares the unsent-text check.
     */
    @Override
    public void onBackPressed() {
        checkOrExit();
    }

    @Override
    protected void onResume() {
        // tv_dianzan is set only by initHeadViews, so resuming reloads only when the views were
        // built; with an invalid intent no load ever starts. The first resume after creation sends
        // a further load after the one started by initViews.
        if(tv_dianzan != null){
            network(true);
        }
        super.onResume();
    }

}
