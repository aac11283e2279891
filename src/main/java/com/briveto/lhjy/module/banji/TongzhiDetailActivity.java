/*
 * Shows one class notice. onCreate sets the title and binds the two title text views before
 * initIntent starts the request, so the callback can fill them. The request fetches the notice by
 * the id passed in the intent. A successful response loads the notice HTML into the web view and
 * sets the title and the creation time formatted by DateUtils. A failed response only shows its
 * error as a toast.
 */
package com.briveto.lhjy.module.banji;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomWebView;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.entity.BanjiTongzhiDetailEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.DateUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通知详情页面
 */
@ContentView(R.layout.layout_tongzhi_detail)
public class TongzhiDetailActivity extends BaseActivity {
    /**
     * 各种控件
     */
    TitleBar titleBar;
    TextView tv_title;
    TextView tv_title2;
    @ViewInject(R.id.layout_tongzhi_detail_tv)
    CustomWebView customWebView;//应该是富文本来添加
    String id;
    BanjiTongzhiDetailEntity tongzhiDetailEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
        initIntent();
    }


    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("班级通知");
    }

    /**
     * 初始化页面
     */
    private void initViews() {
        tv_title = (TextView) findViewById(R.id.layout_tongzhi_detail_title);
        tv_title2 = (TextView) findViewById(R.id.layout_tongzhi_detail_title2);
    }

    /**
     * 初始化得到id请求网络,得到具体数据
     */
    private void initIntent() {
        // The id is not checked here and is sent as given, even if absent.
        id = getIntent().getStringExtra("INTENT_KEY");
        RequestParams params = new RequestParams("http://www.app-server.example/index.php?app=mobile&mod=Message&act=getNotify");
        params.addBodyParameter("id", id);
        InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // The parsed response is kept in a field; the callback only reads it.
                tongzhiDetailEntity = new Gson().fromJson(result, BanjiTongzhiDetailEntity.class);
                if (tongzhiDetailEntity.success()) {
                    //网络请求成功了
                    customWebView.load(tongzhiDetailEntity.datas.getHtmlString());
                    tv_title.setText(tongzhiDetailEntity.datas.title);
                    // ctime is formatted with DateUtils.TYPE_ALL to give the second line under the
                    // title.
                    tv_title2.setText(DateUtils.dateToString(tongzhiDetailEntity.datas.ctime, DateUtils.TYPE_ALL));
                } else {
                    toast(tongzhiDetailEntity.datas.error);

                }
            }
        });


    }


}
