/*
 * Shows the article list with a banner carousel as a list header. initViews inflates the header
 * and attaches it and the adapter to the pull-to-refresh list. It then starts two independent
 * requests: one for the carousel slides and network(true) for the list. getNetWorkData fetches one
 * page of topics and records totalPages from each successful reply, and later calls compare the
 * requested page against it to decide whether to send another request. onResume reloads the list
 * once a page has loaded successfully.
 */
package com.briveto.lhjy.module.bamabidu;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CarouselView;
import com.briveto.lhjy.Views.CustomNetworkImageview;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.Views.ViewPagerAdapter;
import com.briveto.lhjy.base.BaseListActivity;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.entity.BamaBiduEntity;
import com.briveto.lhjy.entity.CarouselEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitVolley;
import com.briveto.lhjy.utils.IntentUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

/**
 * 爸妈必读
 */
@ContentView(R.layout.layout_bamabidu)
public class BamaBiduActivity extends BaseListActivity<BamaBiduEntity> {
    TitleBar titleBar;
    BamaBiduAdapter bamaBiduAdapter;
    /**
     * Inflated without a parent and added as a list header, so the carousel scrolls together with
     * the rows.
     */
    View layout_carousel; //包含轮播图的upper_layout
    CarouselView carouselView;
    BamaBiduEntity bamaBiduEntity;
    /**
     * Stays -1 until the first successful page reply; while it is -1 every page request is sent.
     */
    public int totalPages = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("爸妈必读");

        layout_carousel = LayoutInflater.from(this).inflate(R.layout.act_carouselview,null);//layout_carousel是包含轮播图的View

        carouselView = (CarouselView) layout_carousel.findViewById(R.id.act_carouselview_head);

        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.base_listview);

        pullToRefreshListView.getRefreshableView().addHeaderView(layout_carousel);

        bamaBiduAdapter = new BamaBiduAdapter();
        bamaBiduAdapter.setActivity(this);
        pullToRefreshListView.setAdapter(bamaBiduAdapter);

        // The two requests do not depend on each other; a failed carousel reply leaves the header
        // without slides but does not hold back the list.
        network2GetCarousel();
        network(true);
    }

    private void network2GetCarousel() { //获取轮播
        RequestParams requestParams = new RequestParams("http://www.server.example/index.php?app=mobile&mod=Public&act=lunbo");
        // place selects which carousel the server returns; the value is passed as it stands.
        requestParams.addBodyParameter("place","16");
        InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                CarouselEntity carouselEntity = new Gson().fromJson(result,CarouselEntity.class);
                // A reply that parses but reports failure is dropped without any message.
                if(carouselEntity.success()){
                    initCarouseData(carouselEntity);
                }
            }
        });
    }

    private void initCarouseData(CarouselEntity response) { //初始化轮播数据
        // A successful reply with no slides is reported to the user and leaves the carousel
        // without data.
        if(response.datas == null || response.datas.size() <=  0){
            toast("数据错误");
        }else {
            initCarouseView(response.datas);
        }
    }

    private void initCarouseView(ArrayList<CarouselEntity> list) { //初始化轮播view
        ArrayList<ImageView> imgList = new ArrayList<>();
        if (list == null || list.size() == 0) {
            Log.e(AppConfig.TAG_Z, "轮播图未设置");
        } else {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // Held as final so that each image's click listener passes its own slide's
                // bannerurl and banner to intent2WebShow, not those of the last slide in the loop.
                final CarouselEntity slide = list.get(i);
                String url = list.get(i).imageurl;
                final CustomNetworkImageview img = new CustomNetworkImageview(this);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setBackgroundColor(Color.WHITE);
                img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                img.setImageUrl(url, InitVolley.getInstance().getImageLoader());
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtils.intent2WebShow(BamaBiduActivity.this, slide.bannerurl, slide.banner);
                    }
                });
                imgList.add(img);
            }
            // The same image list backs both the carousel and its pager adapter. Rotation starts
            // only after the data is set.
            carouselView.setData(imgList, new ViewPagerAdapter(imgList));
            carouselView.startCarouse();
        }
    }





    @Override
    protected void getNetWorkData(int page) {
        // A request goes out when the list is empty, when the page count is still unknown, or when
        // page is within it. For example, with totalPages 3 and rows loaded, page 3 is fetched and
        // page 4 takes the else branch. An empty list always fetches, whatever totalPages holds.
        if(mList == null || mList.size() == 0 || totalPages == -1 || page <= totalPages){


            RequestParams requestParams = new RequestParams("http://www.server.example/index.php?app=mobile&mod=Public&act=Topics");
            requestParams.addBodyParameter("p",page + "");
            InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
                @Override
                public void click(String result) {

                    bamaBiduEntity = new Gson().fromJson(result,BamaBiduEntity.class);
                    if(bamaBiduEntity.success()){
                        // totalPages is refreshed from every successful page, so the limit follows
                        // the server's latest count.
                        totalPages = bamaBiduEntity.totalPages;
                        initListViewState(bamaBiduEntity);
                        // Clearing isFirst here enables the refresh in onResume; a failed reply
                        // leaves it unchanged.
                        isFirst = false;
                    }
                }
            });
        }else {
            // No request is made in this branch, so the pull indicator has to be stopped here
            // instead of by a reply.
            pullToRefreshListView.onRefreshComplete();
            if(mList == null || mList.size() == 0){
                // In this class setNullHintString returns null, so the hint always falls back to
                // the string resource.
                String hint = setNullHintString();
                if(TextUtils.isEmpty(hint)){
                    hint = getString(R.string.toast_listview_nodata);
                }
                setNull(hint);
            }
            toast("已显示全部数据");
        }


    }

    @Override
    protected String setNullHintString() {
        return null;
    }

    @Override
    protected void onResume() {
        // The null check skips the call if initViews has not run yet. The isFirst check means the
        // refresh fires only after a successful page reply has cleared it.
        if(pullToRefreshListView != null && !isFirst){
            network(true); //刷新
        }
        super.onResume();

    }
}
