/*
 * Shows two tabs over a ViewPager: the reply list (MineHuifuFragment) and the rating list
 * (MinePingfenFragment). The layout and the tabLayout and viewPager fields are bound through
 * xUtils annotations. initTab runs after super.onCreate and uses both injected views.
 */
package com.briveto.lhjy.module.wode.pinglun;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseFragmentActivity;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailTabAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_minepinglun)
public class MinePinglunActivity extends BaseFragmentActivity {
    @ViewInject(R.id.layout_minepinglun_tab)
    private TabLayout tabLayout;
    @ViewInject(R.id.layout_minepinglun_viewpager)
    private ViewPager viewPager;

    MineHuifuFragment mineHuifuFragment;
    MinePingfenFragment minePingfenFragment;
    KechengDetailTabAdapter viewpagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> fragments_title = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTab();
    }

    /**
     * Only the back view's id is handled, and it closes the activity; any other id does nothing.
     */
    public void MinePinglunClick(View view) {
        switch (view.getId()) {
            case R.id.layout_minepinglun_back:
                finish();
                break;
        }
    }


    private void initTab() {
        mineHuifuFragment = new MineHuifuFragment();
        minePingfenFragment = new MinePingfenFragment();

        // Tabs are added directly and their titles are also passed to the pager adapter.
        tabLayout.addTab(tabLayout.newTab().setText("我的回复"));
        tabLayout.addTab(tabLayout.newTab().setText("我的评分"));

        // Titles and fragments are added in matching order: index 0 pairs "我的回复" with
        // MineHuifuFragment and index 1 pairs "我的评分" with MinePingfenFragment.
        fragments_title.add("我的回复");
        fragments_title.add("我的评分");
        fragments.add(mineHuifuFragment);
        fragments.add(minePingfenFragment);

        viewpagerAdapter = new KechengDetailTabAdapter(getSupportFragmentManager(), fragments, fragments_title);
        // The pager is attached and linked to the tabs only when it exists; the tab strip styling
        // below runs in either case.
        if (viewPager != null) {
            viewPager.setAdapter(viewpagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }

        // The TabLayout's first child is the strip holding the tab views. Styling it adds
        // white-backed vertical dividers between the tabs, inset by 25 pixels at each end.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setBackgroundResource(R.color.white);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        linearLayout.setDividerPadding(25);
    }
}
