/*
 * Shows the detail screen for one course. It loads the course record by the id passed in the
 * intent, sets up the embedded video player and four tabbed fragments, and gates playback by
 * whether the course is free, bought or only viewable as a trial. Control runs from onCreate
 * through initIntent and initData into network callbacks. The info callback builds the tabs and
 * calls initVideoViews, which then requests the saved play position. Once playback starts, a 300
 * ms Handler loop copies the player position into shared fields, stops trial playback at the test
 * time, and restores the overlay when the player reaches state 6. Pressing back on a free or
 * bought course posts the progress percentage before the activity finishes.
 */
package com.briveto.lhjy.module.kecheng.detail;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.DragFloatActionButton;
import com.briveto.lhjy.Views.VideoHintView;
import com.briveto.lhjy.Views.jzvideoplay.MyJZVideoPlayerStandard;
import com.briveto.lhjy.base.BaseFragmentActivity;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.entity.KechengDetailEntity;
import com.briveto.lhjy.entity.KechengPercentEntity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.WentiListEntity;
import com.briveto.lhjy.interfaces.NormalBooleanInterface;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitShare;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.module.kecheng.pinglun.KechengCommentFragment;
import com.briveto.lhjy.utils.DateUtils;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The xUtils annotations bind the layout and the view fields below; the code reads these fields
 * from initIntent onward, after super.onCreate has returned.
 */
@ContentView(R.layout.layout_kechengdetail)
public class KechengDetailActivity extends BaseFragmentActivity {

    /**
     * Embedded player, configured in initVideoViews. In fullscreen a second player instance,
     * reached through getSecondJZVideoPlayer, does the playing, so fullscreen settings and
     * positions are taken from that instance.
     */
    @ViewInject(R.id.layout_kechengdetail_view)
    private MyJZVideoPlayerStandard myJZVideoPlayerStandard;
    /**
     * Overlay over the player that carries the title, fee text and the start and buy buttons.
     * startPlay hides it; showStopPayViews or the polling loop's state 6 branch shows it again.
     */
    @ViewInject(R.id.layout_kechengdetail_view_back_layout)
    private RelativeLayout layout_video_back;
    @ViewInject(R.id.layout_kechengdetail_view_back_layout_fufei1)
    private TextView tv_video_fufei1;
    @ViewInject(R.id.layout_kechengdetail_view_back_layout_fufei2)
    private TextView tv_video_fufei2;
    @ViewInject(R.id.layout_kechengdetail_view_back_layout_title)
    private TextView tv_video_title; // 视频的标题
    @ViewInject(R.id.layout_kechengdetail_view_back_layout_author)
    private TextView tv_video_author; // 视频的作者
    @ViewInject(R.id.layout_kechengdetail_view_back_layout_start)
    private Button btn_video_start;
    @ViewInject(R.id.layout_kechengdetail_view_back_layout_buy)
    private Button btn_video_buy;
    @ViewInject(R.id.layout_kechengdetail_view_back_layout_title_back)
    private LinearLayout tv_video_title_layout;
    @ViewInject(R.id.layout_kechengdetail_view_back_loading_parent)
    private LinearLayout layout_loading; // 视频加载的view
    /**
     * Holds at most one VideoHintView. The first trial start adds it and later starts reuse it.
     */
    @ViewInject(R.id.layout_kechengdetail_hint_layout)
    private LinearLayout layout_hint; // 提示
    @ViewInject(R.id.layout_kechengdetail_tab)
    private TabLayout tabLayout;
    @ViewInject(R.id.layout_kechengdetail_viewpager)
    private ViewPager viewPager;
    /**
     * The answer button is made visible only when the homework request succeeds with at least one
     * question.
     */
    @ViewInject(R.id.layout_kechengdetail_dati)
    private DragFloatActionButton layout_dati_btn;
    @ViewInject(R.id.layout_kechengdetail_fav_img)
    private ImageView img_fav; // 收藏
    @ViewInject(R.id.layout_kechengdetail_btn_layout)
    private LinearLayout layout_btn;
    @ViewInject(R.id.layout_kechengdetail_buy_layout)
    private LinearLayout layout_buy;
    @ViewInject(R.id.layout_kechengdetail_buy)
    private TextView tv_buy; // 购买

