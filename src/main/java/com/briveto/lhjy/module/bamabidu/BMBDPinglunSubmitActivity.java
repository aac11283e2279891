/*
 * Lets the user write a comment on an article and post it. onCreate reads the article id from the
 * "INTENT_KEY" extra. PinglunSubmitClick handles the back and submit buttons and guards each one
 * with a dialog. Only the confirm button of the submit dialog calls network2Submit, which posts
 * the id and the text and closes the screen when the server reports success.
 */
package com.briveto.lhjy.module.bamabidu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.DialogUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_bmbd_comment_submit)
public class BMBDPinglunSubmitActivity extends BaseActivity {
    String id = "";//文章id

    @ViewInject(R.id.layout_bmdbpl_submit_edt)
    private EditText edt;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves id null, and an empty or missing one shows the error dialog;
        // onCreate does not finish the screen either way.
        id = getIntent().getStringExtra("INTENT_KEY");
        if(TextUtils.isEmpty(id)){
            DialogUtils.showErrorDialog(this);
        }

    }


    public void PinglunSubmitClick(View view) { //点击事件
        switch (view.getId()){
            case R.id.layout_bmdbpl_submit_back:
                // Only text that is exactly empty leaves at once. Whitespace counts as content and
                // brings up the leave-confirmation dialog.
                if("".equals(edt.getText().toString())){ //评论为空的话 返回不提示
                    finish();
                }else {
                    //评论不为空 提示
                    DialogUtils.showNormalDialog(this,"您还有未提交的内容，确认离开吗","离开", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    },"等一下",null);
                }
                break;
            case R.id.layout_bmdbpl_submit_submit:
                // An empty box shows a one-button hint and breaks out before the confirm dialog,
                // so nothing is sent.
                if("".equals(edt.getText().toString())){
                    //没有输入 返回提示
                    DialogUtils.showOneBtnDialog(this,"请输入内容","知道了",null);
                    break;
                }
                DialogUtils.showNormalDialog(this,"确认提交评论吗？提交后不可更改", "提交", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        network2Submit();
                    }
                }, "等一下", null);
                break;
        }

    }


    private void network2Submit() { //评论 提交
        DialogUtils.showLoading(this);

        RequestParams requestParams = new RequestParams("http://www.server.example/index.php?app=mobile&mod=Public&act=addcomment");

        requestParams.addBodyParameter("app_name","public");
        requestParams.addBodyParameter("table_name","zy_topic");
        requestParams.addBodyParameter("row_id",id);
        // content is read when the confirm button is pressed, not when the dialog opened, and
        // row_id carries the id read in onCreate.
        requestParams.addBodyParameter("content",edt.getText().toString());

        InitNet.getInstance().httpPost(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // The loading dialog is dismissed before parsing. On failure the server's error
                // text is shown and the typed text stays for another try.
                DialogUtils.dismissLoading();
                NormalMsgEntity ms = new Gson().fromJson(result,NormalMsgEntity.class);
                if(ms.success()){
                    toast("评论成功!");
                    finish();
                }else {
                    toast(ms.datas.error);
                }
            }
        });

    }

}
