/*
 * Balance screen: shows the balance figures and a paged history of balance changes, and lets the
 * user request a withdrawal. Each page load in getNetWorkData first refreshes the balance from
 * getUserLearncoin, then fetches the history page from getUserFlow for MineYueListAdapter. The
 * balance payload is kept in entity and read by the amount field's watcher, which caps the input
 * at the balance. The title bar's right button opens the withdrawal panel, and WDYEClick checks
 * and confirms the amount. A successful withdrawal clears and hides the panel and reloads the
 * list.
 */
package com.briveto.lhjy.module.wode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.entity.MineYueListEntity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.YueEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的-余额
 *
 */
@ContentView(R.layout.layout_mineyue)
public class WodeYueActivity extends BaseListActivity<MineYueListEntity> {
    TitleBar titleBar;
    MineYueListAdapter adapter;

    /**
     * Balance payload from the last successful balance request. It is null until then, and while
     * it is null the amount field accepts no input.
     */
    YueEntity entity;

    /**
     * User id read from the intent under IntentUtils.INTENT_KEY.
     */
    String uid;

    /**
     * Page count from the last successful history response; it stays -1 until one arrives.
     */
    public int totalPages = -1;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        initViews();

        network(true);
    }

    @ViewInject(R.id.layout_mineyue_tixian_layout)
    private RelativeLayout layout_tixian;

    @ViewInject(R.id.layout_mineyue_tixian_edt)
    private EditText edt;

    @ViewInject(R.id.layout_mineyue_tixian_max)
    private TextView tv_tixian_max;

    private void initTitle(){
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我的余额");
        titleBar.setRightBtnText("提现");
        titleBar.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the panel only makes it visible; the amount field keeps whatever text it
                // last held.
                layout_tixian.setVisibility(View.VISIBLE);
            }
        });
    }
    TextView tv_yue,tv_leiji,tv_dongjie;

    private void initViews() {
        uid = getIntent().getStringExtra(IntentUtils.INTENT_KEY);
        tv_dongjie = (TextView) findViewById(R.id.layout_mineyue_tv_dj);
        tv_leiji = (TextView) findViewById(R.id.layout_mineyue_tv_tx);
        tv_yue = (TextView) findViewById(R.id.layout_mineyue_tv);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);
        adapter = new MineYueListAdapter();
        adapter.setActivity(this);
        pullToRefreshListView.setAdapter(adapter);

        network(true);

        edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String content = edt.getText().toString();
                // Without loaded balance data, any typed amount is rejected with the error dialog
                // and the field is cleared. Clearing it calls this watcher again with empty text,
                // which does nothing.
                if (entity == null) {
                    if (!TextUtils.isEmpty(content)) {
                        DialogUtils.showErrorDialog(WodeYueActivity.this);
                        edt.setText("");
                    }
                } else if (!TextUtils.isEmpty(content) && !".".equals(content)) {
                    // 输入金额超过余额时回退为余额
                    if (entity.getBalance() < Double.parseDouble(content)) {
                        // A lone "." is skipped before parsing because Double.parseDouble(".")
                        // throws. An amount above the balance is replaced by the balance text:
                        // with balance 50.5, an input of 60 becomes "50.5" and the cursor moves to
                        // its end. The watcher then runs again on the balance text, which is not
                        // above the balance, so it stops there.
                        edt.setText(entity.balance);
                        edt.setSelection(edt.getText().toString().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * 请求余额数据
     */
    private void network2GetData() {
        RequestParams requestParams = new RequestParams("http://www.app.example/index.php?app=mobile&mod=User&act=getUserLearncoin");
        InitNet.getInstance().httpGet(WodeYueActivity.this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                YueEntity entity = new Gson().fromJson(result, YueEntity.class);
                // On success the payload is stored for the amount watcher and shown as the
                // balance, the withdrawal maximum, the frozen amount and the cumulative total.
                // Otherwise the server's error text is toasted.
                if (entity.success()) {
                    WodeYueActivity.this.entity = entity.datas;
                    tv_yue.setText(entity.datas.balance);
                    tv_tixian_max.setText(entity.datas.balance);
                    tv_dongjie.setText(entity.datas.frozen);
                    tv_leiji.setText(entity.datas.sum_num);
                } else {
                    toast(entity.datas.error);
                }
            }
        });
    }

    @Override
    protected void getNetWorkData(int page) {
        // The balance is requested again on every page load, later pages included, before the
        // history page is handled.
        network2GetData();
        // Same end-of-data rule as the consumption list. With rows shown and totalPages 2, page 3
        // only ends the refresh and toasts, while page 2 is still fetched.
        if (mList != null && mList.size() != 0 && totalPages != -1 && page > totalPages) {
            pullToRefreshListView.onRefreshComplete();
            if (mList == null || mList.size() == 0) {
                String nullString = setNullHintString();
                if (TextUtils.isEmpty(nullString)) {
                    nullString = getString(R.string.toast_listview_nodata);
                }
                setNull(nullString);
            }
            toast("已显示全部数据");
        } else {
            RequestParams params = new RequestParams("http://www.app.example/index.php?app=mobile&mod=User&act=getUserFlow");
            params.addBodyParameter("p", "" + page);
            InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    MineYueListEntity entity = new Gson().fromJson(result, MineYueListEntity.class);
                    if (entity.success()) {
                        totalPages = entity.totalPages;
                        initListViewState(entity);
                    }
                }
            });
        }
    }

    @Override
    protected String setNullHintString() {
        // Hint used when the history list is empty.
        return "暂无余额历史";
    }

    /**
     * Handles the withdrawal panel's buttons. Cancel clears the amount and hides the panel.
     */
    public void WDYEClick(View v) {
        switch (v.getId()) {
            case R.id.layout_mineyue_cancel:
                edt.setText("");
                layout_tixian.setVisibility(View.GONE);
                break;

            case R.id.layout_mineyue_submit:
                // The amount is final so that the confirm dialog's listener sends the same value
                // checked here.
                final String amount = edt.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    toast("请输入提现金额");
                    return;
                }
                // An empty amount, a lone "." and any value of zero or less are each rejected with
                // a toast. The "." test must come before parsing, since parsing it throws.
                if (".".equals(amount) || Double.parseDouble(amount) <= 0) {
                    toast("请输入正确的提现金额");
                    return;
                }

                DialogUtils.showNormalDialog(
                        WodeYueActivity.this,
                        "确定提现吗?",
                        "提现",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                network2Tixian(amount);
                            }
                        },
                        "点错了",
                        null
                );
                break;
        }
    }

    /**
     * 请求提现
     */
    private void network2Tixian(String amount) {
        // Sends the amount as "num" by POST. On success the field is cleared, the panel is hidden,
        // the list is reloaded through network(true) and the server's message is toasted. On
        // failure only the error text is toasted and the panel stays open.
        RequestParams params = new RequestParams("https://www.app.example/index.php?app=mobile&mod=User&act=account_take");
        params.addBodyParameter("num", amount);

        InitNet.getInstance().httpPost(params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                NormalMsgEntity entity = new Gson().fromJson(result, NormalMsgEntity.class);
                if (entity.success()) {
                    edt.setText("");
                    layout_tixian.setVisibility(View.GONE);
                    network(true);
                    toast(entity.datas.message);
                } else {
                    toast(entity.datas.error);
                }
            }
        });
    }
}
