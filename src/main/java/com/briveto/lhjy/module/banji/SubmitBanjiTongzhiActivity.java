/*
 * Screen for sending a notice to one group. The group id and display name arrive as the INTENT_KEY
 * and INTENT_KEY_2 extras, and the name is shown in tv_banji. SubmitBJTZClick routes the submit
 * button to network2Submit. That method checks the title and then the content, asks for
 * confirmation in a dialog, and only on confirm POSTs gid, title and body. A successful reply
 * closes the screen; otherwise the server's error text is shown.
 */
package com.briveto.lhjy.module.banji;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.DialogUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_submit_banjitongzhi)
public class SubmitBanjiTongzhiActivity extends BaseActivity {
    /**
     * Start as empty strings, but initViews overwrites both with getStringExtra, which returns
     * null when an extra is absent.
     */
    String bid = "", banji_name = "";

    TitleBar titleBar;
    @ViewInject(R.id.layout_submit_banjitongzhi_banji)
    TextView tv_banji;
    @ViewInject(R.id.layout_submit_banjitongzhi_edt)
    EditText edt_content;
    @ViewInject(R.id.layout_submit_banjitongzhi_title)
    EditText edt_title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("发送班级通知");
    }

    private void initViews() {
        bid = getIntent().getStringExtra("INTENT_KEY");
        banji_name = getIntent().getStringExtra("INTENT_KEY_2");
        // A missing or empty group id only shows the error dialog. The rest of initViews still
        // runs and sets the name.
        if (TextUtils.isEmpty(bid)) {
            DialogUtils.showErrorDialog(this);
        }
        tv_banji.setText(banji_name);
    }

    public void SubmitBJTZClick(View view) {
        // Only the submit button's id is handled; any other view routed here is ignored.
        switch (view.getId()) {
            case R.id.layout_submit_banjitongzhi_btn:
                network2Submit();
                break;
        }
    }

    private void network2Submit() {
        final String title = edt_title.getText().toString();
        // The title is checked before the content, so with both empty only the title prompt
        // appears. Whitespace-only text passes, because TextUtils.isEmpty checks only for null or
        // zero length.
        if (TextUtils.isEmpty(title)) {
            toast("请填写通知标题");
        } else {
            final String content = edt_content.getText().toString();
            if (TextUtils.isEmpty(content)) {
                toast("请填写通知内容");
            } else {
                // Nothing is sent until the user confirms. The second button gets a null listener.
                DialogUtils.showNormalDialog(this, "确定向班级：" + banji_name + " 发送通知吗?", "发送", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RequestParams params = new RequestParams("http://www.school-app.example/index.php?app=mobile&mod=Message&act=notify_add");
                        params.addBodyParameter("gid", bid);
                        params.addBodyParameter("title", title);
                        params.addBodyParameter("body", content);
                        // Posts with this activity as the context and parses the reply as
                        // NormalMsgEntity.
                        InitNet.getInstance().httpPost(SubmitBanjiTongzhiActivity.this, params, new NormalStringInterface() {
                            @Override
                            public void click(String s) {
                                NormalMsgEntity normalMsgEntity = new Gson().fromJson(s, NormalMsgEntity.class);
                                if (normalMsgEntity.success()) {
                                    toast("发送成功");
                                    finish();
                                } else {
                                    // On failure the error text from datas is toasted and the
                                    // screen stays open with the form still filled in, so it can
                                    // be sent again.
                                    toast(normalMsgEntity.datas.error);
                                }
                            }
                        });
                    }
                }, "点错了", null);
            }
        }
    }
}