    /**
     * Course id from the "INTENT_KEY" extra. It is sent as aid, video_id or source_id in every
     * request and forwarded to the fragments.
     */
    String id_kecheng;
    /**
     * Assigned only when the homework request returns; the answer-button click passes its datas
     * on.
     */
    WentiListEntity wentiListEntity;
    boolean isFirst = true;

    /**
     * viewpager
     */
    KechengDetailTabAdapter viewpagerAdapter;
    /**
     * The four tab fragments are created in initTab. The chapter fragment gets its arguments
     * separately in the info callback because it also needs the video category.
     */
    KechengCommentFragment kechengCommentFragment;
    KechengZhangjieFragment kechengZhangjieFragment;
    KechengXiangxiFragment kechengXiangxiFragment;
    KechengZhuanjiaFragment kechengZhuanjiaFragment;
    /**
     * Set true by the first startPlay, so every later start goes through the branch that rewinds
     * to zero before tracking resumes.
     */
    boolean hasPlayed = false;

    /**
     * Parallel lists indexed by tab position: entry i of fragments is shown under title i.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> fragments_title = new ArrayList<>();
    /**
     * nowTime_temp is the latest raw player reading. nowTime takes it only when the trial limit is
     * not crossed, and totalTime is refreshed at the same moment. getPercent divides nowTime by
     * totalTime.
     */
    long totalTime = 0, nowTime = 0, nowTime_temp = 0;
    KechengDetailEntity kechengDetailEntity;

