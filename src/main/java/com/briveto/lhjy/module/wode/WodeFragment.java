/*
 * Builds the "mine" tab of the app: it shows the user's profile, sign-in state, points, unread
 * message badge and child list, plus extra panels for users whose info marks them isBanzhuren or
 * isZhuanjia. initViews decides at start whether the user is logged in, and showLogedActivity or
 * showUnlogedActivity fills the views. Each data block comes from its own HTTP GET whose callback
 * parses the JSON with Gson and writes only its own views, so responses may land in any order.
 * Fields such as userInfoEntity, childs and banjis are filled by these callbacks and later read by
 * the click handlers, which rely on the matching requests having finished.
 */
package com.briveto.lhjy.module.wode;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseFragment;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.BanjiTongzhiListEntity;
import com.briveto.lhjy.entity.BanzhurenBJIDEntity;
import com.briveto.lhjy.entity.MineHaiziListEntity;
import com.briveto.lhjy.entity.MineQuestionEntity;
import com.briveto.lhjy.entity.MineYueListEntity;
import com.briveto.lhjy.entity.NormalResultEntity;
import com.briveto.lhjy.entity.SignResultEntity;
import com.briveto.lhjy.entity.SignStatusEntity;
import com.briveto.lhjy.entity.UserInfoBaseEntity;
import com.briveto.lhjy.entity.UserInfoEntity;
import com.briveto.lhjy.entity.YueEntity;
import com.briveto.lhjy.interfaces.HomeFragmentClickListener;
import com.briveto.lhjy.interfaces.NormalBooleanInterface;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitShare;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.module.user.LoginActivity;
import com.briveto.lhjy.module.user.UserInfoHomeActivity;
import com.briveto.lhjy.module.wode.haizi.TianjiaHaiziActivity;
import com.briveto.lhjy.module.wode.haizi.WodeHaiziActivity;
import com.briveto.lhjy.module.wode.pinglun.MinePinglunActivity;
import com.briveto.lhjy.module.wode.shoucang.MineShoucangActivity;
import com.briveto.lhjy.module.zuoye.MineZuoyeActivity;
import com.briveto.lhjy.utils.DateUtils;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_fragment_wode_new)
public class WodeFragment extends BaseFragment {

    /**
     * Panel that initSpecial hides on every profile load and shows again only for isZhuanjia
     * users, whose first two entries come from network2GetWodeWenti.
     */
    @ViewInject(R.id.layout_fragment_wode_wtgl_layout)
    private LinearLayout layout_wentigl;

    /**
     * initSpecial shows this title and layout_special only when the user is not isNormal, and
     * shows view_normal_space only when the user is isNormal.
     */
    @ViewInject(R.id.layout_fragment_wode_new_normaltitle)
    private TextView tv_normal_title;
    @ViewInject(R.id.layout_fragment_wode_new_speciallayout)
    private LinearLayout layout_special;
    @ViewInject(R.id.layout_fragment_wode_new_specialtitle)
    private TextView tv_special_title;
    @ViewInject(R.id.layout_fragment_wode_new_normaltitle_view)
    private View view_normal_space;

    //当用户是班主任时
    @ViewInject(R.id.layout_fragment_wode_bjgl_layout)
    private LinearLayout layout_banjiguanli;
    @ViewInject(R.id.layout_fragment_wode_bjgl_title)
    private TextView tv_bjgl_name;
    @ViewInject(R.id.layout_fragment_wode_bjgl_renshu)
    private TextView tv_bjgl_renshu;
    @ViewInject(R.id.layout_fragment_wode_bjgl_tongzhi_time)
    private TextView tv_bjgl_time;
    @ViewInject(R.id.layout_fragment_wode_bjgl_tongzhi)
    private TextView tv_bjgl_tongzhi;

