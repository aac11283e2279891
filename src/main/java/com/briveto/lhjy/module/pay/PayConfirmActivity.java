/*
 * Shows a course being bought, lets the user pick WeChat or Alipay and optionally spend points,
 * then asks the server for an order and starts the chosen payment. The course arrives as the
 * INTENT_ENTITY extra. initViews fills the course card and price labels from it, then starts the
 * points request, whose reply decides whether the points row can be used. PayConfirmClick
 * dispatches taps by view id: the method rows switch the checkbox pair, the points row toggles
 * points and the amount shown, and the pay button builds the order URL for network2Pay, which
 * hands a successful reply to pay.
 */
package com.briveto.lhjy.module.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BasePayActivity;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.KechengDetailEntity;
import com.briveto.lhjy.entity.PayResultEntity;
import com.briveto.lhjy.entity.SignResultEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitShare;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 确认支付页面
 *
 * @Package com.briveto.lhjy.module.pay
 */
@ContentView(R.layout.layout_pay_confirm)
public class PayConfirmActivity extends BasePayActivity {
    /**
     * Payment-method checkboxes. changeCheckBoxByChoice always sets exactly one of this pair, and
     * the pay button reads them to choose the paytype.
     */
    @ViewInject(R.id.layout_pay_confirm_alipay_checkbox)
    CheckBox checkBox_alipay;
    @ViewInject(R.id.layout_pay_confirm_wechat_checkbox)
    CheckBox checkBox_wechat;
    /**
     * Points checkbox. checkJifen hides it when the user's credit is below the course's score, and
     * the pay button reads it to send either the score or 0.
     */
    @ViewInject(R.id.layout_pay_confirm_jifen_checkbox)
    CheckBox checkBox_jifen;
    @ViewInject(R.id.layout_pay_confirm_jifen)
    TextView tv_jifen;
    @ViewInject(R.id.layout_pay_confirm_jifen_money)
    TextView tv_jifen_money;
    @ViewInject(R.id.layout_pay_confirm_money_total)
    TextView tv_money_total;
    @ViewInject(R.id.layout_pay_confirm_money_more)
    TextView tv_money_more;
    /**
     * Tappable row around the points checkbox; checkJifen switches whether it is clickable.
     */
    @ViewInject(R.id.layout_pay_confirm_jifen_checkbox_layout)
    LinearLayout layout_jifen;
    /**
     * Notice that there are not enough points; checkJifen shows it only when the credit is too
     * low.
     */
    @ViewInject(R.id.layout_pay_confirm_jifen_buzu)
    TextView tv_jifen_buzu;

    // item控件
    LinearLayout layout_parent;
    /**
     * Views of the included course card; initViews looks them up by id instead of injecting them.
     */
    CustomNetworkImageview img;
    TextView tv_title;
    TextView tv_author;
    LinearLayout layout_redu;
    TextView tv_redu;
    TextView tv_money;
    TextView tv_money_fuhao;
    View view_spacing;
    TitleBar titleBar;

    // 课程实体
    KechengDetailEntity kechengDetailEntity;

    //当前可用积分
    double score_now = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    public void initViews() {
        // Reads the course passed as the INTENT_ENTITY extra. Every later step uses
        // kechengDetailEntity, so the page depends on this extra being present.
        kechengDetailEntity = (KechengDetailEntity) getIntent().getExtras().get("INTENT_ENTITY");
        // money is inherited from BasePayActivity. It is set to the full price here and is not
        // changed in this class when points are toggled.
        money = kechengDetailEntity.price;

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("购买支付");

        layout_parent = (LinearLayout) findViewById(R.id.item_kecheng_list_new_parent);
        img = (CustomNetworkImageview) findViewById(R.id.item_kecheng_list_new_img);
        tv_title = (TextView) findViewById(R.id.item_kecheng_list_new_title);
        tv_author = (TextView) findViewById(R.id.item_kecheng_list_new_author);
        layout_redu = (LinearLayout) findViewById(R.id.item_kecheng_list_new_redu_layout);
        tv_redu = (TextView) findViewById(R.id.item_kecheng_list_new_redu);
        tv_money = (TextView) findViewById(R.id.item_kecheng_list_new_money);
        tv_money_fuhao = (TextView) findViewById(R.id.item_kecheng_list_new_money_fuhao);
        view_spacing = findViewById(R.id.item_kc_list_spacingview);

        // The redu row is hidden on this page. The price is recoloured and its currency sign made
        // visible below.
        layout_redu.setVisibility(View.GONE);

        tv_title.setText(kechengDetailEntity.video_title);
        img.setImageUrl(kechengDetailEntity.imageurl, InitVolley.getInstance().getImageLoader());
        tv_author.setText(kechengDetailEntity.teacher_name);
        tv_jifen.setText(" " + kechengDetailEntity.score);
        tv_jifen_money.setText(" " + kechengDetailEntity.score_money);
        // The total, the amount still to pay and the card price all start at the full price;
        // initMoneyByCheckbox later changes only tv_money_more.
        tv_money_total.setText(kechengDetailEntity.price);
        tv_money_more.setText(kechengDetailEntity.price);
        tv_money.setText(kechengDetailEntity.price);

        tv_money.setTextColor(getResources().getColor(R.color.red_ff4400));
        tv_money_fuhao.setTextColor(getResources().getColor(R.color.red_ff4400));
        tv_money_fuhao.setVisibility(View.VISIBLE);

        // The request is asynchronous, so until the credit reply arrives the points row keeps its
        // layout defaults.
        initJifen();
    }

