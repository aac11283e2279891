/*
 * Builds the home screen from three remote lists: experts, courses and carousel slides. All three
 * are fetched through InitNet when the view is created and again on pull to refresh, and the
 * expert and course lists are also fetched on every resume. Each answer is parsed with Gson; the
 * two lists are capped at four rows and handed to their adapters, and the slides become carousel
 * images. Every answer then bumps the shared refresh_nums counter, which stops the refresh spinner
 * once three answers have arrived. Shortcut taps start other activities, show the login dialog, or
 * ask the host activity through tabClickListener to switch tabs by index.
 */
package com.briveto.lhjy.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CarouselView;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.Views.CustomNoscrollListView;
import com.briveto.lhjy.Views.ViewPagerAdapter;
import com.briveto.lhjy.base.BaseFragment;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.entity.CarouselEntity;
import com.briveto.lhjy.entity.ExpertListEntity;
import com.briveto.lhjy.entity.KechengListEntity;
import com.briveto.lhjy.interfaces.HomeFragmentClickListener;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.module.bamabidu.BamaBiduActivity;
import com.briveto.lhjy.module.kecheng.KechengListAdapter;
import com.briveto.lhjy.module.wode.MessageCenterListActivity;
import com.briveto.lhjy.module.zhuanjia.ZhuanjiaListAdapter;
import com.briveto.lhjy.module.zuoye.MineZuoyeActivity;
import com.briveto.lhjy.utils.IntentUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 主页
 */
@ContentView(R.layout.layout_fragment_home)
public class HomeFragment extends BaseFragment
{

    /**
     * Fields marked with ViewInject are filled by xUtils view injection from the layout named in
     * ContentView, so they stay null until that injection has run.
     */
    @ViewInject(R.id.layout_fragment_home_carouselview)
    private CarouselView carouselView;//轮播图
    @ViewInject(R.id.layout_fragment_home_jpkc_list)
    private CustomNoscrollListView listViewJpkc;//精品课程
    @ViewInject(R.id.layout_fragment_home_rqzj_list)
    private CustomNoscrollListView listViewRqzj;//名师堂
    @ViewInject(R.id.layout_fragment_home_title_search_tv)
    private TextView tvSearch;//搜索框
    @ViewInject(R.id.layout_fragment_home_msg_img)
    private ImageView img_msg;//消息
    @ViewInject(R.id.layout_swiperefreshlayout)
    private SwipeRefreshLayout swipeRefreshView;


