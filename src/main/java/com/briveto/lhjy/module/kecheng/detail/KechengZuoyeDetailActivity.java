/*
 * Plays one course's video or audio above four tabbed fragments and gates the post-course
 * exercises on whether the user watched to the end. The course id from the intent drives two
 * requests: course info sets up the player and then queries saved progress, while the homework
 * request (made only for logged-in users) decides whether the answer button shows and then builds
 * the tabs. Once playback starts, a 300 ms polling runnable on the main-thread handler samples
 * position and duration into nowTime and totalTime. The player's completion callback sets
 * hasComplete and reports progress, which unlocks answering. Pause, back and destroy stop sampling
 * and playback through the shared hasStart and targetVideoTimeSwitch flags.
 */
package com.briveto.lhjy.module.kecheng.detail;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.DragFloatActionButton;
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
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.module.kecheng.pinglun.KechengCommentFragment;
import com.briveto.lhjy.module.zuoye.KechengZuoyeFragment;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 课程详情
 */

@ContentView(R.layout.layout_kechengzuoyedetail)
public class KechengZuoyeDetailActivity extends BaseFragmentActivity {


    @ViewInject(R.id.layout_kechengzuoyedetail_tab)
    private TabLayout tabLayout;
    @ViewInject(R.id.layout_kechengzuoyedetail_viewpager)
    private ViewPager viewPager;
    /**
     * The answer button is hidden for guests, when the homework request reports failure, and when
     * the question list is empty.
     */
    @ViewInject(R.id.layout_kechengzuoyedetail_dati)
    private DragFloatActionButton layout_dati_btn;

    /**
     * 问题列表
     */
    WentiListEntity wentiListEntity;

    KechengDetailTabAdapter viewpagerAdapter;

    /**
     * The course id, taken from the "INTENT_KEY" extra; it is sent to the server as "aid" or
     * "video_id" and handed to every fragment.
     */
    String id_kecheng;


    boolean isFirst = true;



    /*video views*/
    @ViewInject(R.id.layout_kechengzuoyedetail_view_back_layout)
    private LinearLayout layout_video_back;
    @ViewInject(R.id.layout_kechengzuoyedetail_view_back_layout_start)
    private Button btn_video_start;
    @ViewInject(R.id.layout_kechengzuoyedetail_view_back_layout_title)
    private TextView tv_video_title;
    @ViewInject(R.id.layout_kechengzuoyedetail_view_back_layout_author)
    private TextView tv_video_author;
    @ViewInject(R.id.layout_kechengzuoyedetail_view_back_layout_fufei1)
    private TextView tv_video_fufei1;
    @ViewInject(R.id.layout_kechengzuoyedetail_view_back_layout_fufei2)
    private TextView tv_video_fufei2;
    @ViewInject(R.id.layout_kechengzuoyedetail_view)
    private MyJZVideoPlayerStandard myJZVideoPlayerStandard;
    @ViewInject(R.id.layout_kechengzuoyedetail_hint_layout)
    private LinearLayout layout_hint;

    /**
     * Set on the first startPlay; on every later start, unless isZuoye is true, playback is
     * rewound to zero before it resumes.
     */
    boolean hasPlayed = false;//再次观看时从头开始播放

    /**
     * Written only by the polling runnable; onPause and onBackPressed read it to decide whether
     * playback must be toggled off.
     */
    boolean hasStart = false;//handler中进行回调 表明现在是否在播放状态
    /**
     * Read from the "INTENT_KEY_2" extra, defaulting to false; when true, restarting keeps the
     * current position instead of rewinding.
     */
    boolean isZuoye = false;

    /**
     * video end
     */

    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Titles follow the same order as fragments, so index i names page i in the adapter.
     */
    ArrayList<String> fragments_title = new ArrayList<>();
    KechengZuoyeFragment kechengZuoyeFragment;
    KechengCommentFragment kechengCommentFragment;
    KechengXiangxiFragment kechengXiangxiFragment;
    KechengZhuanjiaFragment kechengZhuanjiaFragment;

