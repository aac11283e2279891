package com.briveto.lhjy;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.briveto.lhjy.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The start command (README): starts the server stand-in, then the app as Android starts it (main.App, then the manifest's
 * launcher activity), lets the splash run its course and prints what the main screen shows. Not a test: surefire runs it
 * only when asked with -Dtest=AppStart. The server comes from AppTest.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        Activity splash = Host.launch();
        System.out.println("started " + splash.getClass().getName());
        ViewPager guide = splash.findViewById(R.id.splash_viewpager);
        long end = System.currentTimeMillis() + 20000;
        Activity main = null;
        while (main == null && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            if (guide.getVisibility() == View.VISIBLE && guide.getAdapter() != null) {
                // first start: the user taps through the guide pages
                System.out.println("guide pages: " + guide.getAdapter().getCount());
                guide.setCurrentItem(guide.getAdapter().getCount() - 1, false);
                ShadowLooper.shadowMainLooper().idle();
                for (int i = 0; i < guide.getChildCount(); i++) {
                    if (guide.getChildAt(i).getLeft() == guide.getScrollX()) {
                        guide.getChildAt(i).findViewById(R.id.splash_itemview_img_back).performClick();
                    }
                }
                guide.setVisibility(View.GONE);
            }
            main = Host.next();
            Thread.sleep(20);
        }
        if (!(main instanceof MainActivity)) {
            throw new AssertionError("the main screen did not open");
        }
        // the home page loads its rows from the server
        for (int i = 0; i < 30; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("main screen " + main.getClass().getName() + " shows:");
        for (String text : Host.texts(main.findViewById(android.R.id.content))) {
            System.out.println("  " + text.replace('\n', ' '));
        }
    }
}
