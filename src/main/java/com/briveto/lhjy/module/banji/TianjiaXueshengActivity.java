/*
 * Lets the user add a student to a class, or edit one when the launching intent sets the edit
 * flag. onCreate hooks the title bar's right button to networkSubmit. It then reads the class id,
 * the edit flag and, for edits, the student entity from the intent. Taps on the birthday and sex
 * rows go through TianjiaXueshengClick, whose pickers fill the text views and keep birth_day as a
 * timestamp string. networkSubmit checks all four fields, asks for confirmation, then posts the
 * form; on success an edit closes the screen, while an add can call reInit to clear the form for
 * another student.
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
import com.briveto.lhjy.entity.XueshengListEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.DateUtils;
import com.briveto.lhjy.utils.DialogNormalUtils;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.NormalUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加学生页面
 */
@ContentView(R.layout.layout_tianjiaxuesheng)
public class TianjiaXueshengActivity extends BaseActivity {
    /**
     * 各种控件
     */
    TitleBar titleBar;
    @ViewInject(R.id.layout_tianjiaxuesheng_name_edt)
    private EditText edt_name;//姓名
    @ViewInject(R.id.layout_tianjiaxuesheng_sn_edt)
    private EditText edt_sn;//学号
    @ViewInject(R.id.layout_tianjiaxuesheng_sexy_tv)
    private TextView tv_sexy;//性别
    @ViewInject(R.id.layout_tianjiaxuesheng_birth_tv)
    private TextView tv_birth;//生日
    /**
     * 变成修改页面用到的entity
     */
    XueshengListEntity entity;
    /**
     * 传递过来的id,
     * 班级id
     */
    String id_banji = "";
    /**
     * 是否是修改页面
     */
    boolean is_change = false;
    /**
     * 生日
     */
    String birth_day = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setRightBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                networkSubmit();
            }
        });
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        id_banji = getIntent().getStringExtra("INTENT_KEY");
        //是否是修改学生
        is_change = getIntent().getBooleanExtra("INTENT_KEY_2", false);
        // An empty or absent class id shows an error dialog but does not stop setup; the code
        // below still runs and the same id is later sent as group_id.
        if (TextUtils.isEmpty(id_banji))
            DialogUtils.showErrorDialog(this);
        titleBar.setTitle(is_change ? "修改学生" : "添加学生");
        titleBar.setRightBtnText(is_change ? "修改" : "添加");
        if (is_change) {
            //修改学生
            entity = (XueshengListEntity) getIntent().getExtras().get("INTENT_ENTITY");
            edt_name.setText(entity.name);
            edt_sn.setText(entity.school_sn);
            tv_sexy.setText(entity.sex);
            tv_birth.setText(entity.birthday);
            // The shown birthday is also turned into a timestamp, so an edit passes the birthday
            // check in networkSubmit without picking the date again.
            birth_day = DateUtils.dateToStamp(entity.birthday);//转换成时间戳
        }
    }

    /**
     * 网络提交
     */
    private void networkSubmit() {
        final String name = edt_name.getText().toString();//名字
        if (TextUtils.isEmpty(name)) {
            toast("请输入姓名");
            return;
        }
        final String sn = edt_sn.getText().toString();
        if (TextUtils.isEmpty(sn)) {
            toast("请输入学号");
            return;
        }
        // The sex comes from the text view, which only the list dialog (男 or 女) or entity.sex in
        // edit mode fills.
        final String sex = tv_sexy.getText().toString();
        if (TextUtils.isEmpty(sex)) {
            toast("请选择性别");
            return;
        }
        // The birthday is checked through birth_day rather than the text view, because only the
        // timestamp is sent.
        if (TextUtils.isEmpty(birth_day)) {
            toast("请选择生日");
            return;
        }

        // The request is built only after the user confirms; the cancel button has a null listener
        // and does nothing more.
        DialogUtils.showNormalDialog(this, is_change ? "确定修改学生信息吗?" : "确定添加学生吗?", is_change ? "修改" : "添加", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = new RequestParams("http://www.app-server.example/index.php?app=mobile&mod=Home&act=AddMyBabys");
                params.addBodyParameter("name", name);//名字
                // Any text other than exactly 男 is sent as 2, so a value prefilled from entity.sex
                // must match 男 to be sent as 1.
                params.addBodyParameter("sex", "男".equals(sex) ? "1" : "2");//性别
                params.addBodyParameter("birthday", birth_day);//生日
                params.addBodyParameter("group_id", id_banji);//班级id
                params.addBodyParameter("school_sn", sn);//学号
                // Add and edit use the same endpoint; sending the student id is what makes it an
                // edit.
                if (is_change)
                    params.addBodyParameter("id", entity.id);//修改的学生id
                InitNet.getInstance().httpPost(TianjiaXueshengActivity.this, params, new NormalStringInterface() {
                    @Override
                    public void click(String result) {
                        // success() decides whether datas.message or datas.error is shown.
                        NormalMsgEntity msgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                        if (msgEntity.success()) {
                            toast(msgEntity.datas.message);
                            // An edit closes right away; an add asks whether to enter another
                            // student.
                            if (is_change) {
                                finish();
                                return;
                            }
                            //成功了,是否继续添加
                            DialogUtils.showNormalDialog(TianjiaXueshengActivity.this, "添加成功,是否继续添加?", "继续", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    reInit();
                                }
                            }, "不了", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });

                        } else {
                            toast(msgEntity.datas.error);
                        }

                    }
                });
            }
        }, "点错了", null);


    }

    /**
     * 继续添加
     */
    private void reInit() {
        // Clears the visible fields and birth_day, so the next submit requires a new birthday;
        // id_banji is kept, so the next student goes to the same class.
        edt_name.setText("");
        edt_sn.setText("");
        tv_birth.setText("");
        tv_sexy.setText("");
        birth_day = "";
    }

    /**
     * 点击事件
     *
     * @param view
     */
    public void TianjiaXueshengClick(View view) {
        switch (view.getId()) {
            case R.id.layout_tianjiaxuesheng_birth_layout:
                //选择生日
                if (is_change) {
                    //修改
                    NormalUtils.showDatePickDialog(this, new NormalStringInterface() {
                        @Override
                        public void click(String str) {
                            tv_birth.setText(str);
                            birth_day = DateUtils.dateToStamp(str);
                        }
                    }, entity.getBirthYear(), entity.getBirthMonth(), entity.getBirthDay());
                } else
                    NormalUtils.showDatePickDialog(this, new NormalStringInterface() {
                        @Override
                        public void click(String str) {
                            tv_birth.setText(str);
                            birth_day = DateUtils.dateToStamp(str);
                        }
                    });
                break;
            case R.id.layout_tianjiaxuesheng_sexy_layout:
                //选择性别
                DialogNormalUtils.showListDialog(this, "选择性别", new String[]{"男", "女"}, new NormalStringInterface() {
                    @Override
                    public void click(String str) {
                        tv_sexy.setText(str);
                    }
                });
                break;

            default:
                break;
        }
    }
}
