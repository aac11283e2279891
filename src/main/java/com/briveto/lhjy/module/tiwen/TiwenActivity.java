/*
 * Composes and submits a question. The user enters content, picks a category through the type
 * picker and may pick an inviter through TiwenInviterActivity; network2Submit then posts the form.
 * Launch extras choose the mode: a teacher question, a class question, or an open question where
 * an inviter may be chosen. Both pickers report back through onActivityResult, which stores
 * id_fenlei and inviterEntity for the submit step. Leaving by the back key or the title-bar back
 * button goes through showExitDialog, which asks before throwing away unsent input.
 */
package com.briveto.lhjy.module.tiwen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomTXNetworkImageview;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseFileSubmitActivity;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.InviterListEntity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;

import org.xutils.http.RequestParams;

public class TiwenActivity extends BaseFileSubmitActivity {

    EditText edt_content, edt_title;
    /**
     * Set only by the category picker result; submission is refused while it is empty.
     */
    String id_fenlei;
    String id_zhuanjia, id_banji;
    String uid_zhuanjia;
    InviterListEntity inviterEntity;
    /**
     * Read from the launch intent, defaulting to true; when false the inviter row is hidden and
     * the target name row is shown instead.
     */
    boolean canInvite = true;
    String cname;
    /**
     * If both flags are true, isZhuanjia wins, both for typeid and for which extra id is sent.
     */
    boolean isZhuanjia = false, isBanji = false;
    String name = "";
    String title = "";

    LinearLayout layout_customer, layout_yqr;//左 右 选择布局
    LinearLayout layout_name;

    CustomTXNetworkImageview img_inviter;
    TextView tv_inviter, tv_type;
    TextView tv_name;
    View view_inviter;

    TitleBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_zhuanjia_tiwen);

        initTitle();
        // findViews must run before initViews, because initViews sets text and visibility on the
        // views it looks up.
        findViews();
        initViews();

    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("提问");
        titleBar.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitDialog();
            }
        });
    }


    private void findViews() {
        edt_title = (EditText) findViewById(R.id.layout_zhuanjai_tiwen_edt_title);
        edt_content = (EditText) findViewById(R.id.layout_zhuanjai_tiwen_edt);
        gridView = (GridView) findViewById(R.id.layout_zhuanjai_tiwen_grid);
        layout_customer = (LinearLayout) findViewById(R.id.layout_zhuanjai_tiwen_type_layout);
        layout_yqr = (LinearLayout) findViewById(R.id.layout_zhuanjai_tiwen_yqr_layout);
        tv_type = (TextView) findViewById(R.id.layout_zhuanjai_tiwen_type_tv);

        layout_name = (LinearLayout) findViewById(R.id.layout_zhuanjai_tiwen_bottom_name_layout);

        img_inviter = (CustomTXNetworkImageview) findViewById(R.id.layout_zhuanjai_tiwen_inviter_avatar);
        tv_inviter = (TextView) findViewById(R.id.layout_zhuanjai_tiwen_inviter_name);
        view_inviter = findViewById(R.id.layout_zhuanjai_tiwen_yqr_view);
        tv_name = (TextView) findViewById(R.id.layout_zhuanjai_tiwen_bottom_name);

        img_inviter.setImageResource(R.mipmap.default_avatar);
    }

    private void initViews() {
        // Without a usable login no extras are read, and InitUser's not-logged-in dialog is shown
        // instead.
        if (InitUser.getInstance().canUse()) {
            initPicList(null);
            needCrop = false;

            canInvite = getIntent().getBooleanExtra("INTENT_KEY", true);
            isBanji = getIntent().getBooleanExtra("INTENT_KEY_1", false);
            isZhuanjia = getIntent().getBooleanExtra("INTENT_KEY_2", false);
            id_zhuanjia = getIntent().getStringExtra("INTENT_KEY_3");
            id_banji = getIntent().getStringExtra("INTENT_KEY_4");
            name = getIntent().getStringExtra("INTENT_KEY_5");
            uid_zhuanjia = getIntent().getStringExtra("INTENT_KEY_6");
            layout_name.setVisibility(canInvite ? View.GONE : View.VISIBLE);
            // For a teacher question tv_name shows "专家 " followed by the passed name; otherwise it
            // shows the fixed class label.
            tv_name.setText(isZhuanjia ? "专家 " + name : "班级");
            layout_yqr.setVisibility(canInvite ? View.VISIBLE : View.GONE);
            view_inviter.setVisibility(canInvite ? View.VISIBLE : View.GONE);
        } else {
            InitUser.getInstance().showUnLoginDialogNeedFinish(this);
        }
    }

    public void ZhuanjiaTiwenClick(View v) {
        switch (v.getId()) {
            case R.id.layout_zhuanjai_tiwen_submit_btn://提交
                // Checks run in order: category first, then content. Content is trimmed, so text
                // made only of spaces counts as empty. The inviter is checked only after both
                // pass.
                if (TextUtils.isEmpty(id_fenlei)) {
                    toast("请选择问题类型");
                } else if (TextUtils.isEmpty(edt_content.getText().toString().trim())) {
                    toast("请输入问题内容");
                } else {
                    // In invite mode, submitting with no inviter asks for confirmation. The second
                    // button opens the inviter picker instead, and the user has to press submit
                    // again after choosing.
                    if (canInvite && (inviterEntity == null || TextUtils.isEmpty(inviterEntity.uid))) {
                        DialogUtils.showNormalDialog(this, "确定不选择邀请人吗?", "确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                network2Submit();
                            }
                        }, "邀请", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                intent2ChooseInviter();
                            }
                        });
                    } else {
                        network2Submit();
                    }
                }
                break;
            case R.id.layout_zhuanjai_tiwen_type_layout://类型
                IntentUtils.intent2ChooseLeibie(this);
                break;
            case R.id.layout_zhuanjai_tiwen_yqr_layout://邀请人
                if (canInvite) {
                    intent2ChooseInviter();
                } else {
                    // When invitations are off, a tap on the inviter row only explains that they
                    // are not allowed.
                    DialogUtils.showOneBtnDialog(this, "专家问答和班级问答不可邀请其他人回答!", "知道了", null, false);
                }
                break;
        }
    }

    private void intent2ChooseInviter() {
        startActivityForResult(new Intent(this, TiwenInviterActivity.class), IntentUtils.REQUEST_CHOOSE2);
    }

    /**
     * 网络提交
     */
    private void network2Submit() {
        DialogUtils.showLoading(this);
        RequestParams requestParams = new RequestParams("http://www.edu-app.example/index.php?app=wenda&mod=Index&act=doAddWenda");
        // typeid is "1" when isZhuanjia, else "2" when isBanji, else "3". For example,
        // isZhuanjia=false and isBanji=true sends "2" together with class_id.
        requestParams.addBodyParameter("typeid", isZhuanjia ? "1" : isBanji ? "2" : "3");
        if (isZhuanjia) {
            requestParams.addBodyParameter("teacher_id", id_zhuanjia);
        } else if (isBanji) {
            requestParams.addBodyParameter("class_id", id_banji);
        }
        requestParams.addBodyParameter("group_id", id_fenlei);
        // Content is sent untrimmed, even though the check above trimmed it.
        requestParams.addBodyParameter("content", edt_content.getText().toString());

        // A chosen inviter's uid takes priority for at_user. With no inviter, a teacher question
        // sends uid_zhuanjia instead, and other questions send no at_user at all.
        if (inviterEntity != null && !TextUtils.isEmpty(inviterEntity.uid)) {
            Log.e("zhuxu", "传了 at_user  inviterEntity.uid --------------------------  : " + inviterEntity.uid);
            requestParams.addBodyParameter("at_user", inviterEntity.uid);
        } else if (isZhuanjia) {
            Log.e("zhuxu", "传了 at_user --------------------------  : " + uid_zhuanjia);
            requestParams.addBodyParameter("at_user", uid_zhuanjia);
        }

        InitNet.getInstance().httpPost(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String string) {
                // The loading dialog is dismissed before parsing. On failure the server's error
                // text is shown and the screen stays open for another try.
                DialogUtils.dismissLoading();
                NormalMsgEntity entity = new Gson().fromJson(string, NormalMsgEntity.class);
                if (entity.success()) {
                    toast("提问成功!");
                    finish();
                } else {
                    toast(entity.datas.error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch checks both resultCode and requestCode, so a cancelled picker leaves the
        // previous selection untouched.
        if (RESULT_OK == resultCode && requestCode == IntentUtils.REQUEST_CHOOSE) {//选择类型返回
            IDEntity entity = (IDEntity) data.getExtras().get("INTENT_ENTITY");
            id_fenlei = entity.id;
            // tv_type shows the entity's content, while its id becomes the group_id sent on
            // submit.
            tv_type.setText(entity.content);
        } else if (RESULT_OK == resultCode && requestCode == IntentUtils.REQUEST_CHOOSE2) {//邀请人返回
            // Storing inviterEntity also makes the next submit skip the no-inviter confirmation
            // and send this uid as at_user.
            inviterEntity = (InviterListEntity) data.getExtras().get("INTENT_ENTITY");
            img_inviter.setRoundedImageUrl(inviterEntity.src, InitVolley.getInstance().getImageLoader());
            tv_inviter.setText(inviterEntity.name);
        }
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        // The dialog appears when the content field holds any text, even only spaces, or when
        // checkHasNoSubmit returns true; otherwise the screen closes at once.
        if (!TextUtils.isEmpty(edt_content.getText().toString()) || checkHasNoSubmit()) {
            DialogUtils.showSimpleDialog(this, "您还有未提交的内容，退出此界面将失去未提交的内容", "退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
