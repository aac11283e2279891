/*
 * Shows one expert's profile page. It reads the expert id from the intent extra "INTENT_KEY",
 * shows an error dialog if the id is empty, and otherwise fetches the expert's details from the
 * server. A successful response fills the header and the favorite icon, then builds four tab
 * fragments that each receive the id, name and uid. Share and favorite clicks act only once a
 * response has been parsed; back works at any time. A static field on App keeps at most one of
 * these pages alive, and hasFaved drives both the favorite request and its icon.
 */
package com.briveto.lhjy.module.zhuanjia;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.Views.CustomRatingBar;
import com.briveto.lhjy.base.BaseFragmentActivity;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.ZhuanjiaDetailInfoEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitShare;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailTabAdapter;
import com.briveto.lhjy.module.zhuanjia.wenda.ZhuanjiaDetailWendaFragemnt;
import com.briveto.lhjy.utils.DialogUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_zhuanjia_detail)
public class ZhuanjiaDetailActivity extends BaseFragmentActivity {
    /**
     * Expert id taken from the intent; when it is null or empty, no request is made and no view is
     * filled.
     */
    String id_zhuanjia;
    /**
     * Holds the last parsed detail response; it stays null until the first response arrives, and
     * the click handler and addBundle read its datas.
     */
    ZhuanjiaDetailInfoEntity detailInfoEntity;
    @ViewInject(R.id.layout_zhuanjiadetail_viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.layout_zhuanjiadetail_tab)
    private TabLayout tabLayout;
    ZhuanjiaDetailKechengFragment zhuanjiaDetailKechengFragment;
    ZhuanjiaCommentFragment zhuanjiaCommentFragment;
    ZhuanjiaDetailWendaFragemnt zhuanjiaDetailWendaFragemnt;
    ZhuanjiaDetailXiangxiFragment zhuanjiaDetailXiangxiFragment;
    KechengDetailTabAdapter viewpagerAdapter;
    /**
     * Tab titles and fragments are parallel lists: index i of one must match index i of the other,
     * in the order introduced in initTab.
     */
    ArrayList<String> fragments_title = new ArrayList<>();
    ArrayList<Fragment> fragments = new ArrayList<>();
    @ViewInject(R.id.layout_zhuanjia_detail_img)
    private CustomNetworkImageview touxiang;
    @ViewInject(R.id.layout_zhuanjia_detail_name)
    private TextView tv_name;
    @ViewInject(R.id.layout_zhuanjia_detail_name_jj)
    private TextView tv_jianjie;
    @ViewInject(R.id.layout_zhuanjia_detail_name_pf)
    private CustomRatingBar ratingBar;
    @ViewInject(R.id.layout_zhuanjia_detail_type)
    private TextView tv_type;
    @ViewInject(R.id.layout_zhuanjia_detail_btn_layout)
    private LinearLayout layout_btn;
    @ViewInject(R.id.layout_kechengdetail_fav_img)
    ImageView btn_shoucang;
    /**
     * Current favorite state. setData sets it from the server, and each successful toggle in
     * network2Fav flips it.
     */
    boolean hasFaved = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing any earlier instance held in App means opening a second expert page closes the
        // first.
        if (App.zhuanjiaDetailActivity != null) {
            App.zhuanjiaDetailActivity.finish();
        }
        App.zhuanjiaDetailActivity = this;
        initIntent();
    }

    /**
     * Only the PersistableBundle variant is overridden, with an empty body, so nothing is written
     * there; the one-argument onSaveInstanceState is left to the superclass.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    private void initIntent() {
        id_zhuanjia = getIntent().getStringExtra("INTENT_KEY");
        // TextUtils.isEmpty is true for both null and "", so a missing extra also takes the error
        // branch.
        if (
                TextUtils.isEmpty(id_zhuanjia)

                )
        {
            DialogUtils.showErrorDialog(this);
        } else {
            initViews();
        }
    }

    private void initViews() {
        // Shows the default avatar while the real image loads; setData sets it again before
        // loading the URL.
        touxiang.setTouxiangDefault();
        ratingBar.setClickable(false);
        network2getData();
    }

    /**
     * Click handler that receives the clicked view. Share and favorite dereference
     * detailInfoEntity, so they pass the guard only after a response was parsed; the two back ids
     * pass regardless.
     */
    public void ZhuanjiaDetailClick(View view) {
        // back leaves even before the expert's data came
        if (detailInfoEntity != null || view.getId() == R.id.layout_kechengdetail_back || view.getId() == R.id.layout_zhuanjia_detail_back) {
            switch (view.getId()) {
                case R.id.layout_zhuanjia_detail_btn2:
                    // Shares a page URL built from the expert's id, together with the name, the
                    // image src and a fixed message; the listener only logs or toasts each
                    // outcome.
                    InitShare.getInstance().startShare(this,
                            "http://www.expert-app.example/wap/class/professQA.html?id="
                                    + detailInfoEntity.datas.id,
                            detailInfoEntity.datas.name,
                            detailInfoEntity.datas.src,
                            "这个专家真不错，快来看看吧", new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {
                                    Log.e(AppConfig.TAG_Z, "分享开始");
                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    Log.e(AppConfig.TAG_Z, "分享结果");
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    toast("分享错误");
                                    Log.e(AppConfig.TAG_Z, "分享错误 " + throwable.toString());
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    toast("分享取消");
                                }
                            });
                    break;
                case R.id.layout_kechengdetail_back:
                case R.id.layout_zhuanjia_detail_back:
                    finish();
                    break;
                case R.id.layout_zhuanjia_detail_btn3:
                    // Favoriting needs a usable user session; otherwise the login dialog is shown
                    // instead of sending a request.
                    if (InitUser.getInstance().canUse()) {
                        network2Fav();
                    } else {
                        InitUser.getInstance().showUnLoginDialog(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Toggles the favorite on the server. type is "0" when already favorited and "1" otherwise.
     * For example, with hasFaved true the request sends 0; on success hasFaved becomes false and
     * the icon switches to shoucang. sctype is always "6".
     */
    private void network2Fav() {
        DialogUtils.showLoading(this);
        RequestParams requestParams = new RequestParams("http://www.expert-app.example/index.php?app=mobile&mod=Public&act=collect");
        requestParams.addBodyParameter("sctype", "6");
        requestParams.addBodyParameter("source_id", id_zhuanjia);
        requestParams.addBodyParameter("type", hasFaved ? "0" : "1");
        InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // The loading dialog is dismissed before parsing, so it is cleared on every
                // response that reaches this callback, whether it succeeds or fails.
                DialogUtils.dismissLoading();
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                if (normalMsgEntity.success()) {
                    toast(normalMsgEntity.datas.message);
                    // The local state flips only when the server reports success; on failure, the
                    // icon and hasFaved keep their old values.
                    hasFaved = !hasFaved;
                    btn_shoucang.setImageResource(hasFaved ? R.mipmap.shoucanged : R.mipmap.shoucang);
                } else {
                    toast(normalMsgEntity.datas.error);
                }
            }
        });
    }

    /**
     * Runs from setData after a successful detail response. addBundle must come first, because
     * fragment arguments have to be set before the fragments are attached.
     */
    private void initTab() {
        zhuanjiaDetailKechengFragment = new ZhuanjiaDetailKechengFragment();
        zhuanjiaCommentFragment = new ZhuanjiaCommentFragment();
        zhuanjiaDetailWendaFragemnt = new ZhuanjiaDetailWendaFragemnt();
        zhuanjiaDetailXiangxiFragment = new ZhuanjiaDetailXiangxiFragment();

        addBundle();

        tabLayout.addTab(tabLayout.newTab().setText("简介"));
        tabLayout.addTab(tabLayout.newTab().setText("咨询"));
        tabLayout.addTab(tabLayout.newTab().setText("课程"));
        tabLayout.addTab(tabLayout.newTab().setText("评价"));

        fragments_title.add("简介");
        fragments_title.add("咨询");
        fragments_title.add("课程");
        fragments_title.add("评价");
        // Order here matches the titles above: intro, consult, courses, comments.
        fragments.add(zhuanjiaDetailXiangxiFragment);
        fragments.add(zhuanjiaDetailWendaFragemnt);
        fragments.add(zhuanjiaDetailKechengFragment);
        fragments.add(zhuanjiaCommentFragment);
        viewpagerAdapter = new KechengDetailTabAdapter(getSupportFragmentManager(), fragments, fragments_title);
        // setupWithViewPager links the tabs to the pager's pages; when viewPager is null, only the
        // manually added tabs remain and they are not linked to any page.
        if (viewPager != null) {
            viewPager.setAdapter(viewpagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }

        // Child 0 of a TabLayout is the strip holding the tab views; styling it draws a vertical
        // divider between adjacent tabs, inset 25 pixels.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);

        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setBackgroundResource(R.color.white);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        linearLayout.setDividerPadding(25);
    }

    /**
     * All four fragments share one Bundle: INTENT_KEY is the expert id, INTENT_KEY_2 the name and
     * INTENT_KEY_3 the uid. Both datas fields are read, so detailInfoEntity must already be
     * loaded.
     */
    private void addBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY", id_zhuanjia);
        bundle.putString("INTENT_KEY_2", detailInfoEntity.datas.name);
        bundle.putString("INTENT_KEY_3", detailInfoEntity.datas.uid);
        zhuanjiaDetailKechengFragment.setArguments(bundle);
        zhuanjiaCommentFragment.setArguments(bundle);
        zhuanjiaDetailWendaFragemnt.setArguments(bundle);
        zhuanjiaDetailXiangxiFragment.setArguments(bundle);
    }

    /**
     * Fetches the expert's details by id. The parsed entity is stored in the field before the
     * success check, and the header and button row are shown only when success() is true.
     */
    private void network2getData() {
        RequestParams requestParams = new RequestParams("http://www.expert-app.example/index.php?app=mobile&mod=Teacher&act=view");
        requestParams.addBodyParameter("id", id_zhuanjia);
        InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                detailInfoEntity = new Gson().fromJson(result, ZhuanjiaDetailInfoEntity.class);
                if (detailInfoEntity.success()) {
                    setData(detailInfoEntity);
                    layout_btn.setVisibility(View.VISIBLE);
                } else {
                    toast("网络数据错误!");
                }
            }
        });
    }

    private void setData(ZhuanjiaDetailInfoEntity zhuanjiaDetailInfoEntity) {
        tv_name.setText(zhuanjiaDetailInfoEntity.datas.name);
        tv_jianjie.setText(zhuanjiaDetailInfoEntity.datas.label);
        // Shows the first video category, or an empty string when the list is null or empty.
        tv_type.setText(zhuanjiaDetailInfoEntity.datas.video_category == null || zhuanjiaDetailInfoEntity.datas.video_category.isEmpty()
                ? "" : zhuanjiaDetailInfoEntity.datas.video_category.get(0));
        ratingBar.setStar(zhuanjiaDetailInfoEntity.datas.getStar());
        touxiang.setTouxiangDefault();
        touxiang.setRoundedImageUrl(zhuanjiaDetailInfoEntity.datas.src, InitVolley.getInstance().getImageLoader());

        // Server state replaces whatever hasFaved held before, and the icon is set to match.
        hasFaved = zhuanjiaDetailInfoEntity.datas.hasFaved();
        btn_shoucang.setImageResource(hasFaved ? R.mipmap.shoucanged : R.mipmap.shoucang);

        // Tabs are built only after a successful load, since their arguments need the expert's
        // name and uid.
        initTab();
    }

    /**
     * Forwards clicks to the consult tab. That fragment field stays null until initTab has run.
     */
    public void ZJWDClick(View view) {
        zhuanjiaDetailWendaFragemnt.ZJWDClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to UMShareAPI, which the share flow started in
        // ZhuanjiaDetailClick uses to deliver its outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still points here. A newer instance sets it in
        // onCreate and finishes this one, so this onDestroy can run after the replacement and must
        // not erase it.
        if (App.zhuanjiaDetailActivity == this) {
            App.zhuanjiaDetailActivity = null;
        }
    }
}
