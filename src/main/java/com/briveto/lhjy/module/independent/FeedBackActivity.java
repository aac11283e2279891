/*
 * Feedback form where the user enters text, a mobile number and optional images, all sent as one
 * multipart request. network2FeedBack checks the number first and then the content, shows a
 * loading dialog, and attaches each non-null file from the inherited image list under an indexed
 * filedata key. Both the back arrow and the back key go through showExitDialog, which asks for
 * confirmation only when text or unsent images remain. findViews assigns the inherited gridView
 * before initViews builds the picture list.
 */
package com.briveto.lhjy.module.independent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseFileSubmitActivity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.RegUtils;

import java.io.File;

import org.xutils.http.RequestParams;

public class FeedBackActivity extends BaseFileSubmitActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_feedback);

        initTitle();
        findViews();
        initViews();

    }

    TitleBar titleBar;

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("意见反馈");

        titleBar.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
    }

    EditText edt_content, edt_phone;

    private void findViews() {
        edt_content = (EditText) findViewById(R.id.layout_feedback_edt);
        edt_phone = (EditText) findViewById(R.id.layout_feedback_edt_phone);
        gridView = (GridView) findViewById(R.id.layout_feedback_grid);
    }

    private void initViews() {
        initPicList(null);
    }

    public void FeedBackClick(View view) {
        switch (view.getId()) {
            case R.id.layout_feedback_submit_btn:
                network2FeedBack();
                break;
        }
    }

    private void network2FeedBack() {
        String phone = edt_phone.getText().toString();
        // An empty field and a number rejected by RegUtils.isMobileNum both stop the submit before
        // the content is checked.
        if (TextUtils.isEmpty(phone) || !RegUtils.isMobileNum(phone)) {
            toast("请输入正确的联系方式");
            return;
        }
        String content = edt_content.getText().toString();
        // Only truly empty text is rejected; content made only of spaces passes this check.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(content)) {
            toast("请输入内容!");
            return;
        }

        DialogUtils.showLoading(this);
        RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=Public&act=dosuggest");
        params.addBodyParameter("content",content);
        params.addBodyParameter("phone",phone);
        // Multipart is required so the File parameters below are uploaded as file parts.
        params.setMultipart(true);
        // Example: with the list [a, null, b], a goes to filedata[0] and b to filedata[1]. The
        // index only advances for files actually added, so the keys have no gaps.
        int i = 0;
        for (File file : getListAdd()) {//添加的图片
            if (file != null)
                params.addBodyParameter("filedata[" + i++ + "]", file);
        }
        InitNet.getInstance().httpPost(FeedBackActivity.this, params, new NormalStringInterface() {
            @Override
            public void click(String response) {
                // The dialog is dismissed before parsing, so it closes on both success and error
                // responses.
                DialogUtils.dismissLoading();
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(response,NormalMsgEntity.class);
                if(normalMsgEntity.success()){
                    toast("我们已收到您的反馈，感谢您的支持!");
                    // The screen closes only after a successful response; on error it stays open
                    // so the input can be corrected and sent again.
                    finish();
                }else{
                    toast(normalMsgEntity.datas.error);
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        // Either non-empty content or a true result from the inherited checkHasNoSubmit triggers
        // the prompt; a typed phone number alone does not.
        if (!TextUtils.isEmpty(edt_content.getText().toString()) || checkHasNoSubmit()) {
            DialogUtils.showSimpleDialog(this, "您还有未提交的内容，退出此界面将失去未提交的内容", "退出", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
