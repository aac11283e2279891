/*
 * Shows a quiz built from the WentiListEntity passed in the fragment arguments under
 * "INTENT_ENTITY". It adds one DatiCustomView per question, numbered from 1, to a LinearLayout,
 * along with a submit button. On submit it first checks that every view has an answer and then
 * asks for confirmation. After a 500 ms delay it counts the correct answers. Only when every
 * question is right does it post the paper id with status "1" and finish the activity on success.
 * Any wrong answer offers to rebuild the quiz from the same entity through initViews, either at
 * once or later through the relabelled button.
 */
package com.briveto.lhjy.module.zuoye;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.DatiCustomView;
import com.briveto.lhjy.base.BaseFragment;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.WentiList1Entity;
import com.briveto.lhjy.entity.WentiListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.DialogUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_datiactivity)
public class KechengZuoyeFragment extends BaseFragment {
    @ViewInject(R.id.layout_datiactivity_btn)
    Button btn;
    @ViewInject(R.id.layout_dati_parent)
    LinearLayout layout;
    /**
     * Holds the questions for the whole life of the view; rebuilding the quiz reuses it rather
     * than reading the arguments again.
     */
    WentiListEntity entity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initArguments must run first because initViews reads entity.question_list; the arguments
        // must contain "INTENT_ENTITY" or initViews fails on a null entity.
        initArguments();
        initViews();
    }

    private void initArguments() {
        entity = (WentiListEntity) getArguments().get("INTENT_ENTITY");
    }

    private void initViews() {
        // With no questions the button is hidden and nothing can be submitted.
        if (entity.question_list.size() == 0) {
            btn.setVisibility(View.GONE);
        } else {
            btn.setVisibility(View.VISIBLE);
            btn.setText("提交");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submit();
                }
            });
            for (int i = 0; i < entity.question_list.size(); i++) {
                WentiList1Entity question = entity.question_list.get(i);
                // Questions are added in list order, so child index i in layout is question i,
                // shown as number i + 1.
                DatiCustomView datiCustomView = new DatiCustomView(getActivity(), i + 1, question);
                layout.addView(datiCustomView);
            }
        }
    }

    private void submit() {
        // submit reads answers back from layout's children, so layout must hold only
        // DatiCustomView instances. The first unanswered child stops the check: if the third child
        // is empty, the dialog names question 3.
        for (int i = 0; i < layout.getChildCount(); i++) {
            DatiCustomView datiCustomView = ((DatiCustomView) layout.getChildAt(i));
            if (!datiCustomView.hasAnswered()) {
                DialogUtils.showOneBtnDialog(getActivity(), "第" + (i + 1) + "题未选择答案，请完成答题", "知道了", null);
                return;
            }
        }
        DialogUtils.showNormalDialog(getActivity(), "确定提交答题结果吗?提交后将不可修改!", "提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grading runs 500 ms after the confirm click, not inside it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int now_result = 0;
                        for (int i = 0; i < layout.getChildCount(); i++) {
                            DatiCustomView datiCustomView = ((DatiCustomView) layout.getChildAt(i));
                            if (datiCustomView.checkIsRight()) {
                                now_result++;
                            }
                        }
                        // A pass needs a right answer on every question: 4 right out of 5 opens
                        // the retry dialog. As a result, network2Submit is only ever called with
                        // true here.
                        if (now_result != entity.question_list.size()) {// 答题未全部正确
                            DialogUtils.showNormalDialog(getActivity(), "答题完成！很遗憾，您没有完成作业要求，请认真阅读作业和课程后继续答题!", "重新答题", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The old views are cleared first; otherwise initViews would
                                    // append a second set and submit would check both.
                                    layout.removeAllViews();
                                    initViews();
                                }
                            }, "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Dismissing keeps the graded answers on screen and turns the
                                    // button into a rebuild trigger instead of submit.
                                    btn.setText("重新答题");
                                    btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            layout.removeAllViews();
                                            initViews();
                                        }
                                    });
                                }
                            });
                        } else {
                            network2Submit(true);
                        }
                    }
                }, 500);
            }
        }, "再等等", null);
    }

    /**
     * hasComplete is sent as user_exam_status "1" or "0" along with the paper id.
     */
    private void network2Submit(boolean hasComplete) {
        RequestParams requestParams = new RequestParams("http://www.school-app.example/index.php?app=mobile&mod=Homework&act=dohomework");
        requestParams.addBodyParameter("paper_id", entity.paper_id);
        requestParams.addBodyParameter("user_exam_status", hasComplete ? "1" : "0");
        InitNet.getInstance().httpGet(getActivity(), requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // On success the server's message is shown as a toast and the host activity
                // closes; on failure the error text is shown and the quiz stays open.
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                if (normalMsgEntity.success()) {
                    toast(normalMsgEntity.datas.message);
                    getActivity().finish();
                } else {
                    toast(normalMsgEntity.datas.error);
                }
            }
        });
    }
}
