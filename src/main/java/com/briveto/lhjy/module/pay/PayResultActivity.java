/*
 * Shows the outcome of a course payment and, when the user leaves, sends them to that course's
 * detail page. onCreate reads the INTENT_ID course id and the INTENT_KEY success flag first,
 * because the title and both back paths depend on them.
 */
package com.briveto.lhjy.module.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.utils.AppLogger;
import com.briveto.lhjy.utils.IntentUtils;

/**
 * 支付结果页面
 *
 * @Package com.briveto.lhjy.module.pay
 */
public class PayResultActivity extends BaseActivity {

    TextView tv_result;

    private boolean isSucceed;

    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_result);

        initIntent();
        initTitle();
        findViews();
        initViews();
    }

    private void initIntent() {
        id = getIntent().getStringExtra("INTENT_ID");
        // A missing INTENT_KEY counts as a failed payment.
        isSucceed = getIntent().getBooleanExtra("INTENT_KEY", false);
        AppLogger.i(isSucceed+"");
    }

    private void initTitle() {
        TitleBar actionTitlebar = (TitleBar) findViewById(R.id.title_bar);
        actionTitlebar.setTitle(isSucceed ? "支付成功" : "支付失败");
        actionTitlebar.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title-bar back and system back (onBackPressed) both open the course detail for
                // id and then finish this page.
                IntentUtils.intent2MediaDetail(PayResultActivity.this, id);
                finish();
            }
        });
    }

    private void findViews() {
        tv_result = (TextView) findViewById(R.id.layout_pay_result_tv);
    }

    private void initViews() {
        // Finishes the detail page recorded in App.kechengDetailActivity, if there is one; leaving
        // this page then reopens the detail through intent2MediaDetail.
        if (null != App.kechengDetailActivity) {
            App.kechengDetailActivity.finish();
        }
    }

    @Override
    public void onBackPressed() {
        IntentUtils.intent2MediaDetail(PayResultActivity.this, id);
        finish();
    }
}
