/*
 * Lists the comments of one course in a pull-to-refresh list, 20 per request, under a header
 * holding the user's image and a button to write a comment. onViewCreated builds the header, then
 * the adapter and list, reads the course id from the arguments and calls the inherited
 * network(true); getNetWorkData is the override that sends one request for a given page. Each
 * successful answer saves totalPages and hands the entity to initListViewState, and once a page
 * beyond totalPages is asked for with items already shown, no request is sent. After the first
 * successful load, onResume reloads from the start, so a comment written on the submit screen can
 * show up.
 */
package com.briveto.lhjy.module.kecheng.pinglun;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.base.BaseListFragment;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.PinglunListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.module.AdapterHUb.PinglunAdapter;
import com.briveto.lhjy.utils.IntentUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

/**
 * 课程评论界面
 */
@ContentView(R.layout.layout_base_listview_pulldown)
public class KechengCommentFragment extends BaseListFragment {
    /**
     * 因为有评论框，所以定制一个listview的头部
     */
    View headView;
    /**
     * 点击评论跳转到评论提交界面
     */
    private TextView tv_pinglun;
    /**
     * 头像
     */
    CustomNetworkImageview touxiang;
    /**
     * 评论页的适配器
     */
    PinglunAdapter pinglunListAdapter;
    /**
     * 总共的页数，默认是-1
     */
    public int totalPages = -1;
    /**
     * 课程的ID
     */
    String id;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set on the whole activity window: the soft keyboard pans the window instead of resizing
        // it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initHeadViews();
        initViews();
    }


    private void initHeadViews() {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_kecheng_comment, null);
        //点击评论
        tv_pinglun = (TextView) headView.findViewById(R.id.layout_fragment_kecheng_comment_pingjia);
        //头像
        touxiang = (CustomNetworkImageview) headView.findViewById(R.id.layout_fragment_kecheng_comment_touxiang);
        // The default image is always set; the user's own image is loaded over it only when
        // InitUser reports the user can be used.
        touxiang.setTouxiangDefault();
        if (InitUser.getInstance().canUse()) {
            touxiang.setRoundedImageUrl(SPHelper.getInstance().getUserInfo().src, InitVolley.getInstance().getImageLoader());
        }
    }

    private void initViews() {
        pinglunListAdapter = new PinglunAdapter(getActivity());
        pinglunListAdapter.setActivity(getActivity());
        pinglunListAdapter.setIsKecheng();

        // Looked up in the root view, which exists by now since this runs from onViewCreated, and
        // stored in the inherited field the base class and getNetWorkData use.
        pullToRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.base_listview);
        pullToRefreshListView.setAdapter(pinglunListAdapter);
        tv_pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InitUser.getInstance().canUse()) {
                    //登录了，可以评论
                    IntentUtils.intent2KechengPinglunSubmit(getActivity(), id);
                } else {
                    //没登录，弹对话框
                    InitUser.getInstance().showUnLoginDialog(getActivity());
                }
            }
        });
        // The header is added to the inner ListView, so it scrolls with the comments.
        pullToRefreshListView.getRefreshableView().addHeaderView(headView);
        // Read before network(true) so the first request already carries kzid; the comment button
        // reads id when clicked.
        id = getArguments().getString("INTENT_KEY");
        network(true);
    }

    @Override
    protected void getNetWorkData(int page) {
        // Stops only when items are shown, totalPages is known and the page passes it; with
        // totalPages 3, page 4 ends the refresh and shows the "all shown" toast, while page 3
        // still sends a request.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            //加载完所有页，并刷新完成
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0) {
                String nullHint = setNullHintString();
                if (TextUtils.isEmpty(nullHint)) {
                    nullHint = getString(R.string.toast_listview_nodata);
                }
                setNull(nullHint);
            }
            toast("已显示全部数据");
        } else {
            RequestParams requestParams = new RequestParams("http://www.app.example/index.php?app=mobile&mod=Album&act=getReviewList");
            requestParams.addBodyParameter("limit", "20");
            requestParams.addBodyParameter("kztype", "1");
            requestParams.addBodyParameter("kzid", id);
            requestParams.addBodyParameter("type", "2");
            // p carries the page number as a string; limit fixes the page size at 20.
            requestParams.addBodyParameter("p", page + "");
            InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    PinglunListEntity pinglunListEntity = null;
                    try {
                        pinglunListEntity = new Gson().fromJson(result, PinglunListEntity.class);
                    } catch (JsonSyntaxException e) {
                        // not JSON: a failed answer, below
                    }
                    // A null entity (unparsed answer) and an unsuccessful one both end the refresh
                    // indicator; the toast shows the generic str_error text for the first and the
                    // server's error for the second.
                    if (pinglunListEntity != null && pinglunListEntity.success()) {
                        // Saved on each successful page, so the check above can stop once the last
                        // page is passed.
                        totalPages = pinglunListEntity.totalPages;
                        initListViewState(pinglunListEntity);
                        // Cleared only after a successful answer; onResume waits for that before
                        // reloading.
                        isFirst = false;
                    } else {
                        pullToRefreshListView.onRefreshComplete();
                        toast(pinglunListEntity == null ? getString(R.string.str_error) : pinglunListEntity.error);
                    }
                }
            });
        }
    }

    @Override
    protected String setNullHintString() {
        // Hint for an empty list.
        return "暂无数据";
    }


    @Override
    public void onResume() {
        super.onResume();
        //onresume 加载课程的调用
        if (!isFirst && pullToRefreshListView != null) {
            network(true);
        }
    }
}
