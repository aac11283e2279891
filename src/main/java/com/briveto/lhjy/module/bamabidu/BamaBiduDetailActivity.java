/*
 * Shows one article: header image, title, date, read count, intro, comment count and an HTML body,
 * with comment and share actions. onCreate binds the views, reads the article id from the
 * "INTENT_KEY" extra and requests the detail. A successful reply is kept in entity, which both
 * click actions need and which stays null until then. onResume reloads the detail after a
 * successful load, so the shown counts are refreshed when the user comes back from another screen.
 */
package com.briveto.lhjy.module.bamabidu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.Views.CustomWebView;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.entity.BamaBiduDetailEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitShare;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.IntentUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_bamabidu_detail)
public class BamaBiduDetailActivity extends BaseActivity {
    String id;//传过来的id，爸妈必读id
    TitleBar titleBar;
    TextView tv_title,tv_title2,tv_intro,tv_redu,tv_pls; //网页标题，标题2，标题简介，热度，评论数量
    CustomNetworkImageview img; //顶图

    /**
     * Stays null until the first successful reply; both click actions do nothing while it is null.
     */
    BamaBiduDetailEntity entity; //保存下来的数据

    /**
     * Injected through the annotation rather than looked up in initViews like the other views.
     */
    @ViewInject(R.id.layout_bamabidu_detail_tv)
    CustomWebView customWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews runs before initIntent because the reply to the request started there writes
        // into these views.
        initTitle();
        initViews();
        initIntent();
    }

    private void initTitle() { //初始化 标题栏
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("爸妈必读");
    }

    private void initViews() { //初始化 控件 (除了标题栏)
        img = (CustomNetworkImageview) findViewById(R.id.layout_bamabidu_detail_img);
        tv_title = (TextView) findViewById(R.id.layout_bamabidu_detail_title);
        tv_title2 = (TextView) findViewById(R.id.layout_bamabidu_detail_title2);//这里是标题下方 创建时间/小标题
        tv_intro = (TextView) findViewById(R.id.layout_bamabidu_detail_intro);//简介
        tv_redu = (TextView) findViewById(R.id.layout_bamabidu_detail_title2_redu); //热度
        tv_pls = (TextView) findViewById(R.id.layout_bamabidu_detail_plsl);//评论数量
    }

    private void initIntent() {
        id = getIntent().getStringExtra("INTENT_KEY");
        network2GetData();
    }

    private void network2GetData() { //从网络获取详情
        RequestParams requestParams = new RequestParams("http://www.server.example/index.php?app=mobile&mod=Public&act=getTopics");
        requestParams.addBodyParameter("id",id);
        InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                BamaBiduDetailEntity response = new Gson().fromJson(result,BamaBiduDetailEntity.class);
                // On failure any previously loaded entity is kept, so the buttons go on using the
                // earlier data.
                if(response.success()){
                    ///如果成功
                    entity = response;
                    customWebView.load(entity.datas.getHtmlString()); //加载webview
                    tv_title.setText(entity.datas.title);
                    tv_title2.setText(entity.datas.dateline);
                    tv_redu.setText(entity.datas.readcount);
                    // The intro is built as HTML so that the label renders grey. desc is appended
                    // as it stands, so any markup in it is rendered too.
                    tv_intro.setText(Html.fromHtml("<font color='#999999'>简介：</font>" + entity.datas.desc));
                    img.setImageUrl(entity.datas.imageurl, InitVolley.getInstance().getImageLoader());
                    tv_pls.setText(entity.datas.comment_count);

                    // Clearing isFirst enables the reload in onResume.
                    isFirst = false;
                }else {
                    //失败 显示错误信息
                    toast(response.error);
                }
            }
        });
    }

    public void BMBDClick(View view) { //点击事件
        switch (view.getId()) {
            case R.id.layout_bamabidu_detail_pl_layout:
                if(entity != null){
                    // The comment list is opened with the id from the reply, while sharing below
                    // builds its link from the id taken from the intent.
                    IntentUtils.intent2BMBDPinglun(this,entity.datas.id);
                }
                break;
            case R.id.layout_bamabidu_detail_plfx:
                //分享
               if(entity != null){
                   // The link is built from the intent id, while the title and image URL come from
                   // the loaded detail.
                   InitShare.getInstance().startShare(this,"http://www.server.example/wap/class/required_xx.html?id=" + id,entity.datas.title,entity.datas.imageurl,"这篇文章真不错，一起来看看吧", new UMShareListener() {
                       @Override
                       public void onStart(SHARE_MEDIA share_media) {
                           Log.e(AppConfig.TAG_Z,"分享开始");
                       }

                       @Override
                       public void onResult(SHARE_MEDIA share_media) {
                           Log.e(AppConfig.TAG_Z,"分享结果");
                       }

                       @Override
                       public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                           // Errors and cancels are toasted to the user; start and result are only
                           // logged.
                           toast("分享错误");
                           Log.e(AppConfig.TAG_Z,"分享错误 " + throwable.toString());
                       }

                       @Override
                       public void onCancel(SHARE_MEDIA share_media) {
                           toast("分享取消");
                       }
                   });
               }
                break;
        }
    }

    @Override
    protected void onResume() {
        // tv_title is non-null once initViews has run. The reload also needs isFirst to have been
        // cleared by a successful reply.
        if(tv_title != null && !isFirst){
            network2GetData();
        }
        super.onResume();
    }
}