    /**
     * Gate for the polling runnable: while false, the loop keeps rescheduling itself but skips
     * every reading. It is cleared when the trial ends, in onPause, and during the rewind in
     * startPlay.
     */
    boolean targetVideoTimeSwitch = true;
    Handler handler_count_video = new Handler();
    Runnable runnable;
    /**
     * Saved-position response. The resume dialog reads its position, and that dialog runs only
     * when needSeek was set from this same response.
     */
    KechengPercentEntity kechengPercentEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // App's static field keeps a single detail screen: an existing one is finished before this
        // one registers itself.
        if (App.kechengDetailActivity != null)
            App.kechengDetailActivity.finish();
        App.kechengDetailActivity = this;
        initIntent();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

    }

    /**
     * Without an id, only the error dialog appears and its button finishes the activity. With an
     * id, the activity is registered with App and loading begins.
     */
    private void initIntent() {
        id_kecheng = getIntent().getStringExtra("INTENT_KEY");
        if (TextUtils.isEmpty(id_kecheng)) {
            DialogUtils.showOneBtnDialog(this, "数据错误，请重试!", "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        } else {
            App.getInstance().addKechengActivity(this);
            initData();
        }
    }


    /**
     * The tab titles and the fragments list must stay in the same order: 详细 maps to Xiangxi, 专家 to
     * Zhuanjia, 更多 to Zhangjie, and 评论 to Comment.
     */
    private void initTab() {
        kechengCommentFragment = new KechengCommentFragment();
        kechengZhangjieFragment = new KechengZhangjieFragment();
        kechengXiangxiFragment = new KechengXiangxiFragment();
        kechengZhuanjiaFragment = new KechengZhuanjiaFragment();
        tabLayout.addTab(tabLayout.newTab().setText("详细"));
        tabLayout.addTab(tabLayout.newTab().setText("专家"));
        tabLayout.addTab(tabLayout.newTab().setText("更多"));
        tabLayout.addTab(tabLayout.newTab().setText("评论"));

        fragments_title.add("详细");
        fragments_title.add("专家");
        fragments_title.add("更多");
        fragments_title.add("评论");
        // addBundle calls setArguments on fragments constructed just above, so it must run after
        // them and before the adapter receives the list.
        addBundle();
        fragments.add(kechengXiangxiFragment);
        fragments.add(kechengZhuanjiaFragment);
        fragments.add(kechengZhangjieFragment);
        fragments.add(kechengCommentFragment);
        viewpagerAdapter = new KechengDetailTabAdapter(getSupportFragmentManager(), fragments, fragments_title);
        if (viewPager != null) {
            viewPager.setAdapter(viewpagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        // The TabLayout's first child is cast to the LinearLayout that holds the tab views. This
        // lets vertical dividers be drawn between tabs, inset by 25 pixels top and bottom.
        LinearLayout linearLayout = ((LinearLayout) tabLayout.getChildAt(0));
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setBackgroundResource(R.color.white);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        linearLayout.setDividerPadding(25);
    }


    /**
     * One Bundle carrying only the course id is shared by three fragments. The chapter fragment is
     * left out here and later gets its own bundle with an extra key.
     */
    private void addBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY", id_kecheng); // 视频id
        kechengCommentFragment.setArguments(bundle);
        kechengXiangxiFragment.setArguments(bundle);
        kechengZhuanjiaFragment.setArguments(bundle);
    }

    private void initData() {
        if (TextUtils.isEmpty(id_kecheng))
            DialogUtils.showOneBtnDialog(this, "数据错误，请重试!", "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }, false);
        else {
            // Course info is requested for everyone. The homework request is made only when
            // InitUser reports the user can use the app; otherwise the answer button is hidden at
            // once.
            network2GetKechengInfo();
            if (InitUser.getInstance().canUse())
                network2GetKechengHomework();
            else
                layout_dati_btn.setVisibility(View.GONE);
        }
    }

    /**
     * Sends type "1" and aid set to the course id, then parses the reply into KechengDetailEntity.
     * On success it clears the title bar background, builds the tabs, hands the chapter fragment
     * the id plus datas.video_category, sets up the player and shows the bottom button row. On
     * failure it toasts datas.error.
     */
    private void network2GetKechengInfo() {
        RequestParams params = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Album&act=watch");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("aid", id_kecheng);
        InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
            @Override
            public void click(String content) {
                KechengDetailEntity entity = new Gson().fromJson(content, KechengDetailEntity.class);
                if (entity.success()) {
                    tv_video_title_layout.setBackgroundColor(Color.TRANSPARENT);
                    // initTab must come first, because kechengZhangjieFragment is created there
                    // and would still be null for the setArguments call below.
                    initTab();
                    Bundle bundle = new Bundle();
                    bundle.putString("INTENT_KEY", id_kecheng);
                    bundle.putString("INTENT_KEY_2", entity.datas.video_category);
                    kechengZhangjieFragment.setArguments(bundle);
                    initVideoViews(entity);
                    layout_btn.setVisibility(View.VISIBLE);
                } else {
                    toast(entity.datas.error);
                }
            }
        });
    }

    /**
     * The answer button ends up visible only for a successful reply with a non-empty
     * question_list; every other outcome hides it.
     */
    private void network2GetKechengHomework() {
        RequestParams params = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Homework&act=homework");
        params.addBodyParameter("video_id", id_kecheng);
        InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
            @Override
            public void click(String content) {
                wentiListEntity = new Gson().fromJson(content, WentiListEntity.class);
                if (wentiListEntity.success()) {
                    if (wentiListEntity.datas.question_list.size() > 0)
                        layout_dati_btn.setVisibility(View.VISIBLE);
                    else
                        layout_dati_btn.setVisibility(View.GONE);
                } else
                    layout_dati_btn.setVisibility(View.GONE);
                isFirst = false;
            }
        });
    }


    /**
     * Stores entity.datas in kechengDetailEntity, which every later click and the polling loop
     * read. An empty video_address shows an error dialog and skips all player setup, so the
     * loading view stays visible.
     */
    private void initVideoViews(KechengDetailEntity entity) {
        kechengDetailEntity = entity.datas;
        if (TextUtils.isEmpty(kechengDetailEntity.video_address)) {
            DialogUtils.showErrorDialog(this);
            toast("课程地址解析错误，请联系客服人员!");
        } else {
            myJZVideoPlayerStandard.setUpM(kechengDetailEntity.video_address, 0, kechengDetailEntity.video_title);
            // Seeking is capped at the trial length from getTestTimeInt, whatever the course's
            // purchase state.
            myJZVideoPlayerStandard.setMaxSeek(kechengDetailEntity.getTestTimeInt());
            Glide.with(this).load(kechengDetailEntity.imageurl).into(myJZVideoPlayerStandard.thumbImageView);
            // Before play, only the fifth of the seven control flags is VISIBLE; startPlay later
            // turns the first six on.
            myJZVideoPlayerStandard.setAllControlsVisiblity(View.GONE, View.GONE
                    , View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
            myJZVideoPlayerStandard.setBottomProgressBarTouchable(true);
            myJZVideoPlayerStandard.setMBottomProgressBarTouchable(true);
            // The player's back control calls onBackPressed only when it reports true.
            myJZVideoPlayerStandard.setBackClick(new NormalBooleanInterface() {
                @Override
                public void click(boolean bool) {
                    if (bool)
                        onBackPressed();
                }
            });

            // On a playing callback, if the server asked for a seek and the course is bought or
            // free, needSeek is cleared first so the prompt appears once, then playback pauses.
            // "跳转" seeks to the saved position and posts startClick to the player once the
            // MediaPlayer reports the seek complete. "否" calls startClick directly and continues
            // from the current position.
            myJZVideoPlayerStandard.setPlayingInterface(new NormalStringInterface() {
                @Override
                public void click(String content) {
                    // 这里可以判定用户如果没有购买，不需要弹出
                    if (needSeek && (kechengDetailEntity.is_buy || kechengDetailEntity.isFree())) {
                        needSeek = false;
                        JZMediaManager.pause();
                        myJZVideoPlayerStandard.onStatePause();
                        DialogUtils.showNormalDialog(KechengDetailActivity.this, "检测到您上次观看到 " + JZUtils.stringForTime(kechengPercentEntity.datas.getPositionTime()) + " ,是否跳转到该进度?", "跳转", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e(AppConfig.TAG_Z, "getPositionTime " + kechengPercentEntity.datas.getPositionTime());
                                JZMediaManager.instance();
                                JZMediaManager.seekTo(kechengPercentEntity.datas.getPositionTime());
                                // The seek-complete listener is attached only when the
                                // JZMediaSystem MediaPlayer exists; otherwise the seek is issued
                                // with nothing set to resume playback afterwards.
                                if (((cn.jzvd.JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer != null) ((cn.jzvd.JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                                    @Override
                                    public void onSeekComplete(MediaPlayer mp) {
                                        Log.e(AppConfig.TAG_Z, "onSeekComplete2");
                                        myJZVideoPlayerStandard.post(myJZVideoPlayerStandard::startClick);
                                    }
                                });
                            }
                        }, "否", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                myJZVideoPlayerStandard.startClick();
                            }
                        });

                    }
                }
            });

            // Fullscreen plays in the second player instance, so the trial seek cap has to be
            // applied to it each time the window goes fullscreen.
            myJZVideoPlayerStandard.setWindowFullScreenListener(new NormalStringInterface() {
                @Override
                public void click(String content) {
                    myJZVideoPlayerStandard.getSecondJZVideoPlayer().setMaxSeek(kechengDetailEntity.getTestTimeInt());
                }
            });

            tv_video_fufei1.setVisibility(View.VISIBLE);
            tv_video_fufei2.setVisibility(View.VISIBLE);
            btn_video_start.setVisibility(View.VISIBLE);

            // Three cases. A paid, unbought course shows the buy button, the trial length, the
            // price and the bottom buy bar. A bought or free course hides the buy controls and
            // relabels the start button. isMusicType on the address picks the audio or video
            // wording.
            if (!kechengDetailEntity.isFree()) {
                if (!kechengDetailEntity.is_buy) {
                    btn_video_buy.setVisibility(View.VISIBLE);
                    tv_video_fufei1.setText("本课程为付费 " + (NormalUtils.isMusicType(kechengDetailEntity.video_address) ? "音频" : "视频") + " 课程，您只可以试看前"
                            + DateUtils.timeParse(Long.parseLong(kechengDetailEntity.getTestTime())));
                    tv_video_fufei2.setText("需付费" + kechengDetailEntity.price + "元继续观看");
                    tv_buy.setText(kechengDetailEntity.price);
                    layout_buy.setVisibility(View.VISIBLE);
                } else {
                    btn_video_buy.setVisibility(View.GONE);
                    tv_video_fufei1.setText("您已购买此 " + (NormalUtils.isMusicType(kechengDetailEntity.video_address) ? "音频" : "视频") + " 课程");
                    tv_video_fufei2.setText("点击开始观看");
                    btn_video_start.setText("开始观看");
                    layout_buy.setVisibility(View.GONE);
                }
            } else {
                btn_video_buy.setVisibility(View.GONE);
                tv_video_fufei1.setText("该 " + (NormalUtils.isMusicType(kechengDetailEntity.video_address) ? "音频" : "视频") + " 课程为免费课程");
                tv_video_fufei2.setText("点击开始观看");
                btn_video_start.setText("开始观看");
                layout_buy.setVisibility(View.GONE);
            }

            tv_video_title.setText(kechengDetailEntity.video_title);
            tv_video_author.setText(kechengDetailEntity.teacher_name);
            img_fav.setImageResource(kechengDetailEntity.hasFaved() ? R.mipmap.shoucanged : R.mipmap.shoucang);
            // The saved-position request is made last, after the playing listener is in place. Its
            // result matters only when the player next reports playing.
            network2GetVideoPercent();
            layout_loading.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches clicks by view id. Actions that open another screen or dialog first call
     * startClick while the player is playing, which pauses it. Login-gated actions show InitUser's
     * login dialog instead.
     */
    public void VideoPlayClick(View v) {
        switch (v.getId()) {
            case R.id.layout_kechengdetail_back: // 返回
                onBackPressed();
                break;
            case R.id.layout_kechengdetail_buy_layout:
            case R.id.layout_kechengdetail_view_back_layout_buy: // 购买
                if (myJZVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING)
                    myJZVideoPlayerStandard.startClick();
                if (InitUser.getInstance().canUse()) {
                    IntentUtils.intent2PayConfirm(this, kechengDetailEntity);
                } else
                    InitUser.getInstance().showUnLoginDialog(this);
                break;
            case R.id.layout_kechengdetail_fav: // 收藏
                // Sends the opposite of the current favourite state. The icon and the entity flag
                // change only after the server confirms, in network2Fav.
                if (InitUser.getInstance().canUse())
                    network2Fav(!kechengDetailEntity.hasFaved());
                else
                    InitUser.getInstance().showUnLoginDialog(this);
                break;
            case R.id.layout_kechengdetail_download: // 下载
                if (myJZVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING)
                    myJZVideoPlayerStandard.startClick();
                if (InitUser.getInstance().canUse()) {
                    // Download is offered only for free or bought courses. A paid, unbought course
                    // gets a notice dialog whose button has no handler.
                    if (kechengDetailEntity.isFree() || kechengDetailEntity.is_buy) {
                        IntentUtils.intent2DownloadStartActivity(KechengDetailActivity.this, kechengDetailEntity);
                    } else {
                        DialogUtils.showOneBtnDialog(this, "付费课程请购买后下载", "知道了", null);
                    }
                } else
                    InitUser.getInstance().showUnLoginDialog(this);

                break;
            case R.id.layout_kechengdetail_share: // 分享
                if (myJZVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING)
                    myJZVideoPlayerStandard.startClick();
                // The share link puts kechengDetailEntity.vid in both query parameters. The
                // listener only logs start and result, and toasts on error or cancel.
                InitShare.getInstance().startShare(this
                        , "http://www.course-app.example/wap/class/classPL.html?aid=" + kechengDetailEntity.vid + "&kzid=" + kechengDetailEntity.vid
                        , kechengDetailEntity.video_title, kechengDetailEntity.imageurl, "这个课程真不错，快来看看吧", new UMShareListener() {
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
                                Log.e(AppConfig.TAG_Z, "分享错误 " +throwable.toString());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                toast("分享取消");
                            }
                        });
                break;
            case R.id.layout_kechengdetail_comment: // 评论
                if (myJZVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING)
                    myJZVideoPlayerStandard.startClick();
                if (InitUser.getInstance().canUse())
                    IntentUtils.intent2KechengPinglunSubmit(this, id_kecheng);
                else
                    InitUser.getInstance().showUnLoginDialog(this);
                break;
            case R.id.layout_kechengdetail_view_back_layout_start: // 开始观看
                // On a non-WiFi connection, playback waits for confirmation. "停止播放" has no
                // handler, so the overlay stays.
                if (!InitNet.getInstance().isWifi(this)) {
                    DialogUtils.showNormalDialog(this, "当前为非WIFI环境，继续播放可能会消耗大量流量，是否继续播放?", "继续播放", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startPlay();
                        }
                    }, "停止播放", null, false);
                } else
                    startPlay();
                break;
            case R.id.layout_kechengdetail_dati: // 答题
                if (myJZVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING)
                    myJZVideoPlayerStandard.startClick();
                if (InitUser.getInstance().canUse()) {
                    DialogUtils.showNormalDialog(this, "您即将开始课后习题，是否开始答题?", "是", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            IntentUtils.intent2Dati(KechengDetailActivity.this, wentiListEntity.datas);
                        }
                    }, "否", null);
                } else
                    InitUser.getInstance().showUnLoginDialog(this);
                break;
        }
    }

    /**
     * Hides the overlay, reveals six controls and starts playback. The first start begins polling
     * at once. A later start replaces the playing listener, which also drops the resume prompt,
     * with a one-shot listener: it removes itself, pauses, seeks to 0, and on seek completion
     * resumes and restarts polling. Polling stays off until then, so the old trial-end position
     * cannot stop playback again.
     */
    private void startPlay() {
        layout_video_back.setVisibility(View.GONE);
        myJZVideoPlayerStandard.setAllControlsVisiblity(View.VISIBLE, View.VISIBLE
                , View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE);
        if (hasPlayed) {
            Log.e(AppConfig.TAG_Z, "hasPlayed");
            myJZVideoPlayerStandard.setPlayingInterface(new NormalStringInterface() {
                @Override
                public void click(String content) {
                    Log.e(AppConfig.TAG_Z, "hasPlayed pause");
                    myJZVideoPlayerStandard.setPlayingInterface(null);
                    JZMediaManager.pause();
                    myJZVideoPlayerStandard.onStatePause();
                    JZMediaManager.instance();
                    JZMediaManager.seekTo(0);
                    if (((cn.jzvd.JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer != null) ((cn.jzvd.JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            Log.e(AppConfig.TAG_Z, "hasPlayed onSeekComplete");
                            myJZVideoPlayerStandard.startClick();
                            targetVideoTimeSwitch = true;
                            startGetDurationAndPosition();
                        }
                    });
                }
            });
            targetVideoTimeSwitch = false;
            myJZVideoPlayerStandard.startClick();
        } else {
            myJZVideoPlayerStandard.startClick();
            Log.e(AppConfig.TAG_Z, "has not Played");
            startGetDurationAndPosition();
        }
        hasPlayed = true;
        // For a paid, unbought course, the hint shows the trial length. The first call adds a
        // VideoHintView; later calls reuse child 0 and make the layout visible again, since
        // showStopPayViews hides it.
        if (!kechengDetailEntity.isFree() && !kechengDetailEntity.is_buy) {
            if (layout_hint.getChildCount() == 0)
                layout_hint.addView(new VideoHintView(this).setTextM("您可以免费试看前" + DateUtils.timeParse(Long.parseLong(kechengDetailEntity.getTestTime()))));
            else {
                VideoHintView videoHintView = (VideoHintView) layout_hint.getChildAt(0);
                videoHintView.setTextM("您可以免费试看前" + DateUtils.timeParse(Long.parseLong(kechengDetailEntity.getTestTime())));
                layout_hint.setVisibility(View.VISIBLE);
            }
        }

        myJZVideoPlayerStandard.startClick();
    }

    /**
     * Runs when the trial limit is reached. It toasts, pauses playback, reduces the controls to
     * the pre-play set and shows the overlay with its start button. Because hasPlayed is set, the
     * next press takes startPlay's rewind branch.
     */
    private void showStopPayViews() {
        toast("试看结束!");
        myJZVideoPlayerStandard.onStatePause();
        JZVideoPlayer.goOnPlayOnPause();
        myJZVideoPlayerStandard.setAllControlsVisiblity(View.GONE, View.GONE
                , View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        tv_video_fufei1.setText("本课程为付费课程，您只可以试看前" + DateUtils.timeParse(Long.parseLong(kechengDetailEntity.getTestTime())));
        btn_video_start.setVisibility(View.VISIBLE);
        layout_hint.setVisibility(View.GONE);
        layout_video_back.setVisibility(View.VISIBLE);
    }

    /**
     * 收藏或取消
     *
     * @param fav 收藏或取消
     */
    private void network2Fav(final boolean fav) {
        // type is "1" to add and "0" to remove; sctype is "2" and source_id is the course id. On
        // success the icon follows the requested state and changeFaved flips the entity flag, so
        // the next click sends the opposite. The loading dialog is dismissed on every reply.
        DialogUtils.showLoading(this);
        RequestParams params = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Public&act=collect");
        params.addBodyParameter("sctype", "2");
        params.addBodyParameter("source_id", id_kecheng);
        params.addBodyParameter("type", fav ? "1" : "0");
        InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
            @Override
            public void click(String content) {
                DialogUtils.dismissLoading();
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(content, NormalMsgEntity.class);
                if (normalMsgEntity.success()) {
                    toast(normalMsgEntity.datas.message);
                    img_fav.setImageResource(fav ? R.mipmap.shoucanged : R.mipmap.shoucang);
                    kechengDetailEntity.changeFaved();
                } else {
                    toast(normalMsgEntity.datas.error);
                }
            }
        });
    }

    /**
     * Polls every 300 ms by reposting itself. State 3 reads the embedded player's position; state
     * 0 reads the fullscreen player's. For a paid, unbought course, a position at or past
     * getTestTime turns tracking off and shows the pay views, after leaving fullscreen in state 0.
     * Otherwise nowTime and totalTime update. Example: with a test time of 60000, a reading of
     * 60120 ends the trial and 59800 is stored.
     */
    private void startGetDurationAndPosition() {
        targetVideoTimeSwitch = true;
        runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (targetVideoTimeSwitch) {
                        if (myJZVideoPlayerStandard.currentState == 3) {
                            nowTime_temp = myJZVideoPlayerStandard.getCurrentPositionWhenPlaying();
                            if (!kechengDetailEntity.isFree() && !kechengDetailEntity.is_buy
                                    && nowTime_temp >= Long.parseLong(kechengDetailEntity.getTestTime())) {
                                targetVideoTimeSwitch = false;
                                showStopPayViews();
                            } else {
                                nowTime = nowTime_temp;
                                totalTime = myJZVideoPlayerStandard.getDuration();
                            }
                        } else if (myJZVideoPlayerStandard.currentState == 0) {
                            // 全屏播放时，进度取自第二个播放器
                            nowTime_temp = myJZVideoPlayerStandard.getSecondJZVideoPlayer().getCurrentPositionWhenPlaying();
                            if (!kechengDetailEntity.isFree() && !kechengDetailEntity.is_buy
                                    && nowTime_temp >= Long.parseLong(kechengDetailEntity.getTestTime())) {
                                targetVideoTimeSwitch = false;
                                JZVideoPlayer.backPress();
                                showStopPayViews();
                            } else {
                                nowTime = nowTime_temp;
                                totalTime = myJZVideoPlayerStandard.getDuration();
                            }
                        } else if (myJZVideoPlayerStandard.currentState == 6) {
                            layout_video_back.setVisibility(View.VISIBLE);
                            if (!kechengDetailEntity.isFree()) {
                                if (!kechengDetailEntity.is_buy) {
                                    btn_video_buy.setVisibility(View.VISIBLE);
                                    tv_video_fufei1.setText("本 " + (NormalUtils.isMusicType(kechengDetailEntity.video_address) ? "音频" : "视频") + " 课程为付费课程，您只可以试看前"
                                            + DateUtils.timeParse(Long.parseLong(kechengDetailEntity.getTestTime())));
                                    tv_video_fufei2.setText("需付费" + kechengDetailEntity.price + "元继续观看");
                                    tv_buy.setText(kechengDetailEntity.price);
                                    layout_buy.setVisibility(View.VISIBLE);
                                } else {
                                    btn_video_buy.setVisibility(View.GONE);
                                    tv_video_fufei1.setText("您已购买此课程");
                                    tv_video_fufei2.setText("点击开始观看");
                                    btn_video_start.setText("开始观看");
                                    layout_buy.setVisibility(View.GONE);
                                }
                            } else {
                                btn_video_buy.setVisibility(View.GONE);
                                tv_video_fufei1.setText("该 " + (NormalUtils.isMusicType(kechengDetailEntity.video_address) ? "音频" : "视频") + " 课程为免费课程");
                                tv_video_fufei2.setText("点击开始观看");
                                btn_video_start.setText("开始观看");
                                layout_buy.setVisibility(View.GONE);
                            }
                        }
                    }
                    // The repost sits inside try. An exception, such as a non-numeric test time,
                    // is logged and ends the loop, because nothing reposts the runnable.
                    handler_count_video.postDelayed(runnable, 300);
                } catch (Exception e) {
                    Log.e(AppConfig.TAG_Z, e.toString());
                }
            }
        };
        handler_count_video.postDelayed(runnable, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Leaving the foreground turns position tracking off and pauses a playing video. onResume does
     * not set the flag again; only startGetDurationAndPosition or the rewind path does.
     */
    @Override
    protected void onPause() {
        super.onPause();
        targetVideoTimeSwitch = false;
        if (myJZVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING)
            myJZVideoPlayerStandard.startClick();
    }

    /**
     * backPress first lets the player handle back, such as leaving fullscreen; only when it
     * returns false does the screen close. Free or bought courses save progress, and
     * network2SetVideoPercent itself calls finish. All other cases, including info not yet loaded,
     * use the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (!JZVideoPlayer.backPress()) {
            if (kechengDetailEntity != null && (kechengDetailEntity.is_buy || kechengDetailEntity.isFree())) {
                network2SetVideoPercent();
            } else
                super.onBackPressed();
        }
    }


    /**
     * 保存播放进度
     */
    private void network2SetVideoPercent() {
        // Progress is saved only when a nonzero position was recorded and the user can use the
        // app. The activity finishes after the reply whatever its success flag, or at once when
        // saving is skipped.
        if (nowTime != 0 && InitUser.getInstance().canUse()) {
            RequestParams params = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Video&act=SetVideoPercent");
            params.addBodyParameter("video_id", id_kecheng);
            params.addBodyParameter("percent", getPercent());
            Log.e(AppConfig.TAG_Z, "percent is : " + getPercent());
            params.addBodyParameter("long_time", totalTime + "");
            InitNet.getInstance().httpPost(params, new NormalStringInterface() {
                @Override
                public void click(String content) {
                    NormalMsgEntity normalMsgEntity = new Gson().fromJson(content, NormalMsgEntity.class);
                    if (normalMsgEntity.success()) {
                    }
                    finish();
                }
            });
        } else {
            Log.e(AppConfig.TAG_Z, "now time is : " + nowTime);
            finish();
        }
    }


    /**
     * 保存播放进度 : 取得当前播放比例
     *
     * @return 当前播放百分比（整数）
     */
    private String getPercent() {
        // Percent of nowTime over totalTime, truncated toward zero. 45000 over 180000 gives 25.0,
        // sent as "25"; 179999 over 180000 gives 99.99…, sent as "99". With totalTime 0 and a
        // positive nowTime, the double division yields Infinity, which casts to Integer.MAX_VALUE.
        double pe = (nowTime * 1.0 / totalTime) * 100;

        return "" + (int) pe;
    }

    /**
     * 获取上次播放进度
     */
    boolean needSeek = false;

    /**
     * Runs only for users who can use the app; for others needSeek stays false and no resume
     * prompt appears. needSeek comes from datas.needSeek() on success and is false on failure. The
     * reply is kept in kechengPercentEntity for the dialog's position.
     */
    private void network2GetVideoPercent() {
        if (InitUser.getInstance().canUse()) {
            RequestParams params = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Video&act=GetVideoPercent");
            params.addBodyParameter("video_id", id_kecheng);
            InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
                @Override
                public void click(String content) {
                    kechengPercentEntity = new Gson().fromJson(content, KechengPercentEntity.class);
                    if (kechengPercentEntity.success()) {
                        needSeek = kechengPercentEntity.datas.needSeek();
                        Log.e(AppConfig.TAG_Z, "GetVideoPercent : " + kechengPercentEntity.datas.percent);
                    } else {
                        needSeek = false;
                    }

                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Releases all JZ players and removes the polling runnable so the Handler stops invoking
        // it after destruction.
        JZVideoPlayer.releaseAllVideos();
        if (handler_count_video != null)
            handler_count_video.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share SDK can deliver its callbacks to
        // the listener set in the share click.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
