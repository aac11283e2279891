/*
 * Lists the user's notifications page by page through the inherited pull-to-refresh list and lets
 * the user mark one or all as read, reloading the list after each successful change. A signed-out
 * user gets only a dialog that either opens the login screen or closes this one. getNetWorkData
 * fetches a page and stores the server's page count in totalPages, which later requests check
 * before asking for a page past the end. A broadcast receiver registered in onCreate and removed
 * in onDestroy reloads the list on a matching push, and App.messageCenterListActivity points at
 * this instance over the same span.
 */
package com.briveto.lhjy.module.wode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.entity.MessageListEntity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.module.user.LoginActivity;
import com.briveto.lhjy.utils.AppLogger;
import com.briveto.lhjy.utils.DialogUtils;

import org.xutils.http.RequestParams;

public class MessageCenterListActivity extends BaseListActivity<MessageListEntity> {
    MessageCenterListAdapter listAdapter;
    TitleBar titleBar;

    /**
     * -1 means no successful response yet, which turns off the end-of-list check in
     * getNetWorkData.
     */
    public int totalPages = -1;
    BroadcastReceiver pushreceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static reference cleared in onDestroy; code reading it must expect null.
        App.messageCenterListActivity = this;
        setContentView(R.layout.layout_message_center);
        initTitle();
        initViews();
        initBroadcastReceiver();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById( R.id.title_bar );
        titleBar.setTitle("我的通知");
    }

    private void initViews() {
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        // The adapter's callback hands back a message id, which is marked read on the server.
        listAdapter = new MessageCenterListAdapter(MessageCenterListActivity.this, new NormalStringInterface() {
            @Override
            public void click(String id) {
                network2SetRead(id);
            }
        });
        pullToRefreshListView.setAdapter(listAdapter);
        pullToRefreshListView.getRefreshableView().setDividerHeight((int) getResources().getDimension(R.dimen.listview_divider_line2));
        // Signed out: no request is made and the title button is not set up.
        if (!InitUser.getInstance().canUse()) {
            DialogUtils.dismissAll();
            DialogUtils.showNormalDialog(MessageCenterListActivity.this, "当前未登录,登录后使用全部功能，是否登录？", "去登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MessageCenterListActivity.this, LoginActivity.class));
                    // Closes this screen after starting login, so returning from login does not
                    // land here.
                    finish();
                }
            }, "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            toast("长按可设为已读");
            // Loads the list; network(true) is called again after any read change and on a
            // matching push.
            network(true);
            titleBar.setRightBtnText("全部已读");
            titleBar.setRightBtnClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showSimpleDialog(MessageCenterListActivity.this, "是否将所有消息设为已读?", "是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            network2SetAllRead();
                        }
                    });
                }
            });
        }
    }


    @Override
    protected void getNetWorkData(int page) {
        // All pages already loaded: stop refreshing instead of requesting again
        if (mList != null && mList.size() != 0 && totalPages != -1) {
            if (page > totalPages) {
                pullToRefreshListView.onRefreshComplete();
                if (mList == null || mList.size() == 0) {
                    String hintStr = setNullHintString();
                    if (TextUtils.isEmpty(hintStr))
                        hintStr = getString(R.string.toast_listview_nodata);
                    setNull(hintStr);
                }
                toast("已显示全部数据");
                return;
            }
        }
        RequestParams requestParams=new RequestParams("http://www.study-app.example/index.php?app=mobile&mod=User&act=myMessage");
        // The page number is sent as the p field.
        requestParams.addBodyParameter("p",page+"");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String str) {
                MessageListEntity entity=new Gson().fromJson(str,MessageListEntity.class);
                // A response without success() leaves totalPages and the list unchanged.
                if (entity.success()){
                    totalPages = entity.totalPages;
                    // Clearing isFirst lets onResume rebuild and reload this screen.
                    isFirst = false;
                    initListViewState(entity);
                }
            }
        });
    }


    private void network2SetAllRead() {
        RequestParams requestParams=new RequestParams("http://www.study-app.example/index.php?app=mobile&mod=User&act=setMessageAllRead");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String str) {
                NormalMsgEntity data=new Gson().fromJson(str,NormalMsgEntity.class);
                if (data.success()){
                    network(true);
                }else {
                    toast(data.datas.error);
                }
            }
        });
    }
    private void network2SetRead(String id) {
        RequestParams requestParams=new RequestParams("http://www.study-app.example/index.php?app=mobile&mod=User&act=setMessageRead");
        requestParams.addBodyParameter("id",id);
        InitNet.getInstance().httpGet(MessageCenterListActivity.this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String str) {
                NormalMsgEntity data=new Gson().fromJson(str,NormalMsgEntity.class);
                if (data.success()){
                    network(true);
                }else {
                    // A failed single read is only logged, whereas a failed mark-all shows the
                    // server error.
                    Log.e(AppConfig.TAG_Z,data.datas.error);
                }
            }
        });
    }

    public void initBroadcastReceiver() {
        pushreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sender must also put the same action string in the broad_rec extra; a
                // broadcast that matches the filter without it is ignored.
                String action = intent.getStringExtra("broad_rec");
                if ("android.intent.action.MY_BROADCAST".equals(action)) {
                    AppLogger.zhuxuLog("got data need refresh");
                    network(true);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.MY_BROADCAST");
        registerReceiver(pushreceiver, intentFilter);
    }


    @Override
    protected String setNullHintString() {
        return "暂无消息";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initBroadcastReceiver, so each creation has one removal.
        unregisterReceiver(pushreceiver);
        App.messageCenterListActivity = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a first successful load, every resume reruns initViews: a new adapter, the hint
        // toast, a fresh load and the title button set again; if the user signed out meanwhile,
        // the login dialog appears instead.
        if (pullToRefreshListView != null)
            if (!isFirst)
                initViews();
    }
}