    //当用户是专家时
    @ViewInject(R.id.layout_fragment_wode_wtgl_time1)
    private TextView tv_wtgl_time1;
    @ViewInject(R.id.layout_fragment_wode_wtgl_time2)
    private TextView tv_wtgl_time2;
    @ViewInject(R.id.layout_fragment_wode_wtgl_title1)
    private TextView tv_wtgl_title1;
    @ViewInject(R.id.layout_fragment_wode_wtgl_title2)
    private TextView tv_wtgl_title2;
    @ViewInject(R.id.layout_fragment_wode_wtgl_wenti1)
    private TextView tv_wtgl_wenti1;
    @ViewInject(R.id.layout_fragment_wode_wtgl_wenti2)
    private TextView tv_wtgl_wenti2;

    /**
     * Panel shown only for isZhuanjia users, filled by network2GetYe (the two totals) and
     * network2GetYels (the latest entry).
     */
    @ViewInject(R.id.layout_fragment_wode_yue_layout)
    private LinearLayout layout_wodeyue;
    @ViewInject(R.id.layout_fragment_wode_yue_ktx)
    private TextView tv_wdye_ktx;
    @ViewInject(R.id.layout_fragment_wode_yue_ytx)
    private TextView tv_wdye_ytx;
    @ViewInject(R.id.layout_fragment_wode_yue_lishi)
    private TextView tv_wdye_lishi;

    @ViewInject(R.id.layout_fragment_wode_yue_date)
    private TextView tv_wdye_lishi_date;
    @ViewInject(R.id.layout_fragment_wode_yue_lishi_nums)
    private TextView tv_wdye_lishi_nums;


    //顶部背景
    @ViewInject(R.id.layout_fragment_wode_topback)
    private ImageView img_top_back;
    //边侧消息pointer
    @ViewInject(R.id.layout_fragment_wode_tongzhi_pointer)
    private RelativeLayout layout_tongzhi_pointer;
    @ViewInject(R.id.layout_fragment_wode_tongzhi_tv)
    private TextView tv_tongzhi;
    //圆形头像
    @ViewInject(R.id.layout_fragment_wode_touxiang)
    private ImageView img_touxiang;
    //身份标识
    @ViewInject(R.id.layout_fragment_wode_identity)
    private ImageView img_identity;
    //姓名
    @ViewInject(R.id.layout_fragment_wode_name)
    private TextView tv_name;
    /**
     * Its visibility tracks login state (VISIBLE in showLogedActivity, GONE in
     * showUnlogedActivity), and the user-info listener checks it for null before refreshing.
     */
    @ViewInject(R.id.layout_fragment_wode_grxx)
    private TextView tv_grxx;
    //签到状态，可签与已签
    @ViewInject(R.id.layout_fragment_wode_sign_tv)
    private TextView tv_sign;
    //选择孩子入口，如果没有孩子就为添加孩子
    @ViewInject(R.id.layout_fragment_wode_choose)
    private TextView tv_choosechild;
    //积分信息
    @ViewInject(R.id.layout_fragment_wode_jifen)
    private TextView tv_jifen;




