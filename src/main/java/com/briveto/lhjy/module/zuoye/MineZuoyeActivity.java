/*
 * Hosts two homework list fragments in a ViewPager driven by a TabLayout, with the in-progress
 * list first and the completed list second. Tabs, titles and fragments are added in the same
 * order, and the adapter receives the fragment and title lists together, so index 0 is always in
 * progress and index 1 is always completed. After the pager is attached, the tab strip gets a
 * white background and vertical dividers between the tabs.
 */
package com.briveto.lhjy.module.zuoye;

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

@ContentView(R.layout.layout_wodezuoye)
public class MineZuoyeActivity extends BaseFragmentActivity {

    /**
     * Found by findViewById in initTitle rather than injected, so it stays null until onCreate has
     * run.
     */
    TitleBar titleBar;
    @ViewInject(R.id.layout_wdzy_tab)
    private TabLayout tabLayout;
    @ViewInject(R.id.layout_wdzy_viewpager)
    private ViewPager viewPager;
    KechengDetailTabAdapter viewpagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> fragments_title = new ArrayList<>();
    MineZuoyeDoingListFragment mineZuoyeDoingListFragment;
    MineZuoyeDoneListFragment mineZuoyeDoneListFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
    }

    private void initViews() {
        initTab();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("家校共育");
    }

    private void initTab() {
        mineZuoyeDoingListFragment = new MineZuoyeDoingListFragment();
        mineZuoyeDoneListFragment = new MineZuoyeDoneListFragment();
        tabLayout.addTab(tabLayout.newTab().setText("进行中"));
        tabLayout.addTab(tabLayout.newTab().setText("已完成"));
        fragments_title.add("进行中");
        fragments_title.add("已完成");
        fragments.add(mineZuoyeDoingListFragment);
        fragments.add(mineZuoyeDoneListFragment);
        // The fragments and fragments_title lists must stay the same length and in the same order,
        // because the adapter pairs them by index.
        viewpagerAdapter = new KechengDetailTabAdapter(getSupportFragmentManager(), fragments, fragments_title);
        // If the pager view is absent, the tabs remain but are not linked to any pages.
        if (null != viewPager) {
            viewPager.setAdapter(viewpagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        // The cast relies on the TabLayout's first child being the LinearLayout strip that holds
        // the tab views. SHOW_DIVIDER_MIDDLE draws dividers only between tabs, each inset by 25 px
        // at both ends.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);//设置分割线的模式
        linearLayout.setBackgroundResource(R.color.white);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));//设置分割线的样式
        linearLayout.setDividerPadding(25);
    }
}
