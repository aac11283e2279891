/*
 * Shows the user's collections on two swipeable pages, courses first and experts second, below a
 * titled bar. onCreate sets the title, then initTab creates both fragments and adds two tabs. It
 * fills a title list and a fragment list in the same order and gives both lists to a
 * KechengDetailTabAdapter on the ViewPager. It then ties the TabLayout to the pager and restyles
 * the tab strip with a white background and vertical dividers.
 */
package com.briveto.lhjy.module.wode.shoucang;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseFragmentActivity;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailTabAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_wdsc)
public class MineShoucangActivity extends BaseFragmentActivity {
    @ViewInject(R.id.layout_wdsc_tab)
    private TabLayout tabLayout;

    @ViewInject(R.id.layout_wdsc_viewpager)
    private ViewPager viewPager;

    KechengDetailTabAdapter viewpagerAdapter;

    MineShoucangZhuanjiaFragment mineShoucangZhuanjiaFragment;
    MineShoucangKechengFragment mineShoucangKechengFragment;

    /**
     * Kept in the same order as fragments_title: entry 0 is the course list and entry 1 is the
     * expert list.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    ArrayList<String> fragments_title = new ArrayList<String>();

    TitleBar mTitleBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both init calls look up views in the content layout, so they run after super.onCreate.
        initTitle();
        initViews();
    }

    private void initViews() {

        initTab();
    }

    private void initTitle(){
        mTitleBar = (TitleBar)findViewById(R.id.title_bar);
        mTitleBar.setTitle("我的收藏");
    }

    private void initTab(){
        mineShoucangKechengFragment = new MineShoucangKechengFragment();
        mineShoucangZhuanjiaFragment = new MineShoucangZhuanjiaFragment();

        tabLayout.addTab(tabLayout.newTab().setText("收藏课程"));
        tabLayout.addTab(tabLayout.newTab().setText("收藏专家"));

        fragments_title.add("收藏课程");
        fragments_title.add("收藏专家");

        fragments.add(mineShoucangKechengFragment);
        fragments.add(mineShoucangZhuanjiaFragment);

        viewpagerAdapter = new KechengDetailTabAdapter(getSupportFragmentManager(),fragments,fragments_title);


        // If the pager view is missing, no adapter is attached and the two tabs added above stay
        // unlinked to any page.
        if(viewPager != null) {
            viewPager.setAdapter(viewpagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        // Child 0 of a TabLayout is the strip that holds the tab views. It is cast to LinearLayout
        // so a divider can be drawn between tabs, inset 25 pixels at each end.
        LinearLayout linearLayout =(LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setBackgroundResource(R.color.white);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        linearLayout.setDividerPadding(25);
    }
}
