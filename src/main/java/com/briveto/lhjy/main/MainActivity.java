/*
 * Tab bar clicks, the HomeFragmentClickListener callback and restored state all go through
 * showTab. showTab hides every other created fragment, adds the target fragment under its tag on
 * first use or shows it otherwise, commits, and recolors the tab labels. The four fragment fields
 * stay null until their tab is first shown, so a null from getFragment is what triggers creation.
 * The selected index is saved across restarts, and the tags let onCreate find the fragments the
 * system recreated. Layout onClick handlers land here and are forwarded to the matching fragment.
 */
package com.briveto.lhjy.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseFragmentActivity;
import com.briveto.lhjy.interfaces.HomeFragmentClickListener;
import com.briveto.lhjy.module.home.HomeFragment;
import com.briveto.lhjy.module.kecheng.KechengFragment;
import com.briveto.lhjy.module.wode.WodeFragment;
import com.briveto.lhjy.module.zhuanjia.ZhuanjiaFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Main screen: the tabs 首页 / 课程 / 专家 / 我的 over one container. Each tab's fragment is
 * added the first time it is shown and afterwards only hidden and shown, so it keeps its state.
 */
@ContentView(R.layout.layout_main)
public class MainActivity extends BaseFragmentActivity implements HomeFragmentClickListener {

    private static final String KEY_INDEX = "INTENT_INDEX";
    /**
     * Tag order matches the tab indexes 0 to 3 used by getFragment, createFragment and tabs.
     */
    private static final String[] TAGS = {"tab_home", "tab_kecheng", "tab_zhuanjia", "tab_wode"};

    @ViewInject(R.id.layout_main_tab_home)
    private TextView tv_home;
    @ViewInject(R.id.layout_main_tab_kecheng)
    private TextView tv_kecheng;
    @ViewInject(R.id.layout_main_tab_zhuanjia)
    private TextView tv_zhuanjia;
    @ViewInject(R.id.layout_main_tab_wode)
    private TextView tv_wode;

    HomeFragment homeFragment;
    KechengFragment kechengFragment;
    ZhuanjiaFragment zhuanjiaFragment;
    WodeFragment wodeFragment;

    TextView[] tabs;
    /**
     * -1 means no tab is shown yet, so the first showTab call never returns early.
     */
    int currentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The array order defines the tab indexes 0 to 3.
        tabs = new TextView[]{tv_home, tv_kecheng, tv_zhuanjia, tv_wode};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }

        int index = 0;
        if (savedInstanceState != null) {
            // After a restart the fragment manager has re-created the fragments already added.
            FragmentManager fm = getSupportFragmentManager();
            homeFragment = (HomeFragment) fm.findFragmentByTag(TAGS[0]);
            kechengFragment = (KechengFragment) fm.findFragmentByTag(TAGS[1]);
            zhuanjiaFragment = (ZhuanjiaFragment) fm.findFragmentByTag(TAGS[2]);
            wodeFragment = (WodeFragment) fm.findFragmentByTag(TAGS[3]);
            // A missing key falls back to tab 0.
            index = savedInstanceState.getInt(KEY_INDEX, 0);
        }
        // On a fresh start this adds the home fragment; after a restart the recovered fragments
        // are hidden and the saved tab is shown.
        showTab(index);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_INDEX, currentIndex);
    }

    private Fragment getFragment(int index) {
        switch (index) {
            case 0:
                return homeFragment;
            case 1:
                return kechengFragment;
            case 2:
                return zhuanjiaFragment;
            // Any index other than 0 to 2 maps to the Mine fragment.
            default:
                return wodeFragment;
        }
    }

    /**
     * Also stores the new fragment in its field, so later getFragment calls find it.
     */
    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                homeFragment = new HomeFragment();
                return homeFragment;
            case 1:
                kechengFragment = new KechengFragment();
                return kechengFragment;
            case 2:
                zhuanjiaFragment = new ZhuanjiaFragment();
                return zhuanjiaFragment;
            default:
                wodeFragment = new WodeFragment();
                return wodeFragment;
        }
    }

    private void showTab(int index) {
        // Re-selecting the current tab does nothing, so no transaction is committed.
        if (index == currentIndex) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            Fragment fragment = getFragment(i);
            // Fragments never created are skipped, since there is nothing to hide.
            if (i != index && fragment != null) {
                transaction.hide(fragment);
            }
        }
        Fragment fragment = getFragment(index);
        if (fragment == null) {
            // Adding with TAGS[index] is what lets findFragmentByTag recover the fragment after a
            // restart.
            transaction.add(R.id.layout_main_container, createFragment(index), TAGS[index]);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        currentIndex = index;

        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets the blue color and the rest get the hint color.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.color_blue_base : R.color.text_color_hint));
        }
    }

    /**
     * 0 to 3 switch to that tab (Home sends 1 for courses and 2 for experts). Home's pull refresh
     * and Mine's login and unread checks send -3; the tab bar shows no count, so there is nothing
     * to redraw for it.
     */
    @Override
    public void click(int index) {
        // Only indexes inside the tab array are passed on; any other value is dropped.
        if (index >= 0 && index < tabs.length) {
            showTab(index);
        }
    }

    /**
     * android:onClick handlers in the tab fragments' layouts reach this activity; each is passed on
     * to its fragment.
     */
    public void FragmentHomeClick(View view) {
        // The null check covers a tab whose fragment has not been created yet.
        if (homeFragment != null) {
            homeFragment.FragmentHomeClick(view);
        }
    }

    public void FragmentKechengNewClick(View view) {
        if (kechengFragment != null) {
            kechengFragment.FragmentKechengNewClick(view);
        }
    }

    public void FragmentZhuanjiaClick(View view) {
        if (zhuanjiaFragment != null) {
            zhuanjiaFragment.FragmentZhuanjiaClick(view);
        }
    }

    public void FragmentNewWodeClick(View view) {
        if (wodeFragment != null) {
            wodeFragment.FragmentNewWodeClick(view);
        }
    }
}