    /**
     * Milliseconds read from the player on each polling tick while playing; getPercent divides the
     * two to get the reported progress.
     */
    long totalTime = 0;
    long nowTime = 0;

    /**
     * Gates sampling only: the runnable keeps reposting itself while this is false but leaves
     * nowTime and totalTime untouched.
     */
    boolean targetVideoTimeSwitch = true;

    /**
     * Holds the datas part of the info response, not the whole response, so later callbacks read
     * fields such as video_address directly.
     */
    KechengDetailEntity kechengDetailEntity;
    KechengPercentEntity kechengPercentEntity;

    /**
     * Created with the activity on the main thread, so polling ticks run there and may touch
     * views.
     */
    Handler handler_count_video = new Handler();
    Runnable runnable;

    /**
     * True when the server reports the course finished or the player fires its completion
     * callback; it unlocks answering, switches the header text and forces the reported percent to
     * 100.
     */
    boolean hasComplete = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the window flag is in place before the base class sets up
        // the content.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        initIntent();
    }

    private void initIntent(){
        id_kecheng = getIntent().getStringExtra("INTENT_KEY");
        isZuoye = getIntent().getBooleanExtra("INTENT_KEY_2", false);

        // A missing id shows a one-button dialog whose button closes the activity; no request is
        // made.
        if(TextUtils.isEmpty(id_kecheng)){
            DialogUtils.showOneBtnDialog(KechengZuoyeDetailActivity.this,
                    "数据错误，请重试!" , "知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    } ,false);
        }else {
            App.getInstance().addKechengActivity(KechengZuoyeDetailActivity.this);
            // id_kecheng is known to be non-empty here, so initData goes straight to its requests.
            initData();
        }

    }


    /**
     * 在得到问题列表后初始化Tab，并将问题列表传递给各fragment
     */
    private void initTab() {
        // Runs only from the homework callback, after wentiListEntity is assigned, because
        // addBundle reads it.
        kechengZuoyeFragment = new KechengZuoyeFragment();
        kechengCommentFragment  = new KechengCommentFragment();
        kechengXiangxiFragment  = new KechengXiangxiFragment();
        kechengZhuanjiaFragment  = new KechengZhuanjiaFragment();

        tabLayout.addTab(tabLayout.newTab().setText("作业"));
        tabLayout.addTab(tabLayout.newTab().setText("评论"));
        tabLayout.addTab(tabLayout.newTab().setText("详细"));
        tabLayout.addTab(tabLayout.newTab().setText("专家"));

        fragments_title.add("作业");
        fragments_title.add("评论");
        fragments_title.add("详细");
        fragments_title.add("专家");

        // Arguments must be set before the fragments are handed to the adapter; all four share the
        // one Bundle.
        addBundle();
        fragments.add(kechengZuoyeFragment);
        fragments.add(kechengCommentFragment);
        fragments.add(kechengXiangxiFragment);
        fragments.add(kechengZhuanjiaFragment);
        viewpagerAdapter = new KechengDetailTabAdapter(getSupportFragmentManager(), fragments, fragments_title);
        if(viewPager != null){
            viewPager.setAdapter(viewpagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }

        // The TabLayout's first child is the strip holding the tab views; dividers are drawn only
        // between tabs, inset 25 px at top and bottom.
        LinearLayout linearLayout = (LinearLayout)tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setBackgroundResource(R.color.white);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        linearLayout.setDividerPadding(25);
    }

    private void addBundle(){
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY", id_kecheng);
        // The question data travels as a Serializable, so each fragment gets the same list the
        // answer screen later receives.
        bundle.putSerializable("INTENT_ENTITY", wentiListEntity.datas);

        kechengZuoyeFragment.setArguments(bundle);
        kechengCommentFragment.setArguments(bundle);
        kechengXiangxiFragment.setArguments(bundle);
        kechengZhuanjiaFragment.setArguments(bundle);

    }


    private void initData(){

        if(TextUtils.isEmpty(id_kecheng)){
            DialogUtils.showOneBtnDialog(KechengZuoyeDetailActivity.this,
                    "数据错误，请重试!" , "知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            KechengZuoyeDetailActivity.this.finish();
                        }
                    } ,false);
        }else {
            // Course info is always requested, but the tabs are built only in the homework
            // callback, so a guest gets the player and no tab pages.
            network2GetKechengInfo();
            if(InitUser.getInstance().canUse())
                network2GetKechengHomework();
            else
                layout_dati_btn.setVisibility(View.GONE);
        }

    }

    /**
     * 根据id查询课程详情
     */
    private void network2GetKechengInfo(){
        RequestParams params = new RequestParams("http://www.edu-app.example/index.php?app=mobile&mod=Album&act=watch");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("aid", id_kecheng);
        InitNet.getInstance().httpGet(KechengZuoyeDetailActivity.this, params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // On failure the server's error text from datas is shown as a toast and the player
                // stays unset.
                KechengDetailEntity entity = new Gson().fromJson(result, KechengDetailEntity.class);
                if(entity.success()){
                    initVideoViews(entity);
                }else
                    toast(entity.datas.error);
            }
        });
    }


    /**
     * 请求问题列表，
     * 在回调中调用初始化Tab方法
     * 初始化Tab中传递该列表以便下一个activity使用
     */
    private void network2GetKechengHomework(){

        RequestParams params = new RequestParams("http://www.edu-app.example/index.php?app=mobile&mod=Homework&act=homework");
        params.addBodyParameter("video_id", id_kecheng);

        InitNet.getInstance().httpGet(KechengZuoyeDetailActivity.this, params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // Kept in a field because addBundle and the answer dialog read it later.
                wentiListEntity = new Gson().fromJson(result , WentiListEntity.class);
                if(wentiListEntity.success()){
                    // An empty question list hides the answer button; either way initTab still
                    // runs, so the tabs appear even when the request reports failure.
                    if(wentiListEntity.datas.question_list.size() <= 0){
                        layout_dati_btn.setVisibility(View.GONE);
                    }
                }else {
                    layout_dati_btn.setVisibility(View.GONE);
                }
                isFirst = false;
                initTab();

            }
        });
    }


    private void initVideoViews(KechengDetailEntity entity){
        kechengDetailEntity = entity.datas;

        // A course with no media address shows an error and skips the player setup and the
        // progress query.
        if(TextUtils.isEmpty(kechengDetailEntity.video_address)) {
            DialogUtils.showErrorDialog(KechengZuoyeDetailActivity.this);
            toast("课程地址解析错误，请联系客服人员!");
        }else {
            myJZVideoPlayerStandard.setUpM(kechengDetailEntity.video_address, 0, kechengDetailEntity.video_title);
            /*设置最大偏移量*/
            myJZVideoPlayerStandard.setMaxSeek(kechengDetailEntity.getTestTimeInt());

            Glide.with(this).load(kechengDetailEntity.imageurl).into(myJZVideoPlayerStandard.thumbImageView);

            // Before playback only the fifth control is visible; startPlay makes all seven
            // visible.
            myJZVideoPlayerStandard.setAllControlsVisiblity(View.GONE , View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE);
            // Both progress bars ignore touch, so the user cannot drag ahead and reach completion
            // without watching.
            myJZVideoPlayerStandard.setBottomProgressBarTouchable(false);
            myJZVideoPlayerStandard.setMBottomProgressBarTouchable(false);

            myJZVideoPlayerStandard.setBackClick(new NormalBooleanInterface() {
                @Override
                public void click(boolean result) {
                    if(result){
                        onBackPressed();
                    }
                }
            });
            // The flag is set before reporting, so getPercent sends "100" whatever the last
            // sampled position was.
            myJZVideoPlayerStandard.setPlayCompleteInterface(new NormalStringInterface() {
                @Override
                public void click(String result) {
                    Log.e(AppConfig.TAG_Z , "play has completed");
                    hasComplete = true;
                    network2SetVideoPercent();
                }
            });

            /*全屏时为全屏播放器设置最大偏移量*/
            myJZVideoPlayerStandard.setWindowFullScreenListener(new NormalStringInterface() {
                @Override
                public void click(String result) {
                    myJZVideoPlayerStandard.getSecondJZVideoPlayer()
                            .setMaxSeek(kechengDetailEntity.getTestTimeInt());
                }
            });

            // Header text is first chosen from the current hasComplete; the progress reply later
            // refreshes it through initHeadTV.
            initHeadTV();
            tv_video_title.setText(kechengDetailEntity.video_title);
            tv_video_author.setText(kechengDetailEntity.teacher_name);

            network2GetVideoPercent();

            tv_video_fufei1.setVisibility(View.VISIBLE);
            tv_video_fufei2.setVisibility(View.VISIBLE);
            btn_video_start.setVisibility(View.VISIBLE);

        }
    }



    /**
     * 处理VideoPlayer中点击事件
     * @param view
     */
    public void VideoPlayClick(View view){
        // Public with a single View argument so it can serve as a layout onClick handler for
        // several buttons.
        switch (view.getId()){
            case R.id.layout_kechengzuoyedetail_back:
                KechengZuoyeDetailActivity.this.onBackPressed();
                break;
            case R.id.layout_kechengzuoyedetail_dati:
                // startClick toggles the player; called while playing, it pauses before a dialog
                // or another screen opens.
                if(myJZVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING){
                    myJZVideoPlayerStandard.startClick();
                }

                // Answering requires hasComplete, coming either from the server's saved progress
                // or from this session's completion callback.
                if(!hasComplete){
                    DialogUtils.showOneBtnDialog(KechengZuoyeDetailActivity.this ,
                            "请先完整观看课程后再进行答题!", "知道了" , null);
                }else {
                    if(InitUser.getInstance().canUse()){
                        DialogUtils.showNormalDialog(this, "您即将开始课后习题，是否开始答题?" ,
                                "是", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        IntentUtils.intent2Dati(KechengZuoyeDetailActivity.this, wentiListEntity.datas);
                                    }
                                }, "否", null);
                    }else
                        InitUser.getInstance().showUnLoginDialog(KechengZuoyeDetailActivity.this);
                }
                break;
            case R.id.layout_kechengzuoyedetail_comment:
                if(myJZVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING){
                    myJZVideoPlayerStandard.startClick();
                }
                if(InitUser.getInstance().canUse()){
                    IntentUtils.intent2KechengPinglunSubmit(KechengZuoyeDetailActivity.this , id_kecheng);
                }else
                    InitUser.getInstance().showUnLoginDialog(KechengZuoyeDetailActivity.this);
                break;
            case R.id.layout_kechengzuoyedetail_view_back_layout_start:
                // On a non-Wi-Fi connection playback starts only after the user confirms; choosing
                // stop leaves the overlay hidden state unchanged.
                if(!InitNet.getInstance().isWifi(KechengZuoyeDetailActivity.this)){
                    DialogUtils.showNormalDialog(KechengZuoyeDetailActivity.this ,
                            "当前为非WIFI环境，继续播放可能会消耗大量流量，是否继续播放?",
                            "继续播放", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startPlay();
                                }
                            } , "停止播放", null ,false);
                }else
                    startPlay();
                break;
        }
    }

    private void startPlay(){
        // Hides the overlay and reveals every player control for the playing state.
        layout_video_back.setVisibility(View.GONE);
        myJZVideoPlayerStandard.setAllControlsVisiblity(View.VISIBLE , View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        // Replay path: the playing callback pauses, seeks to 0 and resumes on seek completion,
        // then restarts polling; for example a course finished at 600000 ms restarts at 0 instead
        // of at its end.
        if(hasPlayed && !isZuoye){
            Log.e(AppConfig.TAG_Z , "hasPlayed");
            myJZVideoPlayerStandard.setPlayingInterface(new NormalStringInterface() {
                @Override
                public void click(String result) {
                    Log.e(AppConfig.TAG_Z , "hasPlayed pause");
                    JZMediaManager.pause();
                    myJZVideoPlayerStandard.onStatePause();
                    JZMediaManager.instance().seekTo(0);
                    // The cast assumes the JZMediaSystem backend; without a MediaPlayer no
                    // seek-complete listener is set, so the rewind never resumes playback or
                    // polling.
                    if (((cn.jzvd.JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer != null) ((cn.jzvd.JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                        @Override
                        public void onSeekComplete(MediaPlayer mp) {
                            Log.e(AppConfig.TAG_Z , "hasPlayed onSeekComplete");
                            myJZVideoPlayerStandard.startClick();

                            targetVideoTimeSwitch = true;
                            startGetDurationAndPosition();
                        }
                    });
                }
            });
            // Sampling is paused during the rewind so the old end position is not recorded as
            // fresh progress.
            targetVideoTimeSwitch = false;
            myJZVideoPlayerStandard.startClick();
        }else {
            myJZVideoPlayerStandard.startClick();
            Log.e(AppConfig.TAG_Z , "has not Played");
            startGetDurationAndPosition();
        }

        // Set after either branch, so only the very first start skips the rewind.
        hasPlayed = true;


        myJZVideoPlayerStandard.startClick();
    }


    //0.3秒一次 得到毫秒
    private void startGetDurationAndPosition(){
        // Each tick reads the player state: playing and normal states sample time, auto-complete
        // restores the finished overlay, anything else clears hasStart.
        targetVideoTimeSwitch = true;
        runnable =
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(targetVideoTimeSwitch){
                                if(myJZVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_PLAYING){
                                    hasStart = true;

                                    nowTime = myJZVideoPlayerStandard.getCurrentPositionWhenPlaying();
                                    totalTime = myJZVideoPlayerStandard.getDuration();
                                }else if(myJZVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_NORMAL){//从全屏回来
                                    hasStart = true;

                                    // In this state the position is read from the second player,
                                    // while the duration still comes from the main one.
                                    nowTime = myJZVideoPlayerStandard.getSecondJZVideoPlayer().getCurrentPositionWhenPlaying();
                                    totalTime = myJZVideoPlayerStandard.getDuration();
                                }else if (myJZVideoPlayerStandard.currentState == JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE){
                                    hasStart = false;

                                    // Shows the overlay again with finished text and a replay
                                    // button, matching what initHeadTV shows when hasComplete is
                                    // true.
                                    layout_video_back.setVisibility(View.VISIBLE);
                                    tv_video_fufei1.setText("您已观看完该 " + (NormalUtils.isMusicType(kechengDetailEntity.video_address)  ? "音频" : "视频")+ " 课程");
                                    tv_video_fufei2.setText("可以开始答题");
                                    btn_video_start.setText("重新观看");
                                }else {
                                    hasStart = false;
                                }
                            }

                            // The repost sits inside the try, so an exception earlier in the tick
                            // skips it and ends the polling loop.
                            handler_count_video.postDelayed(runnable , 300);
                        }catch (Exception e){
                            Log.e(AppConfig.TAG_Z , e.toString());
                        }
                    }
                };
        // The first tick runs 300 ms after the call, not immediately.
        handler_count_video.postDelayed(runnable , 300);
    }

    /**
     * Chooses audio or video wording from the media address and finished or unfinished wording
     * from hasComplete.
     */
    private void initHeadTV(){
        if(hasComplete){
            tv_video_fufei1.setText("您已观看完该 " + (NormalUtils.isMusicType(kechengDetailEntity.video_address)  ? "音频" : "视频")+ " 课程");
            tv_video_fufei2.setText("可以开始答题");
            btn_video_start.setText("重新观看");
        }else{
            tv_video_fufei1.setText("请完整观看该 " + (NormalUtils.isMusicType(kechengDetailEntity.video_address)  ? "音频" : "视频")+ " 课程");
            tv_video_fufei2.setText("观看结束后进行答题");
            btn_video_start.setText("开始观看");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Sampling resumes; hasStart is cleared so a later pause does not toggle playback until a
        // tick confirms it is playing.
        targetVideoTimeSwitch = true;


        hasStart = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sampling stops first, then playback is paused only when the last tick saw it playing.
        targetVideoTimeSwitch = false;

        if(hasStart){
            if(myJZVideoPlayerStandard != null){
                myJZVideoPlayerStandard.startClick();
                hasStart = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // JZVideoPlayer.backPress returns true when it consumed the key, such as by leaving full
        // screen; only otherwise is playback paused and an exit confirmation shown.
        if(!JZVideoPlayer.backPress()){
            if(hasStart){
                if(myJZVideoPlayerStandard != null){
                    myJZVideoPlayerStandard.startClick();
                    hasStart = false;
                }
            }
            DialogUtils.showNormalDialog(KechengZuoyeDetailActivity.this, "确定退出观看吗？" +
                            "退出后观看进度将不会被保存",
                    "退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            KechengZuoyeDetailActivity.this.finish();
                        }
                    }, "点错了", null);
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the players and removes every pending callback, which ends the polling loop
        // before the activity is destroyed.
        JZVideoPlayer.releaseAllVideos();
        if(handler_count_video != null)
            handler_count_video.removeCallbacksAndMessages(null);
        super.onDestroy();
    }



    /**
     * 查询课程进度
     */
    private void network2GetVideoPercent(){
        // Progress is stored per user, so guests never query it and keep hasComplete false.
        if(InitUser.getInstance().canUse()){
            RequestParams params = new RequestParams("http://www.edu-app.example/index.php?app=mobile&mod=Video&act=GetVideoPercent");
            params.addBodyParameter("video_id" , id_kecheng);
            InitNet.getInstance().httpGet(KechengZuoyeDetailActivity.this, params, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    kechengPercentEntity = new Gson().fromJson(result, KechengPercentEntity.class);
                    if (kechengPercentEntity.success()) {
                        // kechengDetailEntity is assigned in initVideoViews before this request is
                        // sent, so the header refresh runs whenever the reply succeeds.
                        hasComplete = kechengPercentEntity.datas.hasComplete();
                        Log.e(AppConfig.TAG_Z, "GetVideoPercent : " + kechengPercentEntity.datas.percent);
                        if(kechengDetailEntity != null)
                            initHeadTV();
                    } else {
                        // A failed reply counts as not finished, which keeps answering locked.
                        hasComplete = false;
                    }
                }
            });
        }
    }

    /**
     * 更新课程进度
     */
    private void network2SetVideoPercent(){
        // Nothing is sent when no position was ever sampled or the user is a guest; only the
        // position is logged.
        if(nowTime == 0 || !InitUser.getInstance().canUse()){
            Log.e(AppConfig.TAG_Z , "now time is : " + nowTime);
        }else {

            RequestParams params = new RequestParams("http://www.edu-app.example/index.php?app=mobile&mod=Video&act=SetVideoPercent");
            params.addBodyParameter("video_id", id_kecheng);
            // percent is a whole-number string and long_time is the total duration in milliseconds
            // as text.
            params.addBodyParameter("percent", getPercent());
            Log.e(AppConfig.TAG_Z, "percent is : " + getPercent());
            params.addBodyParameter("long_time", totalTime + "");
            InitNet.getInstance().httpPost(params, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    // The reply is parsed but no action follows on success or failure.
                    NormalMsgEntity normalMsgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                    if (normalMsgEntity.success()) {
                    }
                }
            });
        }
    }

    /**
     * Integer percent from the last sample, truncated: nowTime 90000 over totalTime 360000 gives
     * 0.25, then 25.0, then "25", while 359999 over 360000 gives "99".
     */
    private String getPercent(){
        String percent = "";
        if(hasComplete){
            percent = "100";
        }else {
            double doublePercent = 1.0 * nowTime / totalTime;
            doublePercent = doublePercent * 100;
            percent = (int) doublePercent + "";
        }
        return percent;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to UMShareAPI so its share and login callbacks complete after
        // returning to this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Home key goes through the same pause-and-confirm path as Back; other keys fall
        // through to the default handling.
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                onBackPressed();
                handled = true;
        }
        return handled || super.onKeyDown(keyCode, event);
    }
}
