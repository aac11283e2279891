/*
 * Lets the user add or edit their bank card details. On open it fetches the saved card: if one
 * exists it fills the form and titles it as an edit, otherwise as a new card. The bank and the
 * province, city and area come from picker screens started for a result, and onActivityResult
 * stores the choices in the id fields that submit later sends. submit checks every field, asks for
 * confirmation and only then posts the card. Both the title bar button and the layout's submit
 * view lead to submit.
 */
package com.briveto.lhjy.module.user;

import android.content.Intent;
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
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.ProvinceResultEntity;
import com.briveto.lhjy.entity.YHKEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.module.independent.BankListActivity;
import com.briveto.lhjy.module.independent.ProvinceListActivity;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.RegUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_change_yhk)
public class ChangeYHKActivity extends BaseActivity {

    @ViewInject(R.id.layout_change_yhk_name)
    private EditText edt_name;
    @ViewInject(R.id.layout_change_yhk_khsf)
    private TextView tv_kaihushengfen;
    @ViewInject(R.id.layout_change_yhk_khfhdz)
    private EditText edt_kaihudizhi;
    @ViewInject(R.id.layout_change_yhk_khh)
    private TextView tv_kaihuhang;
    @ViewInject(R.id.layout_change_yhk_yhzh)
    private EditText edt_yinhangzhanghu;
    @ViewInject(R.id.layout_change_yhk_sjh)
    private EditText edt_shoujihao;

