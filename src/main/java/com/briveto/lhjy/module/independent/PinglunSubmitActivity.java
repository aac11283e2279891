/*
 * Collects written text and a star score for one item and posts them as a new review. The item id
 * comes from INTENT_KEY and the kind from INTENT_KEY_1. PinglunSubmitClick handles the back and
 * submit taps, checking the text and then the score before a confirm dialog calls network2Submit.
 * The screen closes after a successful post; on failure it stays open and shows the server's
 * error.
 */
package com.briveto.lhjy.module.independent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomRatingBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.DialogUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提交评论的界面
 */
@ContentView(R.layout.layout_comment_submit)
public class PinglunSubmitActivity extends BaseActivity {

    @ViewInject(R.id.layout_comment_submit_edt)
    private EditText edt;
    @ViewInject(R.id.layout_comment_submit_ratingbar)
    private CustomRatingBar customRatingBar;

    String id;
    /**
     * Defaults to 1 when the extra is missing. network2Submit sends kztype "1" for 1 and "3" for
     * any other value.
     */
    int type = 0;// 0是专家，1是课程

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = getIntent().getStringExtra("INTENT_KEY");
        type = getIntent().getIntExtra("INTENT_KEY_1", 1);
        // A missing id only shows the error dialog; the screen itself keeps running.
        if (TextUtils.isEmpty(id))
            DialogUtils.showErrorDialog(this);
    }

    public void PinglunSubmitClick(View view) {
        switch (view.getId()) {
            case R.id.layout_comment_submit_back:
                // Leaving with a non-empty draft asks first, and finish runs only from the leave
                // button.
                if ("".equals(edt.getText().toString())) finish();
                else DialogUtils.showNormalDialog(this, "您还有未提交的内容，确认离开吗", "离开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }, "等一下", null);
                break;
            case R.id.layout_comment_submit_submit:
                // Text is checked before the score, so an empty box with no stars reports only the
                // missing text.
                if ("".equals(edt.getText().toString())) {
                    DialogUtils.showOneBtnDialog(PinglunSubmitActivity.this, "请输入内容", "知道了", null);
                    break;
                }
                // Zero stars counts as no score chosen.
                if (customRatingBar.getStarNums() == 0) {
                    DialogUtils.showOneBtnDialog(PinglunSubmitActivity.this, "请选择您的评分", "知道了", null);
                } else {
                    DialogUtils.showNormalDialog(PinglunSubmitActivity.this, "确认提交评论吗？提交后不可更改", "提交", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            network2Submit();
                        }
                    }, "等一下", null);
                }
                break;
        }
    }
    private void network2Submit() {
        DialogUtils.showLoading(this);
        RequestParams requestParams = new RequestParams("http://www.school.example/index.php?app=mobile&mod=Review&act=add");
        // The star count goes as a string, so 4 stars sends "4".
        requestParams.addBodyParameter("score", "" + customRatingBar.getStarNums());
        requestParams.addBodyParameter("content", edt.getText().toString());
        requestParams.addBodyParameter("id", id);
        requestParams.addBodyParameter("kztype", type == 1 ? "1" : "3");
        Log.e(AppConfig.TAG_Z, "teacher id is : " + id);
        InitNet.getInstance().httpPost(PinglunSubmitActivity.this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String s) {
                // The loading dialog is dismissed before parsing, so it closes on both outcomes.
                DialogUtils.dismissLoading();
                NormalMsgEntity ms = new Gson().fromJson(s, NormalMsgEntity.class);
                if (ms.success()) {
                    toast("评论成功!");
                    finish();
                } else {
                    toast(ms.datas.error);
                }
            }
        });
    }
}
