/*
 * Shows one comment with its paged replies, and lets the user like the comment or a reply and post
 * a reply to either. The comment id comes from the launching intent. Each load that passes
 * getNetWorkData's page check requests ten replies and parses them into entity. setViewsData then
 * fills the header, title count and foot bar, while initHuifuListViewState merges the page into
 * mList and writes the merged list back into entity. A reply tap sets target_index, which the foot
 * bar, the like request and the reply target all read; likes, sort changes and sent replies each
 * end with network(true), so entity, mList and target_index are rebuilt after every response.
 */
package com.briveto.lhjy.module.independent;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.briveto.lhjy.entity.HuifuDetailEntity;
import com.briveto.lhjy.entity.HuifuDetailInfoEntity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.interfaces.NormalNumsClickListener;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.module.AdapterHUb.PinglunDetailListAdapter;
import com.briveto.lhjy.utils.AnimationUtils;
import com.briveto.lhjy.utils.DateUtils;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 评论详情界面 有回复
 * 传入的ID为 评论ID
 * <p/>
 * 分页获取，排序
 */
@ContentView(R.layout.layout_kecheng_pinglundetail)
public class HuifuDetailActivity extends BaseListActivity {

    private LinearLayout layout_louzhu_huifu;
    private TextView tv_name, tv_time, tv_content, tv_dianzan, tv_type;
    private CustomTXNetworkImageview touxiang;
    private LinearLayout layout_dianzan;
    private ImageView img_dianzan;
    @ViewInject(R.id.title_bar)
    TitleBar titleBar;

    @ViewInject(R.id.layout_kcpl_main_edt)
    private EditText edt;
    @ViewInject(R.id.layout_kcpl_main_edt_aite)
    private TextView tv_edt_aite;
    @ViewInject(R.id.layout_kcpl_main_btn)
    private Button btn_send;


    @ViewInject(R.id.layout_kcpl_detail_foot_parent)
    private View foot_parent;
    @ViewInject(R.id.layout_kcpl_detail_foot_layout)
    private LinearLayout foot_layout_parent;
    @ViewInject(R.id.layout_kcpl_detail_foot_layout_dianzan_tv)
    private TextView foot_tv_dianzan;
    @ViewInject(R.id.layout_kcpl_detail_foot_layout_dianzan_img)
    private ImageView foot_img_dianzan;
    @ViewInject(R.id.layout_kcpl_detail_foot_layout_huifu_view)
    private View layout_foot_huifu_view;
    @ViewInject(R.id.layout_kcpl_detail_foot_layout_huifu)
    private LinearLayout layout_foot_huifu;
    @ViewInject(R.id.layout_kcpl_detail_foot_backview)
    private View foot_view;
    @ViewInject(R.id.layout_kcpl_main_edt_parent)
    private LinearLayout layout_edt_huifu;


    /**
     * id is the comment shown. id_reply and uid_reply name the reply being answered; empty strings
     * mean the answer goes to the top comment, since network2Reply then falls back to
     * entity.datas.id and entity.datas.uid.
     */
    String id, id_reply = "", uid_reply = "";
    /**
     * Index into entity.datas.huifu of the reply last tapped in the list. It is not reset on
     * reload, so updateFootViews checks it against the new list's bounds.
     */
    int target_index = 0;

    /**
     * Read from INTENT_KEY_3. It picks the adapter mode and the kztype codes sent with likes ("6"
     * or "5") and with replies ("3" or "1").
     */
    boolean isZhuanjiaDetail = false;

    HuifuDetailEntity entity;

    PinglunDetailListAdapter adapter;

