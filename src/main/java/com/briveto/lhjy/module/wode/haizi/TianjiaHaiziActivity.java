/*
 * Lets a parent look up a child by name, school number and chosen school, then confirm a claim on
 * that child, with the isSubmit flag switching between the two stages. The title-bar button, the
 * bottom button and the keyboard search key all call search, which checks that all three inputs
 * are filled. While isSubmit is false it sends a GET query; on success it fills the info panel and
 * sets isSubmit. The same controls then ask for confirmation and POST the claim, finishing the
 * activity on success. Editing the name or number, or picking another school, calls reinitStatus
 * so that changed input goes back through the query stage.
 */
package com.briveto.lhjy.module.wode.haizi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.entity.IDEntity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.TianjiaHaiziSearchResultEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.DateUtils;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Goal 添加孩子
 */
@ContentView(R.layout.layout_tianjiahaizi)
public class TianjiaHaiziActivity extends BaseActivity {
    @ViewInject(R.id.layout_tianjiahaizi_name1_edt)
    private EditText edt_name;
    @ViewInject(R.id.layout_tianjiahaizi_sn_edt)
    private EditText edt_sn;
    @ViewInject(R.id.layout_tianjiahaizi_school_tv)
    private TextView tv_school;
    @ViewInject(R.id.layout_tianjiahaizi_btn)
    private Button btn;
    @ViewInject(R.id.layout_tianjiahaizi_info_layout)
    private LinearLayout layout_info;
    @ViewInject(R.id.layout_tianjiahaizi_name_edt)
    private TextView tv_name;
    @ViewInject(R.id.layout_tianjiahaizi_birth_tv)
    private TextView tv_birth;
    @ViewInject(R.id.layout_tianjiahaizi_sexy_tv)
    private TextView tv_sexy;
    @ViewInject(R.id.layout_tianjiahaizi_class_edt)
    private TextView tv_class;
    TitleBar titleBar;
    /**
     * Empty until the school picker returns a result; search treats an empty value as no school
     * chosen, and the already-claimed dialog clears it back to empty.
     */
    String id_school = "";
    /**
     * Set in onActivityResult together with id_school. Both requests read its id, and id_school
     * only becomes non-empty from this entity, so it is set whenever search passes its check.
     */
    IDEntity schoolEntity;
    /**
     * False means the next search runs the query; true means it asks for confirmation and posts
     * the claim. It is set true only by a successful query and cleared by reinitStatus.
     */
    boolean isSubmit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("添加孩子");
        titleBar.setRightBtnText("查询");
        titleBar.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void initViews() {
        //键盘搜索键
        edt_sn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is consumed; returning false for any other
                // action leaves its default handling to the system.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        edt_sn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the number after a successful query drops back to the query stage,
                // so the child shown cannot be claimed under a different number.
                if (isSubmit) {
                    reinitStatus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same reset as for the number field, since the name is also sent with the claim.
                if (isSubmit) {
                    reinitStatus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Shared entry for the title bar, the bottom button and the keyboard key. The empty check here
     * is what makes schoolEntity safe to read in network2Submit.
     */
    private void search() {
        String content = edt_sn.getText().toString();
        String name = edt_name.getText().toString();
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(id_school) || TextUtils.isEmpty(name)) {//姓名、学号和学校都不为空才可以查询
            toastTop("请填写孩子姓名学号和学校信息");
            return;
        }
        network2Submit();
    }

    /**
     * 未查询时查询孩子信息，已查询时提交添加
     */
    private void network2Submit() {
        // In the claim stage the POST is sent only from the dialog's confirm button; the other
        // button has no listener and just closes the dialog.
        if (isSubmit) {
            DialogUtils.showNormalDialog(this, "确定添加吗？", "添加", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RequestParams params = new RequestParams("http://www.school-app.example/index.php?app=mobile&mod=Home&act=ReceiveMyBabys");
                    params.addBodyParameter("name", edt_name.getText().toString());
                    params.addBodyParameter("school_sn", edt_sn.getText().toString());
                    params.addBodyParameter("school_id", schoolEntity.id);

                    InitNet.getInstance().httpPost(TianjiaHaiziActivity.this, params, new NormalStringInterface() {
                        @Override
                        public void click(String result) {
                            Gson gson = new Gson();
                            NormalMsgEntity msgEntity = gson.fromJson(result, NormalMsgEntity.class);
                            // On success the server message is shown and the activity finishes; on
                            // failure the error text is shown and the screen stays in the claim
                            // stage.
                            if (msgEntity.success()) {
                                toastTop(msgEntity.datas.message);
                                finish();
                            } else {
                                toastTop(msgEntity.datas.error);
                            }
                        }
                    });
                }
            }, "否", null);

        } else {
            // Query stage: the same three fields are sent as a GET, and nothing on screen changes
            // until the reply arrives.
            RequestParams params = new RequestParams("http://www.school-app.example/index.php?app=mobile&mod=Home&act=SelectMyBabys");
            params.addBodyParameter("name", edt_name.getText().toString());
            params.addBodyParameter("school_sn", edt_sn.getText().toString());
            params.addBodyParameter("school_id", schoolEntity.id);

            InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    Gson gson = new Gson();
                    TianjiaHaiziSearchResultEntity entity = gson.fromJson(result, TianjiaHaiziSearchResultEntity.class);
                    if (entity.success()) {
                        // Both buttons are relabelled to the add action and isSubmit is set, so
                        // the next search goes to the claim branch.
                        titleBar.setRightBtnText("添加");
                        btn.setText("添加");
                        isSubmit = true;
                        tv_name.setText(entity.datas.name);
                        // birthday arrives as a numeric string. It is parsed to a long before
                        // DateUtils formats it with TYPE_ALL.
                        tv_birth.setText(DateUtils.dateToString(Long.parseLong(entity.datas.birthday), DateUtils.TYPE_ALL));
                        tv_sexy.setText(entity.datas.isMan() ? "男" : "女");
                        tv_class.setText(entity.datas.group_name);
                        layout_info.setVisibility(View.VISIBLE);
                        //判断是否已经被认领
                        if (entity.datas.checkHasJiazhang()) {
                            // The child already has a parent. The dialog's button clears the
                            // number and the school and resets the stage, so a new school and
                            // number must be entered and queried before any claim.
                            DialogUtils.showOneBtnDialog(TianjiaHaiziActivity.this, "此学号对应的孩子已被认领，如有疑问请联系客服。", "知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    edt_sn.setText("");
                                    tv_school.setText("");
                                    id_school = "";
                                    reinitStatus();
                                }
                            }, false);
                        }
                    } else {
                        toastTop(entity.datas.error);
                    }

                }
            });
        }
    }

    /**
     * Undoes what a successful query switched on: the flag, both button labels and the info panel.
     * The inputs are left as they are.
     */
    private void reinitStatus() {
        isSubmit = false;
        titleBar.setRightBtnText("查询");
        layout_info.setVisibility(View.GONE);
        btn.setText("查询");
    }


    /**
     * Public View handler for the bottom button and the school row. The bottom button runs search
     * whatever its current label. The school row opens the school picker, whose result arrives in
     * onActivityResult.
     */
    public void TianjiaHaiziClick(View view) {
        switch (view.getId()) {
            case R.id.layout_tianjiahaizi_btn:
                String str_btn = btn.getText().toString();
                if ("认领".equals(str_btn)) {

                    search();
                } else {
                    search();
                }
                break;
            case R.id.layout_tianjiahaizi_school_layout:
                IntentUtils.intent2ChooseSchool(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with the picker's request code is used, so a cancelled pick
        // keeps the previous school.
        if (resultCode == RESULT_OK) {
            if (requestCode == IntentUtils.REQUEST_CHOOSE) {//选择学校
                schoolEntity = (IDEntity) data.getExtras().get(IntentUtils.INTENT_ENTITY);
                id_school = schoolEntity.id;
                tv_school.setText(schoolEntity.content);
                // Choosing a school after a query resets to the query stage, because the child
                // shown was looked up under the old school.
                if (isSubmit) {
                    reinitStatus();
                }
            }
        }
    }
}
