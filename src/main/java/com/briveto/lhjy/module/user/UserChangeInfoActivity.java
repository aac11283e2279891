/*
 * Edits one profile field, picked by the integer extra under IntentUtils.INTENT_KEY: 0 for the
 * nickname, 1 for the signature and 2 for the phone number. onCreate reads the extras before
 * building the title and views, because both depend on type_num. The text extra prefills the
 * inputs, and only the one matching the type is shown. On submit, check validates that input. For
 * a nickname or signature it posts the value through network2SubmitChange, which sends only
 * non-empty values and closes the screen on success.
 */
package com.briveto.lhjy.module.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.RegUtils;

import org.xutils.http.RequestParams;

public class UserChangeInfoActivity extends BaseActivity {
    EditText edt_name;
    EditText edt_gxqm;
    EditText edt_phone;
    TitleBar titleBar;
    TextView tv_title;



    String title = "";
    /**
     * Holds the text extra. It may be null when the extra is absent.
     */
    String text;
    String hint = "";
    int type_num = 0; // 0 - change name, 1 - 个性签名 , 2 - 修改手机号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_changenickname);
        initIntent();
        initTitle();
        findViews();
        initViews();
    }


    private void initIntent() {
        // Defaults to 0, so a launch without the extra edits the nickname.
        type_num = getIntent().getIntExtra(IntentUtils.INTENT_KEY, 0);
        text = getIntent().getStringExtra(IntentUtils.INTENT_STRING);
        Log.e(AppConfig.TAG_Z, type_num+" : "+text);
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(type_num == 0 ? "修改用户名" : (type_num == 1 ? "修改签名" : "修改手机号"));
    }

    private void findViews() {
        tv_title = (TextView) findViewById(R.id.layout_changenickname_title);
        edt_name = (EditText) findViewById(R.id.layout_changenickname_edt);
        edt_gxqm = (EditText) findViewById(R.id.layout_changenickname_edt2);
        edt_phone = (EditText) findViewById(R.id.layout_changenickname_edt3);
    }

    private void initViews() {
        // This runs before setText, so it applies to the layout's initial text. The guarded block
        // below moves each cursor to the end of the prefilled value.
        edt_name.setSelection(edt_name.getText().toString().length());
        tv_title.setText(type_num == 0 ? "昵称" :  (type_num==1? "签名" : "手机号"));
        edt_name.setVisibility(type_num == 0 ? View.VISIBLE : View.GONE);
        // The same text goes into all three inputs. Only the one matching type_num is visible and
        // read by check().
        edt_name.setText(text);
        edt_gxqm.setVisibility(type_num == 1 ? View.VISIBLE : View.GONE);
        edt_gxqm.setText(text);
        edt_phone.setVisibility(type_num == 2 ? View.VISIBLE : View.GONE);
        edt_phone.setText(text);
        // Skipped when text is null or empty, because text.length() needs a non-null string.
        if (!TextUtils.isEmpty(text)) {
            edt_phone.setSelection(text.length());
            edt_name.setSelection(text.length());
            edt_gxqm.setSelection(text.length());

        }


    }

    /**
     * Reads all three inputs but uses only the one for type_num. An empty nickname or signature
     * gets a toast instead of a request. For any other type, a blank phone value or one that fails
     * RegUtils.isMobileNum gets a toast.
     */
    private void check(){
        String name = edt_name.getText().toString();
        String gxqm = edt_gxqm.getText().toString();
        String mobile = edt_phone.getText().toString();
        if(type_num == 0){
            if(TextUtils.isEmpty(name)){
                toast("请输入要修改的昵称");
            } else {
                network2ChangeNickname(name);
            }
        }else  if (type_num==1) {
            if(TextUtils.isEmpty(gxqm)){
                toast("请输入要修改的签名");
            } else {
                network2ChangeGxqm(gxqm);
            }
        }else if(TextUtils.isEmpty( mobile ) || !RegUtils.isMobileNum(mobile)){
            toast("请输入正确的手机号码");
        }
    }


    private void network2ChangeNickname(String name) {
        network2SubmitChange(name,"");
    }

    private void network2ChangeGxqm(String text) {
        network2SubmitChange("",text);
    }
    private void network2ChangeMobile(String mobile) {
        network2SubmitChange("","");
    }

    /**
     * Empty arguments are left out of the body. The nickname path therefore sends only uname, and
     * the signature path sends only intro. A success response shows a toast and closes the screen.
     * A failure shows datas.error.
     */
    private void network2SubmitChange(String name, String text) {
        RequestParams requestParams = new RequestParams("http://www.edu-app.example/index.php?app=mobile&mod=User&act=saveUser");
        if(!TextUtils.isEmpty(name)){
            requestParams.addBodyParameter("uname",name);
        }
        if(!TextUtils.isEmpty(text)){
            requestParams.addBodyParameter("intro",text);
        }
        InitNet.getInstance().httpPost(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                if (normalMsgEntity.success()) {
                    toast("修改成功");
                    finish();
                } else {
                    toast(normalMsgEntity.datas.error);
                }
            }
        });
    }



    /**
     * Only the submit button's id is handled. Other ids fall through with no action.
     */
    public void ChangeNickNameClick(View view) {
        switch (view.getId()) {
            case R.id.layout_changenickname_btn_submit:
                check();
                break;
        }
    }
}