    /**
     * Labels for the sort dialog, in the same order as the which index that initTitle maps to
     * id_paixu.
     */
    String[] paixu = new String[]{"默认排序", "热度排序", "时间正序", "时间倒序"};
    /**
     * Empty means default order, and then no order parameter is sent at all.
     */
    String id_paixu = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
    }

    private void initIntent() {
        id = getIntent().getStringExtra("INTENT_KEY");
        isZhuanjiaDetail = getIntent().getBooleanExtra("INTENT_KEY_3", false);
        // Without a comment id nothing is built or loaded; only the error dialog is shown.
        if (!TextUtils.isEmpty(id)) {
            initTitle();
            initViews();
        } else {
            DialogUtils.showErrorDialog(this);
        }
    }

    private void initTitle() {
        // Placeholder until setViewsData writes the real count from the response.
        titleBar.setTitle("共0条回复");
        titleBar.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOrExit();
            }
        });

        titleBar.setRightBtnText("排序");
        titleBar.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showSimpleItemDialog(HuifuDetailActivity.this, "选择排序", paixu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Maps the dialog index to the server's order value: which 1 gives
                        // review_vote_count, 2 gives asc, 3 gives ctime and 0 gives an empty
                        // string.
                        id_paixu = which == 0 ? "" :
                                (which == 1 ? "review_vote_count" : (which == 2 ? "asc" : "ctime"));
                        // The button then shows the chosen label, and the list reloads so it comes
                        // back in the new order.
                        titleBar.setRightBtnText(paixu[which]);
                        network(true);
                    }
                });
            }
        });
    }

    View headViews;

    private void initViews() {
        // The header must exist before addHeaderView adds it to the list below.
        initHeadViews();
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new PinglunDetailListAdapter(HuifuDetailActivity.this);
        adapter.setActivity(HuifuDetailActivity.this);
        if (isZhuanjiaDetail) {
            adapter.setIsZhuanjia();
        } else {
            adapter.setIsKecheng();
        }
        // A reply tap records its position, refreshes the foot bar's like state for that reply and
        // then toggles the bar.
        adapter.setItemClickListener(new NormalNumsClickListener() {
            @Override
            public void click(int position) {
                target_index = position;
                updateFootViews();
                showOrHideFootLayout();
            }
        });
        pullToRefreshListView.setAdapter(adapter);
        // The comment header scrolls above the replies inside the same list.
        pullToRefreshListView.getRefreshableView().addHeaderView(headViews);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty box is refused here; any other text, including spaces alone, is
                // sent.
                if (edt.getText().toString().isEmpty()) {
                    toast("请输入回复的内容");
                } else {
                    network2SubmitReply();
                }
            }
        });
        // foot_view is the backdrop behind the foot bar, and tapping it closes the bar.
        foot_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHideFootLayout();
            }
        });
        network(true);
    }

    private void initHeadViews() {
        headViews = LayoutInflater.from(this).inflate(R.layout.layout_kecheng_pinglundetail_headview, null);
        touxiang = (CustomTXNetworkImageview) headViews.findViewById(R.id.layout_kcpl_main_img);
        tv_name = (TextView) headViews.findViewById(R.id.layout_kcpl_main_name);
        tv_content = (TextView) headViews.findViewById(R.id.layout_kcpl_main_pl);
        tv_time = (TextView) headViews.findViewById(R.id.layout_kcpl_main_time);
        tv_type = (TextView) headViews.findViewById(R.id.layout_kcpl_main_type);
        layout_louzhu_huifu = (LinearLayout) headViews.findViewById(R.id.layout_kcpl_main_huifu);
        tv_dianzan = (TextView) headViews.findViewById(R.id.layout_kcpl_main_dianzan);
        layout_dianzan = (LinearLayout) headViews.findViewById(R.id.layout_kcpl_main_dianzan_layout);
        img_dianzan = (ImageView) headViews.findViewById(R.id.layout_kcpl_main_dianzan_img);
    }

    /**
     * Fills the foot bar's like count, color and icon for the reply at target_index, using blue
     * and the filled icon when isFaved is true.
     */
    private void updateFootViews() {
        // 没有回复时不更新底部栏
        if (entity.datas.huifu == null || target_index < 0 || target_index >= entity.datas.huifu.size()) {
            // 重新加载后所选回复已不在列表中时收起底部栏
            if (foot_layout_parent.getVisibility() == View.VISIBLE) showOrHideFootLayout();
            return;
        }
        foot_tv_dianzan.setText(entity.datas.huifu.get(target_index).review_vote_count);
        foot_tv_dianzan.setTextColor(App.getInstance().getApplicationContext().getResources().getColor(
                entity.datas.huifu.get(target_index).isFaved() ? R.color.color_blue_base : R.color.text_color_hint));
        foot_img_dianzan.setImageResource(entity.datas.huifu.get(target_index).isFaved() ? R.mipmap.gooded : R.mipmap.good);
    }

    private void setViewsData() {
        // The title shows the server's total, so a count of 12 reads 共12条回复.
        titleBar.setTitle("共" + entity.count + "条回复");
        // The reply box goes back to the top comment, its label and its target alike.
        tv_edt_aite.setText(entity.datas.username);
        id_reply = "";
        uid_reply = "";

        touxiang.setRoundedImageUrl(entity.datas.src, InitVolley.getInstance().getImageLoader());
        // The avatar opens an expert page only when the commenter is an expert; for anyone else
        // the tap does nothing.
        touxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.datas.isZhuanjia()) {
                    IntentUtils.intent2ZhuanjiaDetailActivity(HuifuDetailActivity.this, entity.datas.username_teacher_id);
                }
            }
        });
        tv_name.setText(entity.datas.username);
        tv_content.setText(entity.datas.review_description);
        tv_time.setText(DateUtils.dateToString(entity.datas.ctime, DateUtils.TYPE_ALL));

        // The header's like count, color and icon follow isDianzan for the top comment itself.
        layout_dianzan.setVisibility(View.VISIBLE);
        tv_dianzan.setText(entity.datas.review_vote_count);
        tv_dianzan.setTextColor(App.getInstance().getApplicationContext().getResources().getColor(
                entity.datas.isDianzan() ? R.color.color_blue_base : R.color.text_color_hint));
        img_dianzan.setImageResource(entity.datas.isDianzan() ? R.mipmap.gooded : R.mipmap.good);

        // Order matters: the merge runs first, so entity.datas.huifu holds all loaded pages before
        // updateFootViews indexes into it.
        initHuifuListViewState(entity);
        setShowHuifu();
        updateFootViews();
    }

    /**
     * Makes the reply box, the foot bar's reply button and the header's reply action visible
     * together.
     */
    public void setShowHuifu() {
        layout_edt_huifu.setVisibility(View.VISIBLE);
        layout_foot_huifu.setVisibility(View.VISIBLE);
        layout_foot_huifu_view.setVisibility(View.VISIBLE);
        layout_louzhu_huifu.setVisibility(View.VISIBLE);
    }

    /**
     * Merges one response's page into mList and hands the merged list to the adapter.
     */
    protected void initHuifuListViewState(HuifuDetailEntity response) {
        ArrayList<HuifuDetailInfoEntity> newList = response.datas.huifu;
        if (response.success()) {
            // Java binds && first, so a page-1 refresh or a missing list replaces the list, while
            // later pages append. For example, page 1 with 10 replies and then page 2 with 4
            // leaves 14; a null list on page 1 becomes an empty list and shows the null hint.
            if (mPage == 1 && mIsRefresh || mList == null) {
                mList = newList == null ? new ArrayList<HuifuDetailInfoEntity>() : newList;
            } else if (newList != null) {
                mList.addAll(newList);
            }
            // An empty result shows setNullHintString, falling back to the shared no-data string
            // if that were empty.
            if (mList == null || mList.size() == 0) {
                String s = setNullHintString();
                if (TextUtils.isEmpty(s)) {
                    s = getString(R.string.toast_listview_nodata);
                }
                setNull(s);
            }
            // The entity's list then holds every loaded page, as the adapter's positions count them.
            response.datas.huifu = mList;
        }
        // These run whether or not the response succeeded, so the refresh spinner and the loading
        // dialog stop either way.
        getRightAdapter().setData(mList);
        pullToRefreshListView.onRefreshComplete();
        DialogUtils.dismissLoading();
    }

    @Override
    public void onBackPressed() {
        // The back key and the title's back button share the same unsent-draft check.
        checkOrExit();
    }

    /**
     * 有未提交的回复内容时先确认再退出
     */
    private synchronized void checkOrExit() {
        // An empty draft leaves at once; otherwise finish runs only from the dialog's leave
        // button.
        if ("".equals(edt.getText().toString())) finish();
        else DialogUtils.showNormalDialog(this, "您还有未提交的内容，确认离开吗", "离开", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "等一下", null);
    }

    /**
     * Toggles the foot bar by its current visibility. Views are set GONE or VISIBLE before the 400
     * ms exit or 200 ms enter animation runs on them.
     */
    private void showOrHideFootLayout() {
        if (foot_layout_parent.getVisibility() == View.VISIBLE) {
            foot_layout_parent.setVisibility(View.GONE);
            foot_view.setVisibility(View.GONE);
            AnimationUtils.showAnim(foot_layout_parent, R.anim.anim_exit_toend, 400);
            AnimationUtils.setHideAnimation(foot_view, 400);
            foot_parent.setVisibility(View.GONE);
        } else {
            foot_parent.setVisibility(View.VISIBLE);
            foot_layout_parent.setVisibility(View.VISIBLE);
            foot_view.setVisibility(View.VISIBLE);
            AnimationUtils.showAnim(foot_layout_parent, R.anim.anim_enter_frombottom, 200);
            AnimationUtils.setShowAnimation(foot_view, 200);
        }
    }

    /**
     * Dispatches taps by view id: the foot bar's like and reply buttons, and the header's reply
     * and like actions.
     */
    public void KCPLDetailClick(View view) {
        switch (view.getId()) {
            case R.id.layout_kcpl_detail_foot_layout_dianzan:
                network2Fav(false);
                break;
            case R.id.layout_kcpl_detail_foot_layout_huifu:
                // Points the reply at the selected reply's author and id, shows that author's name
                // as the label and closes the bar.
                tv_edt_aite.setText(entity.datas.huifu.get(target_index).username);
                uid_reply = entity.datas.huifu.get(target_index).uid;
                id_reply = entity.datas.huifu.get(target_index).id;
                showOrHideFootLayout();
                break;
            case R.id.layout_kcpl_main_huifu:
                // Resets the reply target back to the top comment.
                tv_edt_aite.setText(entity.datas.username);
                id_reply = "";
                uid_reply = "";
                break;
            case R.id.layout_kcpl_main_dianzan_layout:
                network2Fav(true);
                break;
        }
    }

    /**
     * 收藏哪个ID，哪个ID的收藏的发生变化
     */
    private void network2Fav(boolean isLouzhu) {
        RequestParams requestParams = new RequestParams("http://www.school.example/index.php?app=mobile&mod=Public&act=doreviewvote");
        // kztype is 6 for expert comments and 5 otherwise. kzid is either the top comment or the
        // reply at target_index.
        requestParams.addBodyParameter("kztype", isZhuanjiaDetail ? "6" : "5");
        requestParams.addBodyParameter("kzid", isLouzhu ? entity.datas.id : entity.datas.huifu.get(target_index).id);
        if (isLouzhu) {
            // type sends 1 when the item is already liked and 0 when it is not. On success the
            // page reloads to show the new state instead of changing it locally.
            requestParams.addBodyParameter("type", entity.datas.isDianzan() ? "1" : "0");
        } else {
            requestParams.addBodyParameter("type", entity.datas.huifu.get(target_index).isFaved() ? "1" : "0");
        }
        InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String s) {
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(s, NormalMsgEntity.class);
                if (normalMsgEntity.success()) {
                    network(true);
                } else {
                    Toast.makeText(App.getInstance().getApplicationContext(), normalMsgEntity.datas.error, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 回复评论
     */
    private void network2SubmitReply() {
        // Forwards to network2Reply; nothing else happens on this path.
        network2Reply();
    }

    /**
     * 对某人回复评论的网络请求
     */
    private void network2Reply() {
        DialogUtils.showLoading(this);
        RequestParams requestParams = new RequestParams("http://www.school.example/index.php?app=mobile&mod=Review&act=addHuiFu");
        requestParams.addBodyParameter("parent_id", entity.datas.id);
        requestParams.addBodyParameter("content", edt.getText().toString());
        // kzid is the top comment's oid, not its id.
        requestParams.addBodyParameter("kzid", entity.datas.oid);
        // An empty target falls back to the top comment, sending its uid as reply_uid and its id
        // as pid. parent_id is always the top comment's id.
        requestParams.addBodyParameter("reply_uid", TextUtils.isEmpty(uid_reply) ? entity.datas.uid : uid_reply);
        requestParams.addBodyParameter("pid", TextUtils.isEmpty(id_reply) ? entity.datas.id : id_reply);
        requestParams.addBodyParameter("kztype", isZhuanjiaDetail ? "3" : "1");
        InitNet.getInstance().httpPost(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String s) {
                DialogUtils.dismissLoading();
                NormalMsgEntity msgEntity = new Gson().fromJson(s, NormalMsgEntity.class);
                if (msgEntity.success()) {
                    // The draft is cleared only on success, so a failed send keeps the text; once
                    // it is cleared, checkOrExit can leave without asking.
                    edt.setText("");
                    toast(msgEntity.datas.message);
                    network(true);
                } else {
                    toast(msgEntity.datas.error);
                }
            }
        });
    }

    /**
     * -1 means no page count is known yet, so getNetWorkData always requests. After each
     * successful response it holds entity.totalPages.
     */
    public int totalPages = -1;

    @Override
    protected void getNetWorkData(int currentPage) {
        // A request goes out when the list is empty, the count is unknown, or currentPage is
        // within the count. For example, with totalPages 3, page 3 loads, but page 4 falls to the
        // else branch and toasts that all data is shown.
        if (mList == null || (mList.size() == 0 || totalPages == -1 || currentPage <= totalPages)) {
            RequestParams requestParams = new RequestParams("http://www.school.example/index.php?app=mobile&mod=Review&act=getListForId");
            requestParams.addBodyParameter("p", currentPage + "");
            requestParams.addBodyParameter("id", id);
            // Ten replies per page.
            requestParams.addBodyParameter("limit", "10");
            if (!TextUtils.isEmpty(id_paixu))
                requestParams.addBodyParameter("order", id_paixu);
            InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
                @Override
                public void click(String s) {
                    // entity is replaced on every response; initHuifuListViewState gives its huifu
                    // every page loaded so far.
                    entity = new Gson().fromJson(s, HuifuDetailEntity.class);
                    if (entity.success()) {
                        totalPages = entity.totalPages;
                        setViewsData();
                        // isFirst is cleared only after a successful parse, and from then on
                        // onResume reloads the page.
                        isFirst = false;
                    } else {
                        toast("网络数据错误!");
                    }
                }
            });
            // Runs as soon as the request is queued, not when it returns.
            setShowHuifu();
        } else {
            // No request is made on this path, so the refresh spinner is stopped here.
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0) {
                String str = setNullHintString();
                if (TextUtils.isEmpty(str))
                    str = getString(R.string.toast_listview_nodata);
                setNull(str);
            }
            toast("已显示全部数据");
        }
    }

    @Override
    protected String setNullHintString() {
        return "没有更多回复了";
    }

    @Override
    protected void onResume() {
        // After the first successful load, returning to this screen reloads it; a non-null
        // tv_dianzan shows the header was already built.
        if (!isFirst && tv_dianzan != null) {
            network(true);
        }
        super.onResume();
    }
}