    /**
     * This is the host activity, cast in onAttach. It receives tab indexes from the shortcut
     * buttons and -3 after a pull to refresh.
     */
    HomeFragmentClickListener tabClickListener;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // The host must implement HomeFragmentClickListener, or this cast throws
        // ClassCastException when the fragment is attached.
        tabClickListener = (HomeFragmentClickListener) context;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // initData creates and attaches both adapters before its requests go out, so the answer
        // callbacks always find zhuanjiaListAdapter and kechengListAdapter set.
        initData();
        initViews();
    }

    /**
     * When the server sends more than four experts, this holds the first four. Each request
     * replaces it with a new list.
     */
    private ArrayList<ExpertListEntity> list_expert = new ArrayList<>();
    KechengListAdapter kechengListAdapter;
    ZhuanjiaListAdapter zhuanjiaListAdapter;

    private void initData()
    {
        kechengListAdapter = new KechengListAdapter(getActivity());
        listViewJpkc.setDividerHeight(0);
        listViewJpkc.setAdapter(kechengListAdapter);

        zhuanjiaListAdapter = new ZhuanjiaListAdapter();
        zhuanjiaListAdapter.setActivity(getActivity());
        listViewRqzj.setDividerHeight(0);
        listViewRqzj.setAdapter(zhuanjiaListAdapter);
        
        network2GetExpertList();
        network2GetKechengList();
        network2GetCarousel();
    }


    private void initViews()
    {
        // These calls only style the spinner; the listener below performs the reload.
        swipeRefreshView.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshView.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Handler() binds to the current thread's looper, so with a zero delay the reload
                // runs on the main thread just after onRefresh returns rather than inside it.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // onResume's two answers counted too: the pull counts its own three
                        refresh_nums = 0;
                        network2GetExpertList();
                        network2GetKechengList();
                        network2GetCarousel();
                        // The host is told about the refresh through the same click callback the
                        // shortcut buttons use, and the call is skipped while no host is attached.
                        if (tabClickListener != null)
                        {
                            tabClickListener.click(-3);
                        }
                    }
                }, 0);

            }
        });
    }

    /**
     * Dispatches taps on the home shortcuts by view id and ignores any other id. The 精品课程 header
     * and the 课程 shortcut both pass tab index 1 to the host, and 名师堂 passes 2.
     */
    public void FragmentHomeClick(View view)
    {
        switch (view.getId())
        {
            case R.id.layout_fragment_home_rqzj://名师堂
                if (tabClickListener != null)
                {
                    tabClickListener.click(2);
                }
                break;
            case R.id.layout_fragment_home_jpkc://精品课程
                if (tabClickListener != null)
                {
                    tabClickListener.click(1);
                }
                break;
            case R.id.layout_fragment_home_title_search://搜索
                IntentUtils.intent2Search(getActivity(), 2);
                break;
            case R.id.layout_fragment_home_msg://消息
                // Message center and homework both require canUse() on the user singleton;
                // otherwise the login dialog is shown instead of starting the activity.
                if (InitUser.getInstance().canUse())
                {
                    getActivity().startActivity(new Intent(getActivity(), MessageCenterListActivity.class));
                }
                else
                {
                    InitUser.getInstance().showUnLoginDialog(getActivity());
                }
                break;
            case R.id.layout_fragment_home_1://做作业
                if (InitUser.getInstance().canUse())
                {
                    getActivity().startActivity(new Intent(getActivity(), MineZuoyeActivity
                            .class));
                }
                else
                {
                    InitUser.getInstance().showUnLoginDialog(getActivity());
                }
                break;
            case R.id.layout_fragment_home_2://课程
                if (tabClickListener != null)
                {
                    tabClickListener.click(1);
                }
                break;
            case R.id.layout_fragment_home_3://百科
                getActivity().startActivity(new Intent(getActivity(), BamaBiduActivity
                        .class));
                break;
            case R.id.layout_fragment_home_4://家长社区
                getActivity().startActivity(new Intent(getActivity(), JZSQActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * A pull to refresh resets this counter, and checkRefreshData when it equals
     * refresh_nums_target exactly. Every network2Get* callback adds one, whether or not the
     * request succeeded.
     */
    int refresh_nums = 0;
    int refresh_nums_target = 3;

    /**
     * Stops the spinner and restarts the count only on exact equality. For example, on the first
     * load the third answer brings refresh_nums from 2 to 3 and ends the refresh. Because equality
     * rather than >= is tested, each pull must count from zero: without the reset in onRefresh,
     * two leftover resume answers plus the pull's three would reach 5 and pass 3 without ever
     * matching it.
     */
    private void checkRefreshData()
    {
        if (refresh_nums == refresh_nums_target)
        {
            swipeRefreshView.setRefreshing(false);
            refresh_nums = 0;
        }
    }

    private void network2GetExpertList()
    {
        // A fresh list for each call; the answer empties it too, as a second call (onViewCreated,
        // then onResume) can answer into the same list.
        list_expert = new ArrayList<>();
        RequestParams requestParams = new RequestParams("http://api.example/index.php?app=mobile&mod=Index&act=indexTeacher");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface()
        {
            @Override
            public void click(String result)
            {
                // Gson maps the raw answer onto ExpertListEntity, and success() decides whether
                // the adapter is touched. The counter below is bumped either way, so a failed
                // answer still counts toward ending the spinner.
                ExpertListEntity expertListEntity = new Gson().fromJson(result, ExpertListEntity
                        .class);
                if (expertListEntity.success())
                {
                    // For example, with seven experts the first four are copied into list_expert
                    // and shown. With four or fewer, the entity's own list is handed over
                    // unchanged.
                    if (expertListEntity.datas.size() > 4)
                    {
                        list_expert.clear();
                        list_expert.add(expertListEntity.datas.get(0));
                        list_expert.add(expertListEntity.datas.get(1));
                        list_expert.add(expertListEntity.datas.get(2));
                        list_expert.add(expertListEntity.datas.get(3));

                        zhuanjiaListAdapter.setData(list_expert);
                    }
                    else
                    {
                        zhuanjiaListAdapter.setData(expertListEntity.datas);
                    }
                }
                refresh_nums++;
                checkRefreshData();
            }
        });
    }

    private ArrayList<KechengListEntity> list_kecheng = new ArrayList<>();

    private void network2GetKechengList()
    {
        list_kecheng = new ArrayList<>();
        RequestParams requestParams = new RequestParams("http://api.example/index.php?app=mobile&mod=Index&act=indexVideo");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface()
        {
            @Override
            public void click(String result)
            {
                KechengListEntity kechengListEntity = new Gson().fromJson(result,
                        KechengListEntity.class);
                if (kechengListEntity.success())
                {
                    // Same cap as the expert list: more than four courses are trimmed to the first
                    // four, and four or fewer are shown as is; the list is emptied first, as for
                    // the experts.
                    if (kechengListEntity.datas.size() > 4)
                    {
                        list_kecheng.clear();
                        list_kecheng.add(kechengListEntity.datas.get(0));
                        list_kecheng.add(kechengListEntity.datas.get(1));
                        list_kecheng.add(kechengListEntity.datas.get(2));
                        list_kecheng.add(kechengListEntity.datas.get(3));
                        kechengListAdapter.setData(list_kecheng);
                    }
                    else
                    {
                        kechengListAdapter.setData(kechengListEntity.datas);
                    }
                }

                refresh_nums++;
                checkRefreshData();
            }
        });
    }


    private void network2GetCarousel()
    {
        // The query string selects the carousel endpoint, and place is added as an extra
        // parameter. Unlike the two lists, the carousel is requested only on creation and on pull
        // to refresh, not on resume.
        RequestParams requestParams = new RequestParams("http://api.example/index.php?app=mobile&mod=Public&act=lunbo");
        requestParams.addBodyParameter("place", "15");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface()
        {
            @Override
            public void click(String result)
            {
                CarouselEntity carouselEntity = new Gson().fromJson(result, CarouselEntity.class);
                if (carouselEntity.success())
                {
                    initCarouseData(carouselEntity);
                }
                refresh_nums++;
                checkRefreshData();
            }
        });
    }

    /**
     * A missing or empty slide list shows a toast and builds no new pages.
     */
    private void initCarouseData(CarouselEntity response)
    {
        if (response.datas != null && response.datas.size() > 0)
        {
            initCarouseView(response.datas);
        }
        else
        {
            toast("数据错误");
        }

    }

    private void initCarouseView(ArrayList<CarouselEntity> list)
    {
        // Built fresh on every call, so each successful carousel answer gives carouselView a new
        // set of pages.
        ArrayList<ImageView> imgList = new ArrayList<>();
        if (list == null || list.size() == 0)
        {
            Log.e(AppConfig.TAG_Z, "轮播图未设置");
            return;
        }

        int size = list.size();
        // One full-size image per carousel entry. FIT_XY stretches each image to fill the pager
        // page. A tap opens the slide's link under its name.
        for (int i = 0; i < size; i++)
        {
            // Copied into a final local so each click listener opens the link of its own slide
            // rather than that of a later one.
            final CarouselEntity slide = list.get(i);
            String url = list.get(i).imageurl;
            CustomNetworkImageview img = new CustomNetworkImageview(getActivity());
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setBackgroundColor(Color.WHITE);
            img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The image is fetched through the shared Volley ImageLoader from InitVolley.
            img.setImageUrl(url, InitVolley.getInstance()
                    .getImageLoader());
            img.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    IntentUtils.intent2WebShow(getActivity(), slide.bannerurl, slide.banner);
                }
            });
            imgList.add(img);
        }
        carouselView.setData(imgList, new ViewPagerAdapter(imgList));
        carouselView.startCarouse();
    }

    @Override
    public void onResume()
    {
        // A non-null img_msg shows the views have been injected; before that, nothing is
        // requested. After that, every resume sends the expert and course requests again,
        // including the first resume right after onViewCreated. Their two answers also count
        // toward refresh_nums.
        if (img_msg != null)
        {
            updateData();
        }
        super.onResume();
    }

    /**
     * Reloads only the two lists; the carousel keeps its current slides.
     */
    public void updateData()
    {
        network2GetExpertList();
        network2GetKechengList();
    }
}