    /**
     * 变换支付方式选择
     *
     * @param isWX is选择微信支付
     */
    private void changeCheckBoxByChoice(boolean isWX) {
        // Both branches leave exactly one method checked, so the pay branch never sees both
        // ticked.
        if (isWX) {
            checkBox_wechat.setChecked(true);
            checkBox_alipay.setChecked(false);
        } else {
            checkBox_wechat.setChecked(false);
            checkBox_alipay.setChecked(true);
        }
    }

    /**
     * Shows discount_money as the amount to pay when points are ticked, and the full price
     * otherwise. Ticking and then unticking returns tv_money_more to price.
     */
    private void initMoneyByCheckbox() {
        if (checkBox_jifen.isChecked()) {
            // 选择积分
            tv_money_more.setText(kechengDetailEntity.discount_money);

        } else {
            tv_money_more.setText(kechengDetailEntity.price);
        }
    }

    private void initJifen() {
        // Fetches the user's current credit. If the reply is not successful, score_now stays 0 and
        // checkJifen is not called.
        RequestParams requestParams = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Home&act=GetCredit");
        InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                SignResultEntity entity = new Gson().fromJson(result, SignResultEntity.class);
                if (entity.success()) {
                    // score_now must be set before checkJifen compares against it, so both calls
                    // run inside the callback.
                    score_now = entity.datas.getScore();
                    checkJifen();
                }
            }
        });
    }

    private void checkJifen() {
        // Points are usable only when the course's score is not above the credit. For example,
        // score 100 with credit 80 hides the checkbox and shows the notice; with credit 100 the
        // points are usable.
        if (kechengDetailEntity.getScore() > score_now) {
            // 不可使用
            tv_jifen_buzu.setVisibility(View.VISIBLE);
            layout_jifen.setClickable(false);
            checkBox_jifen.setVisibility(View.INVISIBLE);
        } else {
            // 可使用
            layout_jifen.setClickable(true);
            tv_jifen_buzu.setVisibility(View.GONE);
            checkBox_jifen.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Click handler that switches on the view id; ids not listed fall to default and do nothing.
     */
    public void PayConfirmClick(View view) {
        switch (view.getId()) {

            case R.id.layout_pay_confirm_wechat:
                changeCheckBoxByChoice(true);
                break;
            case R.id.layout_pay_confirm_alipay:
                changeCheckBoxByChoice(false);
                break;
            case R.id.layout_pay_confirm_pay:
                // The checks run in order: a method must be chosen, and if WeChat is chosen it
                // must be installed, before any request is made.
                if (!checkBox_wechat.isChecked() && !checkBox_alipay.isChecked()) {
                    // 支付方式未选择
                    DialogUtils.showOneBtnDialog(this, "请选择支付方式", "知道了", null);
                } else if (checkBox_wechat.isChecked() && !InitShare.getInstance().checkInstall(this, SHARE_MEDIA.WEIXIN)) {
                    // 未安装微信客户端
                    toastLong("检测微信客户端失败，请您检查客户端是否已正确安装或更新至最新版本");
                } else {
                    //正常
                    String url = "";
                    // The earlier check ensures one box is ticked, and the pair is exclusive, so
                    // exactly one branch sets url.
                    if (checkBox_wechat.isChecked()) {
                        url = "http://course-app.example/index.php?app=mobile&mod=Video&act=buyOperating&id=" + kechengDetailEntity.vid + "&paytype=wxpay";
                    } else if (checkBox_alipay.isChecked()) {
                        url = "http://course-app.example/index.php?app=mobile&mod=Video&act=buyOperating&id=" + kechengDetailEntity.vid + "&paytype=alipay";
                    }
                    // With points ticked the request sends the course's full score value;
                    // otherwise it sends score=0.
                    if (checkBox_jifen.isChecked()) {
                        url = url + "&score=" + kechengDetailEntity.score;
                    } else {
                        url = url + "&score=0";
                    }
                    RequestParams requestParams = new RequestParams(url);
                    network2Pay(requestParams);
                }
                break;
            case R.id.layout_pay_confirm_jifen_checkbox_layout:
                // Flips the points box, then refreshes the amount still to pay to match.
                checkBox_jifen.setChecked(checkBox_jifen.isChecked() ? false : true);
                initMoneyByCheckbox();
                break;

            default:
                break;
        }
    }


    /**
     * 支付购买课程
     */
    private void network2Pay(RequestParams requestParams) {
        // Adds the uid of the user stored in SPHelper to the request before sending it.
        requestParams.addBodyParameter("uid", SPHelper.getInstance().getUserInfo().uid);
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                PayResultEntity payResultEntity = new Gson().fromJson(result, PayResultEntity.class);
                // Only a successful reply's datas is passed on as the order; otherwise a toast is
                // shown and nothing else happens.
                if (payResultEntity.success()) {
                    pay(payResultEntity.datas);
                } else {
                    toast("支付失败，请稍候再试!");
                }
            }
        });
    }

    /**
     * 调起支付宝支付 or 微信支付
     */
    private void pay(PayResultEntity payResultEntity) {
        // The server reply picks the channel through useWechatPay; the checkbox state at tap time
        // is not consulted here.
        if (payResultEntity.useWechatPay()) {
            wx2Pay(payResultEntity, kechengDetailEntity.vid);
        } else {
            alipay2pay(this, payResultEntity.order_string, new AlipayUtils.PayCallBack() {
                @Override
                public void payReturn(boolean result) {
                    // Only a successful Alipay result opens the result page and closes this one;
                    // on failure the user stays here and can retry.
                    if (result) {
                        // 支付成功
                        IntentUtils.intent2ShowPayResultActivity(PayConfirmActivity.this, result, kechengDetailEntity.vid);
                        finish();
                    }
                }
            });
        }
    }
}