    /**
     * Pull-to-refresh container; the spinner is stopped either directly when logged out or by the
     * refresh_nums counter and initJifen when logged in.
     */
    @ViewInject(R.id.layout_swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshView;

    /**
     * The cast throws ClassCastException unless the host activity implements
     * HomeFragmentClickListener, so any activity that hosts this fragment must implement it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so this fragment can pass -3 to the host from showUnlogedActivity and
        // network2CheckMsg.
        tabClickListener = (HomeFragmentClickListener) context;
    }

    /**
     * initViews runs after super so that it can use the view fields, which it reads directly.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    /**
     * Delegates to BaseFragment, which builds the view for this fragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * One-time setup: decorates the header, wires pull-to-refresh, picks the logged-in or
     * logged-out view and registers for user-info changes.
     */
    private void initViews() {
        // Decodes the bundled header bitmap and passes a blurred copy (factor 1.1f) from
        // NormalUtils.blur to the header image.
        img_top_back.setImageBitmap(NormalUtils.blur(getActivity(), BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.mine_top_back), 1.1f));
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A zero-delay post defers the reload to a later turn of the main thread's message
                // loop, after onRefresh has returned, instead of running it inside the callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initUserData4Views();
                    }
                }, 0);
            }
        });
        // When stored user info can be used, the stored account and password are sent to the
        // server again, and only the login result decides which view is shown. A failed login
        // therefore shows the logged-out view even though credentials are stored.
        if (InitUser.getInstance().canUse()) {
            //网络登陆一遍
            UserInfoEntity user = SPHelper.getInstance().getUserInfo();
            InitUser.getInstance().network2Login(user.account, user.pwd, new NormalBooleanInterface() {
                @Override
                public void click(boolean result) {
                    if (result) {
                        showLogedActivity();
                    } else {
                        showUnlogedActivity();
                    }
                }
            });
        } else {
            showUnlogedActivity();
        }
        // The listener is kept in a field so onDestroyView can remove this same instance, and each
        // time the view is created a new listener is registered here.
        InitUser.getInstance().addUserInfoChangedListener(userInfoChangedListener = new InitUser.UserInfoChangedListener() {
            @Override
            public void changed(UserInfoEntity user) {
                // Skips the refresh when the injected views are not there.
                if (tv_grxx != null) {
                    initUserData4Views();
                }
            }
        });
        // After this, onResume reloads the data on every return to the fragment; the first resume
        // skips it because this method has just loaded it.
        isFirst = false;
    }

    /**
     * Shared refresh path for pull-to-refresh, resume and user-info changes; it checks login state
     * again each time instead of logging in over the network.
     */
    private void initUserData4Views() {
        if (InitUser.getInstance().canUse()) {
            showLogedActivity();
        } else {
            showUnlogedActivity();
        }
    }

    /**
     * Starts five independent requests (children, profile, sign status, unread count, points), and
     * a sixth for isBanzhuren users. None waits for another, so views fill in as replies come
     * back.
     */
    private void showLogedActivity() {
        tv_grxx.setVisibility(View.VISIBLE);
        network2GetChildsList();
        network2GetUserData();
        initSignStatus();
        network2CheckMsg();
        initJifen();
        // This reads the role from the user info stored through SPHelper, not from userInfoEntity,
        // because that profile request may not have returned yet.
        if (SPHelper.getInstance().getUserInfo().isBanzhuren())
            network2GetBZRinfo();
    }

    /**
     * Resets every user-dependent view to its logged-out default and stops the refresh spinner
     * directly, since no request is started here whose callback would stop it.
     */
    private void showUnlogedActivity() {
        tv_grxx.setVisibility(View.GONE);
        tv_name.setText("点击头像登录");
        img_touxiang.setImageResource(R.mipmap.icon_avatar_unlogin);

        swipeRefreshView.setRefreshing(false);
        tv_jifen.setText("我的积分");
        tv_sign.setText("签到");
        tv_choosechild.setText("选择孩子");

        img_identity.setVisibility(View.GONE);
        layout_tongzhi_pointer.setVisibility(View.GONE);
        // The listener is set in onAttach, but the null check keeps this path from failing if it
        // is not set.
        if (tabClickListener != null) {
            tabClickListener.click(-3);
        }
    }

    /**
     * Fetches the user's children and stores the parsed entity through SPHelper; initChildList
     * then reads it back from storage to rebuild the names array. On failure an alert is shown and
     * the previous childs stay in place.
     */
    private void network2GetChildsList() {
        RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=Home&act=GetMyBabys");
        InitNet.getInstance().httpGet(params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                MineHaiziListEntity entity = new Gson().fromJson(result, MineHaiziListEntity.class);
                if (entity.success()) {
                    SPHelper.getInstance().saveWodehai(entity);
                    initChildList();
                } else
                    DialogUtils.showOneBtnDialog(getActivity(), "获得 我的孩子 列表时出现问题，请与客服管理员联系", "知道了", null);
            }
        });
    }

    /**
     * Kept in step with listEntities: childs[i] is the name of listEntities.get(i), so a dialog's
     * selected index picks both. An empty array makes the child-related clicks offer to add a
     * child.
     */
    String[] childs = new String[0];
    ArrayList<MineHaiziListEntity> listEntities = new ArrayList<>();

    /**
     * Rebuilds childs from the stored list. For example, two stored children give a two-element
     * array holding their names in stored order.
     */
    private void initChildList() {
        MineHaiziListEntity entity = SPHelper.getInstance().getWodehaizi();
        listEntities = entity.datas;
        childs = new String[listEntities.size()];
        for (int i = 0; i < listEntities.size(); i++) {
            childs[i] = listEntities.get(i).name;
        }
        tv_choosechild.setVisibility(View.VISIBLE);
    }

    /**
     * Incremented by the profile, sign-status and points callbacks; the spinner is stopped when
     * the count equals refresh_nums_target (1). The counter is not reset in this class.
     */
    int refresh_nums = 0;
    int refresh_nums_target = 1;
    /**
     * Latest profile response, set in network2GetUserData and read by initBanjiSpecial,
     * network2GetBjtz and the yue_enter and bjgl_enter clicks, so those paths need this response
     * to have arrived first.
     */
    UserInfoBaseEntity userInfoEntity;

    /**
     * Loads the profile, fills name, avatar and identity badge, then lets initSpecial pick which
     * role panel to show and load. The counter is bumped on both success and failure so one failed
     * call does not keep the spinner running.
     */
    private void network2GetUserData() {

        RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=User&act=getInfo");
        InitNet.getInstance().httpGet(params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                userInfoEntity = new Gson().fromJson(result, UserInfoBaseEntity.class);
                if (userInfoEntity.success()) {
                    tv_name.setText(userInfoEntity.datas.uname);
                    // NormalUtils.display loads the avatar from its source, with default_avatar as
                    // the fallback resource; the boolean flag is passed through unchanged.
                    NormalUtils.display(img_touxiang, userInfoEntity.datas.src, true, R.mipmap.default_avatar);
                    img_identity.setVisibility(userInfoEntity.datas.isNormal() ? View.GONE : View.VISIBLE);
                    initSpecial(userInfoEntity);
                } else {
                    Log.e(AppConfig.TAG_Z, "network2GetUserData ---------------------onfailed");
                }
                refresh_nums++;
                if (refresh_nums == refresh_nums_target)
                    swipeRefreshView.setRefreshing(false);
            }
        });
    }

    /**
     * Shows or hides the role section from the profile flags and then starts only the requests
     * that the visible panel needs.
     */
    private void initSpecial(UserInfoBaseEntity entity) {
        layout_special.setVisibility(entity.datas.isNormal() ? View.GONE : View.VISIBLE);
        tv_normal_title.setVisibility(entity.datas.isNormal() ? View.GONE : View.VISIBLE);
        view_normal_space.setVisibility(entity.datas.isNormal() ? View.VISIBLE : View.GONE);
        tv_special_title.setText(entity.datas.isZhuanjia() ? "专家功能" : "班主任功能");
        // All three panels are hidden first so a panel left visible by an earlier profile with
        // another role does not stay on screen.
        layout_wentigl.setVisibility(View.GONE);
        layout_banjiguanli.setVisibility(View.GONE);
        layout_wodeyue.setVisibility(View.GONE);

        // isBanzhuren is tested before isZhuanjia, so a profile with both flags gets only the
        // isBanzhuren panel and badge.
        if (entity.datas.isBanzhuren()) {
            img_identity.setImageResource(R.mipmap.icon_bzr2);
            layout_banjiguanli.setVisibility(View.VISIBLE);
            initBanjiSpecial();
        } else if (entity.datas.isZhuanjia()) {
            img_identity.setImageResource(R.mipmap.icon_zhuanjia_blue2);
            layout_wodeyue.setVisibility(View.VISIBLE);
            layout_wentigl.setVisibility(View.VISIBLE);
            initZhuanjiaSpecial();
            initWentiGLSpecial();
        }
    }


    /**
     * Reads group name and member count from userInfoEntity, so it must run after
     * network2GetUserData has stored it, as initSpecial does.
     */
    private void initBanjiSpecial() {
        tv_bjgl_name.setText(userInfoEntity.datas.group_name);
        tv_bjgl_renshu.setText("人数：" + userInfoEntity.datas.group_membercount);
        network2GetBjtz();
    }

    private void initWentiGLSpecial() {
        network2GetWodeWenti();
    }

    /**
     * Shows the first two entries from page 1. With one entry, row 1 is filled and row 2 gets
     * placeholders. With none, or a failed response, both rows get placeholders.
     */
    private void network2GetWodeWenti() {
        RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=Wenda&act=getWendaAtUsList");
        params.addBodyParameter("p", "1");
        InitNet.getInstance().httpGet(params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                MineQuestionEntity entity = new Gson().fromJson(result, MineQuestionEntity.class);
                if (entity.success() && entity.datas.size() > 0) {
                    MineQuestionEntity entity1 = entity.datas.get(0);
                    tv_wtgl_title1.setText(entity1.getTishiString());
                    tv_wtgl_time1.setText(entity1.strtime);
                    tv_wtgl_wenti1.setText(entity1.wd_description);

                    if (entity.datas.size() > 1) {
                        MineQuestionEntity entity2 = entity.datas.get(1);
                        tv_wtgl_title2.setText(entity2.getTishiString());
                        tv_wtgl_time2.setText(entity2.strtime);
                        tv_wtgl_wenti2.setText(entity2.wd_description);
                    } else {
                        tv_wtgl_time2.setText("-");
                        tv_wtgl_title2.setText("暂无信息");
                        tv_wtgl_wenti2.setText("-");
                    }
                } else {
                    tv_wtgl_time1.setText("-");
                    tv_wtgl_time2.setText("-");
                    tv_wtgl_title1.setText("暂无信息");
                    tv_wtgl_title2.setText("暂无信息");
                    tv_wtgl_wenti1.setText("-");
                    tv_wtgl_wenti2.setText("-");
                }
            }
        });
    }

    /**
     * Shows the first notice from page 1 for the profile's group_id, with its ctime formatted by
     * DateUtils using TYPE_ALL. An empty list or failed response shows placeholders instead.
     */
    private void network2GetBjtz() {
        RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=Message&act=notifyDetail");
        params.addBodyParameter("appname", "group");
        params.addBodyParameter("p", "1");
        params.addBodyParameter("id", userInfoEntity.datas.group_id);
        InitNet.getInstance().httpGet(params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                BanjiTongzhiListEntity entity = new Gson().fromJson(result, BanjiTongzhiListEntity.class);
                if (entity.success() && entity.datas.size() > 0) {
                    BanjiTongzhiListEntity entity1 = entity.datas.get(0);
                    tv_bjgl_time.setText(DateUtils.dateToString(entity1.ctime, DateUtils.TYPE_ALL));
                    tv_bjgl_tongzhi.setText(entity1.title);
                } else {
                    tv_bjgl_time.setText("-");
                    tv_bjgl_tongzhi.setText("暂无通知");
                }
            }
        });
    }

    private void initZhuanjiaSpecial() {
        network2GetYe();
        network2GetYels();
    }

    /**
     * Writes the two balance fields from the response as they come; a failed response puts a "no
     * data" placeholder in both.
     */
    private void network2GetYe() {
        RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=User&act=getUserLearncoin");
        InitNet.getInstance().httpGet(params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                YueEntity yueEntity = new Gson().fromJson(result, YueEntity.class);
                if(yueEntity.success()){
                    tv_wdye_ktx.setText(yueEntity.datas.balance);
                    tv_wdye_ytx.setText(yueEntity.datas.sum_num);
                }else{
                    tv_wdye_ktx.setText("暂无数据");
                    tv_wdye_ytx.setText("暂无数据");
                }
            }
        });
    }

    /**
     * Shows the first entry from page 1, with its type text, time, amount text and amount colour
     * all taken from the entry. With no entries the colour goes back to the grey color_999999 so
     * an earlier entry's colour is not kept.
     */
    private void network2GetYels() {
        RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=User&act=getUserFlow");
        params.addBodyParameter("p", "1");
        InitNet.getInstance().httpGet(params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                MineYueListEntity entity = new Gson().fromJson(result, MineYueListEntity.class);
                if (entity.success()&&entity.datas.size()>0) {
                    MineYueListEntity entity1 = entity.datas.get(0);
                    tv_wdye_lishi.setText(entity1.getTypeString());
                    tv_wdye_lishi_date.setText(entity1.ctime);
                    tv_wdye_lishi_nums.setText(entity1.getNumString());
                    tv_wdye_lishi_nums.setTextColor(entity1.getNumColor());
                }else{
                    tv_wdye_lishi.setText("暂无历史");
                    tv_wdye_lishi_date.setText("-");
                    tv_wdye_lishi_nums.setText("-");
                    tv_wdye_lishi_nums.setTextColor(NormalUtils.getAppContext().getResources().getColor(R.color.color_999999));
                }
            }
        });
    }


    /**
     * Updates the sign-in label only on success, so a failed check leaves the previous text. It is
     * also called again after each sign-in attempt from network2Sign.
     */
    private void initSignStatus() {
        RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=User&act=ischeck");
        InitNet.getInstance().httpGet(params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                SignStatusEntity entity = new Gson().fromJson(result, SignStatusEntity.class);
                if (entity.success()) {
                    tv_sign.setText(entity.datas.ischeck ? "已签到" : "签到");
                }
                refresh_nums++;
                if (refresh_nums == refresh_nums_target)
                    swipeRefreshView.setRefreshing(false);
            }
        });
    }

    /**
     * Public and guarded by its own login check, so calling it while logged out sends no request.
     * On success it shows or hides the unread badge and then passes -3 to the host listener.
     */
    public void network2CheckMsg() {
        if (InitUser.getInstance().canUse()) {
            RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=User&act=getMyMsgLogCount");
            InitNet.getInstance().httpGet(params, new NormalStringInterface() {
                @Override
                public void click(String result) {
                    NormalResultEntity normalResultEntity = new Gson().fromJson(result, NormalResultEntity.class);
                    if (normalResultEntity.success()) {
                        if (normalResultEntity.datas.hasUnread()) {
                            layout_tongzhi_pointer.setVisibility(View.VISIBLE);
                            // Shows the server's count text as it comes back.
                            tv_tongzhi.setText(normalResultEntity.datas.counts);
                        } else
                            layout_tongzhi_pointer.setVisibility(View.GONE);
                        if (tabClickListener != null) {
                            tabClickListener.click(-3);
                        }
                    }
                }
            });
        }
    }

    /**
     * Updates the points label on success. This callback stops the spinner on every response
     * before it also bumps the shared counter.
     */
    private void initJifen() {
        RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=Home&act=GetCredit");
        InitNet.getInstance().httpGet(params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                SignResultEntity entity = new Gson().fromJson(result, SignResultEntity.class);
                swipeRefreshView.setRefreshing(false);
                if (entity.success()) {
                    tv_jifen.setText("我的积分:" + entity.datas.score);
                }
                refresh_nums++;
                if (refresh_nums == refresh_nums_target)
                    swipeRefreshView.setRefreshing(false);
            }
        });
    }

    /**
     * Set from the host context in onAttach.
     */
    HomeFragmentClickListener tabClickListener;

    /**
     * Public entry point that takes a clicked view. The settings, share and avatar ids work
     * without login; every other id goes to setClickByViews, which requires login.
     */
    public void FragmentNewWodeClick(View view) {
        switch (view.getId()) {
            case R.id.layout_fragment_wode_setting:
                getActivity().startActivity(new Intent(getActivity(), MineSettingsActivity.class));
                break;
            case R.id.layout_fragment_wode_share_parent:
                // All four share callbacks are empty, so the outcome of the share is not handled
                // here.
                InitShare.getInstance().startShare(getActivity(), "http://www.app-host.example/wap/h5/down.html", "欢迎下载示例学堂", "http://www.app-host.example/logo.png", "这个APP真不错，快来下载看看吧", new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                });
                break;
            case R.id.layout_fragment_wode_touxiang:
                // Logged-in users go to their profile screen; others go to the login screen.
                if (InitUser.getInstance().canUse()) {
                    getActivity().startActivity(new Intent(getActivity(), UserInfoHomeActivity.class));
                } else
                    getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            default:
                setClickByViews(view);
                break;
        }
    }

    /**
     * Shows the not-logged-in dialog and returns for any id when the user cannot be used, so every
     * case below runs only for a logged-in user.
     */
    private void setClickByViews(View view) {
        if (!InitUser.getInstance().canUse()) {
            InitUser.getInstance().showUnLoginDialog(getActivity());
            return;
        }
        switch (view.getId()) {

            case R.id.layout_fragment_wode_zuoye:
                getActivity().startActivity(new Intent(getActivity(), MineZuoyeActivity.class));
                break;
            case R.id.layout_fragment_wode_banji:
                // With no children it offers to add one. If no child has been picked yet it asks
                // for one, remembers that child's group_id and opens that class. Once picked,
                // later clicks open the remembered group straight away.
                if (childs.length == 0) {
                    DialogUtils.showNormalDialog(getActivity(), "您还没有添加您的孩子，是否添加孩子?", "添加", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().startActivity(new Intent(getActivity(), TianjiaHaiziActivity.class));
                        }
                    }, "知道了", null, false);
                } else {
                    if (TextUtils.isEmpty(now_group_id))
                        DialogUtils.showSimpleItemDialog(getActivity(), "请选择我的孩子", childs, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tv_choosechild.setText(childs[which]);
                                now_group_id = listEntities.get(which).group_id;
                                Log.e(AppConfig.TAG_Z, "now group id is : " + now_group_id);
                                IntentUtils.intent2Wodebanji(getActivity(), now_group_id);
                            }
                        });
                    else {
                        IntentUtils.intent2Wodebanji(getActivity(), now_group_id);
                    }
                }
                break;
            // Unlike the class entry above, this only records the chosen child's group_id and
            // label and does not navigate.
            case R.id.layout_fragment_wode_choose:
                if (childs.length == 0) {
                    DialogUtils.showNormalDialog(getActivity(), "您还没有添加您的孩子，是否添加孩子?", "添加", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().startActivity(new Intent(getActivity(), TianjiaHaiziActivity.class));
                        }
                    }, "知道了", null, false);
                } else {
                    DialogUtils.showSimpleItemDialog(getActivity(), "请选择我的孩子", childs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            tv_choosechild.setText(childs[which]);
                            now_group_id = listEntities.get(which).group_id;
                            Log.e(AppConfig.TAG_Z, "now group id is : " + now_group_id);
                        }
                    });
                }
                break;
            case R.id.layout_fragment_wode_wenda:
                getActivity().startActivity(new Intent(getActivity(), MineAnswerActivity.class));
                break;
            case R.id.layout_fragment_wode_wtgl_enter:
                getActivity().startActivity(new Intent(getActivity(), MineQuestionActivity.class));
                break;
            case R.id.layout_fragment_wode_shoucang:
                getActivity().startActivity(new Intent(getActivity(), MineShoucangActivity.class));
                break;
            case R.id.layout_fragment_wode_kecheng_layout:
                getActivity().startActivity(new Intent(getActivity(), MineKechengActivity.class));
                break;
            case R.id.layout_fragment_wode_xiaofei:
                getActivity().startActivity(new Intent(getActivity(), MineXiaofeiActivity.class));
                break;
            case R.id.layout_fragment_wode_xiazai_layout:
                Intent intent = new Intent(getActivity(), MineDownloadActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.layout_fragment_wode_sign_parent:
                network2Sign();
                break;
            case R.id.layout_fragment_wode_grxx:
                getActivity().startActivity(new Intent(getActivity(), UserInfoHomeActivity.class));
                break;
            case R.id.layout_fragment_wode_pinglun:
                getActivity().startActivity(new Intent(getActivity(), MinePinglunActivity.class));
                break;
            case R.id.layout_fragment_wode_tongzhi:
                getActivity().startActivity(new Intent(getActivity(), MessageCenterListActivity.class));
                break;
            case R.id.layout_fragment_wode_jifen_layout:
                getActivity().startActivity(new Intent(getActivity(), MineJifenActivity.class));
                break;
            // In Java a default label may sit among the cases; the cases after it are still
            // matched by id, and only unmatched ids fall through to it.
            default:
                break;
            case R.id.layout_fragment_wode_haizi:
                getActivity().startActivity(new Intent(getActivity(), WodeHaiziActivity.class));
                break;
            case R.id.layout_fragment_wode_yue_enter:
                // Reads uid from userInfoEntity, so it relies on the profile request having
                // returned.
                IntentUtils.intent2Wodeyue(getActivity(),userInfoEntity.datas.uid);
                break;
            case R.id.layout_fragment_wode_bjgl_enter:
                // With two or more classes the user picks one, and its id is remembered and
                // opened. With zero or one it opens the profile's group_id, so a one-entry list
                // never shows the dialog.
                if (banjis.length >1) {
                    DialogUtils.showSimpleItemDialog(getActivity(), "请选择班级", banjis, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                           id_banji_now = list_banji.get(which).id;
                           Log.e(AppConfig.TAG_Z,"now id_banji_now is : "+ id_banji_now);
                            IntentUtils.intent2BanjiManage(getActivity(),id_banji_now);
                        }
                    });
                }else{
                  IntentUtils.intent2BanjiManage(getActivity(),userInfoEntity.datas.group_id);
                }
                break;
        }
    }

    /**
     * Sends the sign-in request using the overload that also receives the activity, toasts the
     * result, then reloads sign status and points whether or not the sign-in succeeded.
     */
    private void network2Sign() {
        RequestParams params = new RequestParams("http://www.app-host.example/index.php?app=widget&mod=CheckIn&act=app_check_in");
        InitNet.getInstance().httpGet(getActivity(), params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                SignResultEntity entity = new Gson().fromJson(result, SignResultEntity.class);
                if (entity.success()) {
                    toast("签到成功！" + entity.datas.info + entity.datas.score);
                } else {
                    toast(entity.datas.error);
                }
                initSignStatus();
                initJifen();
            }
        });
    }

    /**
     * Group id of the chosen child; null until a child is picked, and TextUtils.isEmpty treats
     * null and an empty string alike.
     */
    String now_group_id;
    /**
     * Loads the class list for isBanzhuren users; only a successful response replaces banjis and
     * list_banji.
     */
    private void network2GetBZRinfo() {
        RequestParams params =new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=Home&act=myClassList");
        InitNet.getInstance().httpGet(getActivity(), params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                BanzhurenBJIDEntity entity = new Gson().fromJson(result,BanzhurenBJIDEntity.class);
                if(entity.success()){
                    initBanjiList(entity.datas);
                }
            }
        });
    }
    /**
     * Kept in step with list_banji: banjis[i] is the name of list_banji.get(i), which the
     * class-pick dialog relies on.
     */
    String[] banjis = new String[0];
    /**
     * Starts at "0" and is overwritten when a class is picked from the dialog.
     */
    String id_banji_now ="0";
    ArrayList<BanzhurenBJIDEntity> list_banji = new ArrayList<>();
    /**
     * Replaces the stored list with the one given and rebuilds the names array to the same length
     * and order.
     */
    private void initBanjiList( ArrayList<BanzhurenBJIDEntity> list_banji) {
        this.list_banji = list_banji;
        banjis = new String[list_banji.size()];
        for (int i = 0; i <list_banji.size() ; i++) {
            banjis[i] = list_banji.get(i).name;
        }
    }

    /**
     * Reloads user data each time the fragment resumes after the first setup; the tv_name check
     * skips this when the views are not there.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isFirst && tv_name != null) {
            initUserData4Views();
        }
    }

    // onViewCreated adds it again with the new view
    private InitUser.UserInfoChangedListener userInfoChangedListener;

    /**
     * Removes the listener added in initViews so user-info changes made after the view is gone no
     * longer call into this fragment.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InitUser.getInstance().removeUserInfoChangedListener(userInfoChangedListener);
    }
}
