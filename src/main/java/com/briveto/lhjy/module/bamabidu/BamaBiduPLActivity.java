/*
 * Lists the comments on one article, with a header that holds the user's avatar and a button to
 * write a comment. onCreate sets the title and builds the header. initViews then wires up the
 * adapter, reads the article id and calls network(true). getNetWorkData requests one page of
 * comments for that id and records totalPages. Writing a comment needs a logged-in user; otherwise
 * the login dialog is shown, and onResume reloads the list after a page has loaded.
 */
package com.briveto.lhjy.module.bamabidu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.BamaBiduPLEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.IntentUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

/**
 * 父母必读 评论列表
 */
@ContentView(R.layout.layout_bamabidu_pl)
public class BamaBiduPLActivity extends BaseListActivity<BamaBiduPLEntity> {
    /**
     * Stays -1 until the first successful reply; page requests are never skipped while it is -1.
     */
    public int totalPages = -1;
    BamaBiduPLAdapter pinglunListAdapter;
    View headView;
    TextView tv_pinglun;
    CustomNetworkImageview touxiang;
    /**
     * Article id from the "INTENT_KEY" extra. It is sent as row_id for the list and passed on as
     * the target of a new comment.
     */
    String id_wenzhang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        initHeadViews();
        initViews();
    }

    private void initTitle() { //标题
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("评论列表");
    }

    private void initHeadViews() { //头部
        headView = LayoutInflater.from(this).inflate(R.layout.layout_fragment_kecheng_comment, null);
        tv_pinglun = (TextView) headView.findViewById(R.id.layout_fragment_kecheng_comment_pingjia);
        touxiang = (CustomNetworkImageview) headView.findViewById(R.id.layout_fragment_kecheng_comment_touxiang);

        // The default avatar is set first so that a logged-out user still sees one. For a
        // logged-in user, the picture from the stored user info replaces it.
        touxiang.setTouxiangDefault();//初始为 默认头像
        if (InitUser.getInstance().canUse()) {
            touxiang.setRoundedImageUrl(SPHelper.getInstance().getUserInfo().src, InitVolley.getInstance().getImageLoader());
        }
    }

    private void initViews() {
        pinglunListAdapter = new BamaBiduPLAdapter(this);
        pinglunListAdapter.setActivity(this);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        pullToRefreshListView.setAdapter(pinglunListAdapter);

        // The listener reads id_wenzhang at click time, and by then initViews has already assigned
        // it.
        tv_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //发表评论
                if(InitUser.getInstance().canUse()){
                    IntentUtils.intent2BMBDPinglunSubmit(BamaBiduPLActivity.this,id_wenzhang);
                }else {
                    InitUser.getInstance().showUnLoginDialog(BamaBiduPLActivity.this);
                }
            }
        });

        pullToRefreshListView.getRefreshableView().addHeaderView(headView);

        // Must be assigned before network(true) runs, because getNetWorkData sends it as row_id.
        id_wenzhang = getIntent().getStringExtra("INTENT_KEY");

        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        // Uses the same paging rule as the article list. With totalPages 2 and comments loaded,
        // page 2 is requested, and page 3 stops with a toast instead.
        if(mList == null || mList.size() == 0 || totalPages == -1 || page <= totalPages){
            RequestParams requestParams = new RequestParams("http://www.server.example/index.php?app=mobile&mod=Public&act=comment");

            requestParams.addBodyParameter("row_id", id_wenzhang);
            requestParams.addBodyParameter("p", page + "");

            InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    BamaBiduPLEntity pinglunListEntity = new Gson().fromJson(result, BamaBiduPLEntity.class);

                    if (pinglunListEntity.success()) {
                        totalPages = pinglunListEntity.totalPages;
                        initListViewState(pinglunListEntity);
                        isFirst = false;
                    }else {
                        // Unlike the article list, a failed reply here is reported to the user.
                        toast("数据错误，请稍候重试");
                    }
                }
            });
        }else {
            pullToRefreshListView.onRefreshComplete();
            if(mList == null || mList.size() == 0){
                // This class returns "暂无数据", so the string resource fallback is not reached here.
                String hint = setNullHintString();
                if(TextUtils.isEmpty(hint)){
                    hint = getString(R.string.toast_listview_nodata);
                }
                setNull(hint);
            }
            toast("已显示全部数据");
        }


    }

    @Override
    protected String setNullHintString() {
        return "暂无数据";
    }

    @Override
    public void onResume() {
        // Here super.onResume runs first. The reload needs isFirst cleared by a successful page
        // and a list view that has already been set up.
        super.onResume();
        if(!isFirst){
            if(pullToRefreshListView != null){
                network(true);//刷新
            }
        }
    }
}
