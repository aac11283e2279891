/*
 * Presents a quiz built from the WentiListEntity passed as INTENT_ENTITY, with one DatiCustomView
 * per question stacked in layout_dati_parent. The title bar's right button drives the flow. submit
 * first requires every view to report hasAnswered, then asks for confirmation, then after a 500 ms
 * delay counts the views whose checkIsRight is true. Only when every question is right does
 * network2Submit report completion for the paper and close the screen; otherwise the user can
 * rebuild the views and answer again. initTitle must run before initViews, because initViews reads
 * both entity and titleBar.
 */
package com.briveto.lhjy.module.kecheng.detail;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.DatiCustomView;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.WentiList1Entity;
import com.briveto.lhjy.entity.WentiListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.DialogUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(value = R.layout.layout_datiactivity)
public class DatiActivity extends BaseActivity {

    @ViewInject(R.id.layout_dati_parent)
    LinearLayout layout;

    WentiListEntity entity;

    TitleBar titleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        initViews();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("答题");

        // The launching intent must carry INTENT_ENTITY holding a WentiListEntity, or this lookup
        // and cast cannot succeed.
        entity = (WentiListEntity) getIntent().getExtras().get("INTENT_ENTITY");
    }

    private void initViews() {
        // The button is reset on every build, so after a retry it again submits rather than
        // keeping the retry listener set in the failure dialog.
        titleBar.setRightBtnText("提交");
        titleBar.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Questions are added in list order and numbered from 1 via i + 1, so child index i of
        // layout always matches question_list index i.
        for (int i = 0; i < entity.question_list.size(); i++) {
            WentiList1Entity question = entity.question_list.get(i);
            DatiCustomView datiCustomView = new DatiCustomView(DatiActivity.this, i + 1, question);
            layout.addView(datiCustomView);
        }
    }

    private void submit() {
        // Checks questions in display order and stops at the first unanswered one, naming it by
        // its 1-based number; for example, if child 2 is unanswered, the dialog names question 3.
        for (int i = 0; i < layout.getChildCount(); i++) {
            DatiCustomView datiCustomView = (DatiCustomView) layout.getChildAt(i);
            if (!datiCustomView.hasAnswered()) {
                DialogUtils.showOneBtnDialog(DatiActivity.this,
                        "第" + (i + 1) + "题未选择答案，请完成答题", "知道了", null);
                return;
            }
        }
        DialogUtils.showNormalDialog(DatiActivity.this,
                "确定提交答题结果吗?提交后将不可修改!",
                "提交",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //对答题结果
                        Handler handler = new Handler();
                        // Scoring runs 500 ms after confirmation, on a Handler created on the
                        // thread that handled the click.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int now_result = 0;
                                //验证
                                for (int i = 0; i < layout.getChildCount(); i++) {
                                    DatiCustomView datiCustomView = (DatiCustomView) layout.getChildAt(i);
                                    if (datiCustomView.checkIsRight()) {
                                        now_result++;
                                    }
                                }
                                // A pass requires every answer to be correct. With 5 questions and
                                // 4 right, now_result 4 differs from 5, which leads to the failure
                                // dialog.
                                if (now_result != entity.question_list.size()) {
                                    toast("now result : " + now_result + " : " + entity.question_list.size());
                                    //答题失败
                                    DialogUtils.showNormalDialog(DatiActivity.this,
                                            "答题完成！很遗憾，您没有完成作业要求，请认真阅读作业和课程后继续答题!",
                                            "重新答题",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // The old children are cleared first so that
                                                    // initViews does not stack a second set of questions
                                                    // below the first.
                                                    layout.removeAllViews();
                                                    initViews();
                                                }
                                            },
                                            "知道了",
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Dismissing the failure dialog turns the right
                                                    // button into a retry that rebuilds the questions.
                                                    titleBar.setRightBtnText("重新答题");
                                                    titleBar.setRightBtnClick(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            layout.removeAllViews();
                                                            initViews();
                                                        }
                                                    });
                                                }
                                            });
                                } else {
                                    //答题成功
                                    network2Submit(true);
                                }
                            }
                        }, 500);
                    }
                },
                "再等等",
                null);
    }

    /**
     * Sends paper_id together with user_exam_status, which is 1 when hasComplete is true and 0
     * otherwise; this activity only ever passes true.
     */
    private void network2Submit(final boolean hasComplete) {
        RequestParams requestParams = new RequestParams("http://www.lessons.example/index.php?app=mobile&mod=Homework&act=dohomework");
        requestParams.addBodyParameter("paper_id", entity.paper_id);
        requestParams.addBodyParameter("user_exam_status", hasComplete ? "1" : "0");
        InitNet.getInstance().httpGet(DatiActivity.this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                // On success, shows the server's message and closes; on failure, shows datas.error
                // and stays on the quiz.
                if (normalMsgEntity.success()) {
                    toast(normalMsgEntity.datas.message);
                    finish();
                } else {
                    toast(normalMsgEntity.datas.error);
                }
            }
        });
    }
}
