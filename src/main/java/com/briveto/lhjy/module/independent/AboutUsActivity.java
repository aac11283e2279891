/*
 * Shows one of three text pages fetched from the server: the integer extra under "INTENT_KEY"
 * picks both the title bar text and the id sent with the request. The response's HTML is loaded
 * into the web view and its title is written to the title view. onCreate binds the title bar and
 * text views before initIntent runs, because initIntent and its network callback write to both.
 */
package com.briveto.lhjy.module.independent;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomWebView;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.entity.BanjiTongzhiDetailEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_tongzhi_detail)
public class AboutUsActivity extends BaseActivity {
    //关于我们 1
//  服务条款2
//    积分规则 3

    int type = 0;//1是关于我们 2是服务条款 3是积分规则

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        initViews();
        initIntent();
    }

    TitleBar titleBar;

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);

    }

    TextView tv_title, tv_title2;

    private void initViews() {
        tv_title = (TextView) findViewById(R.id.layout_tongzhi_detail_title);
        tv_title2 = (TextView) findViewById(R.id.layout_tongzhi_detail_title2);
        // Both title views are hidden here, so the title text set later from the response stays
        // out of view.
        tv_title.setVisibility(View.GONE);
        tv_title2.setVisibility(View.GONE);
    }

    @ViewInject(R.id.layout_tongzhi_detail_tv)
    CustomWebView customWebView;

    BanjiTongzhiDetailEntity tongzhiDetailEntity;

    private void initIntent() {
        type = getIntent().getIntExtra("INTENT_KEY", 0);
        // Example: type 2 gives the title "服务条款" and id "2", while type 0 or 5 gives the third
        // title and id "7".
        titleBar.setTitle(1 == type ? "关于" : 2 == type ? "服务条款" : "积分规则");
        RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=Home&act=aboutUs");
        params.addBodyParameter("id", 1 == type ? "1" : 2 == type ? "2" : "7");
        InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
            @Override
            public void click(String response) {
                // On success, datas supplies both the HTML and the title; otherwise its error text
                // is shown as a toast.
                tongzhiDetailEntity = new Gson().fromJson(response, BanjiTongzhiDetailEntity.class);
                if (tongzhiDetailEntity.success()) {
                    customWebView.load(tongzhiDetailEntity.datas.getAboutUSHtmlString());
                    tv_title.setText(tongzhiDetailEntity.datas.title);
                } else {
                    toast(tongzhiDetailEntity.datas.error);
                }
            }
        });

    }
}