    /**
     * Hold the picker results and the values loaded from the server; submit requires id_bank and
     * all three region ids to be non-empty. id_bank holds the bank's display text, not a separate
     * code.
     */
    String id_bank;
    String id_province;
    String id_city;
    String id_area;
    String str_province;
    String str_city;
    String str_area;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        network2GetData();
    }

    TitleBar titleBar;
    private void initTitle(){
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        // A placeholder title until network2GetData chooses the add or edit title.
        titleBar.setTitle("-");
        titleBar.setRightBtnText("提交");
        titleBar.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    public void ChangeYHKClick(View view){
        switch (view.getId()){
            case R.id.layout_change_yhk_khfhdz_help:
                // The help dialog only explains where to find the branch address, and its button
                // has no listener.
                DialogUtils.showOneBtnDialog(this,"提示：开户分行地址，可登录相关银行APP或网站，在账户信息中查看开户行。或可直接拨打相关银行客服","知道了",null);
                break;
            case R.id.layout_change_yhk_khsf_layout:
                // REQUEST_CHOOSE2 marks the region picker and REQUEST_CHOOSE the bank picker;
                // onActivityResult uses these codes to tell the two results apart.
                startActivityForResult(new Intent(ChangeYHKActivity.this, ProvinceListActivity.class),IntentUtils.REQUEST_CHOOSE2);
                break;
            case R.id.layout_change_yhk_layout:
                startActivityForResult(new Intent(ChangeYHKActivity.this, BankListActivity.class),IntentUtils.REQUEST_CHOOSE);
                break;
            case R.id.layout_change_yhk_submit:
                submit();
                break;
        }
    }


    private void submit(){
        final String name = edt_name.getText().toString();
        if(TextUtils.isEmpty(name)){
            toast("请输入持卡人姓名");
            return;
        }
        if(TextUtils.isEmpty(id_bank)){
            toast("请选择开户行");
            return;
        }
        // All three region ids must be set, which happens only after a region pick or when the
        // loaded card supplies them.
        if(TextUtils.isEmpty(id_province) || TextUtils.isEmpty(id_city) || TextUtils.isEmpty(id_area)){
            toast("请选择开户省份信息");
            return;
        }
        final String khdz = edt_kaihudizhi.getText().toString();
        if(TextUtils.isEmpty(khdz)){
            toast("请输入开户行地址");
            return;
        }
        final String yhzh = edt_yinhangzhanghu.getText().toString();
        // Only the length is checked: any 16 to 19 characters pass, so a 15- or 20-digit account
        // is rejected.
        if(TextUtils.isEmpty(yhzh) || yhzh.length() < 16 || yhzh.length() > 19){
            toast("请输入正确的银行账户");
            return;
        }
        final String sjh = edt_shoujihao.getText().toString();
        if(TextUtils.isEmpty(sjh) || !RegUtils.isMobileNum(sjh)){
            toast("请输入正确的手机号信息");
            return;
        }
        // Nothing is sent until the user confirms. The values are final so the listener can
        // capture them, and the 点错了 button has no listener.
        DialogUtils.showNormalDialog(this, "确定修改银行卡吗?", "修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams requestParams = new RequestParams("https://www.app-host.example/index.php?app=mobile&mod=Teacher&act=card");
                requestParams.addBodyParameter("account",yhzh);
                requestParams.addBodyParameter("accountmaster",name);
                requestParams.addBodyParameter("accounttype",id_bank);
                requestParams.addBodyParameter("bankofdeposit",khdz);
                requestParams.addBodyParameter("tel_num",sjh);
                // location sends the region label as it is displayed: either the space-joined
                // names set in onActivityResult or the location loaded from the server.
                requestParams.addBodyParameter("location",tv_kaihushengfen.getText().toString());
                requestParams.addBodyParameter("province",id_province);
                requestParams.addBodyParameter("city",id_city);
                requestParams.addBodyParameter("area",id_area);
                InitNet.getInstance().httpPost(requestParams, new NormalStringInterface() {
                    @Override
                    public void click(String result) {
                        NormalMsgEntity normalMsgEntity = new Gson().fromJson(result,NormalMsgEntity.class);
                        if(normalMsgEntity.success()){
                            // On success it shows the server's message text and closes the screen;
                            // on failure it shows the error and keeps the form open for
                            // correction.
                            toast(normalMsgEntity.datas.message);
                            finish();
                        }
                        else{
                            toast(normalMsgEntity.datas.error);
                        }
                    }
                });
            }
        }, "点错了", null);
    }

    private void network2GetData(){
        RequestParams requestParams = new RequestParams("https://www.app-host.example/index.php?app=mobile&mod=Teacher&act=getCard");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                YHKEntity entity = new Gson().fromJson(result,YHKEntity.class);
                if(entity.success()){
                    // A card counts as existing only if the response carries a non-empty account.
                    // A success without one, or any failure, leaves the form empty and titled as a
                    // new card.
                    if(entity.datas != null && !TextUtils.isEmpty(entity.datas.account)){
                        titleBar.setTitle("修改银行卡信息");
                        edt_name.setText(entity.datas.accountmaster);
                        tv_kaihuhang.setText(entity.datas.accounttype);
                        tv_kaihushengfen.setText(entity.datas.location);
                        edt_kaihudizhi.setText(entity.datas.bankofdeposit);
                        edt_yinhangzhanghu.setText(entity.datas.account);
                        edt_shoujihao.setText(entity.datas.tel_num);
                        id_province = entity.datas.province;
                        id_city = entity.datas.city;
                        id_area = entity.datas.area;
                        // id_bank takes the same accounttype text shown in the bank field,
                        // matching how the bank picker stores its choice, so an untouched form
                        // passes submit's bank check.
                        id_bank = entity.datas.accounttype;
                    }
                    else{
                        titleBar.setTitle("新增银行卡信息");
                    }
                }
                else{
                    titleBar.setTitle("新增银行卡信息");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK && requestCode == IntentUtils.REQUEST_CHOOSE){
            // The bank picker returns an IDEntity whose content serves as both the displayed name
            // and id_bank.
            IDEntity entity = (IDEntity) data.getExtras().get(IntentUtils.INTENT_ENTITY);
            tv_kaihuhang.setText(entity.content);
            id_bank = entity.content;
        }
        else if(resultCode == RESULT_OK && requestCode == IntentUtils.REQUEST_CHOOSE2){
            ProvinceResultEntity entity = (ProvinceResultEntity) data.getExtras().get(IntentUtils.INTENT_ENTITY);
            // The label joins the three names with single spaces; for example names A, B and C
            // give "A B C". The ids are kept separately for the request.
            tv_kaihushengfen.setText(entity.str_provicne + " " + entity.str_city + " " + entity.str_area);
            id_province = entity.id_provicne;
            str_province = entity.str_provicne;
            id_city = entity.id_city;
            str_city = entity.str_city;
            id_area = entity.id_area;
            str_area = entity.str_area;
        }
    }
}
