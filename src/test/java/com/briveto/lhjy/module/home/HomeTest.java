/*
 * Drives the home page of the main screen against the stub server through three tests. The first
 * checks the carousel and both four-row lists after start, then adds a course and a slide to the
 * server's store, pulls the page down and waits for them. It then empties the carousel so the next
 * pull shows an error toast, and a finally block puts the store back for later tests. The second
 * wraps two server actions so each answer is one entry longer and checks that each list still
 * holds four. The third taps the shortcuts logged out, then logged in.
 */
package com.briveto.lhjy.module.home;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CarouselView;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.bamabidu.BamaBiduActivity;
import com.briveto.lhjy.module.independent.SearchActivity;
import com.briveto.lhjy.module.kecheng.CourseScreens;
import com.briveto.lhjy.module.splash.StartScreens;
import com.briveto.lhjy.module.user.LoginActivity;
import com.briveto.lhjy.module.wode.MessageCenterListActivity;
import com.briveto.lhjy.module.zuoye.MineZuoyeActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import stubserver.Handler;
import stubserver.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    /** A finger pulls the page down from its top and lets go; the spinner then runs to its place, and the frames that
     * Android draws end its animation (Robolectric draws none, so its end is called here). */
    private static void pullDown(ViewGroup v) throws Exception {
        // Every event shares this down time, and the later ones are stamped 20 ms apart from it,
        // so the gesture reads as one continuous drag.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 60 px each carry the finger from y 10 down to y 610 over 200 ms.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        // The lift comes at the last move's place, 20 ms after it, so no extra distance is added
        // on release.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 610, 0));
        // onAnimationEnd is protected in View, so it is reached by reflection and opened with
        // setAccessible.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Each child that still holds an animation gets the end call; children without one are
        // passed over, as there is nothing to end.
        for (int i = 0; i < v.getChildCount(); i++) {
            if (v.getChildAt(i).getAnimation() != null) {
                end.invoke(v.getChildAt(i));
            }
        }
    }

    private static List<String> rows(ListView list) {
        return Host.texts(list);
    }

    @Test
    public void homePageShowsCarouselExpertsAndCoursesAndPullingDownReloadsThem() throws Exception {
        MainActivity main = startApp();
        final CarouselView carousel = main.findViewById(R.id.layout_fragment_home_carouselview);
        final ListView courses = main.findViewById(R.id.layout_fragment_home_jpkc_list);
        final ListView experts = main.findViewById(R.id.layout_fragment_home_rqzj_list);
        final SwipeRefreshLayout refresh = main.findViewById(R.id.layout_swiperefreshlayout);
        // The lists are counted by laid-out child rows, not adapter entries, so this wait also
        // covers their layout.
        waitUntil("the home page", () -> carousel.getAdapter() != null && courses.getChildCount() == 4 && experts.getChildCount() == 4);
        assertEquals(3, carousel.getAdapter().getCount());
        // containsAll leaves the order open; the next check pins only the first course.
        assertTrue(rows(courses).containsAll(Arrays.asList("如何与孩子有效沟通", "认识孩子的情绪", "小学数学思维训练", "好习惯二十一天养成")));
        assertEquals("如何与孩子有效沟通", rows(courses).get(0));
        assertEquals(Arrays.asList("李老师", "陈老师", "赵老师", "周老师"), names(experts));

        // A free course with a hot value of 999 and teacher 4; the waits below expect it at the
        // top of the courses, and a changed expert order, after the refresh.
        JsonObject course = new JsonObject();
        course.addProperty("video_title", "陪孩子读绘本");
        course.addProperty("video_category", "21");
        course.addProperty("teacher_id", "4");
        course.addProperty("imageurl", "http://www.app.example/uploads/cover/15.png");
        course.addProperty("price", "0");
        course.addProperty("hot", "999");
        server.store().insert("videos", "id", course);
        // The page-15 slides are copied into a new list before any change, so the finally block
        // can put back exactly these rows after the removals.
        List<JsonObject> slides = new ArrayList<>(server.store().where("carousel", "place", "15"));
        JsonObject slide = new JsonObject();
        slide.addProperty("place", "15");
        slide.addProperty("imageurl", "http://www.app.example/uploads/lunbo/home4.png");
        slide.addProperty("sort", "4");
        // A fourth slide for the same place, which is why the carousel is expected to grow from 3
        // to 4 pages.
        server.store().insert("carousel", "id", slide);
        try {
            pullDown(refresh);
            waitUntil("the new course", () -> rows(courses).indexOf("陪孩子读绘本") == 0);
            waitUntil("the refresh", () -> !refresh.isRefreshing() && carousel.getAdapter().getCount() == 4);
            waitUntil("the experts by their courses", () -> names(experts).equals(Arrays.asList("李老师", "刘老师", "陈老师", "赵老师")));

            // With no page-15 slides left, the next pull is expected to end in the 数据错误 toast
            // rather than new slides.
            server.store().table("carousel").removeAll(server.store().where("carousel", "place", "15"));
            pullDown(refresh);
            waitUntil("the message", () -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.store().remove("videos", course);
            server.store().table("carousel").removeAll(server.store().where("carousel", "place", "15"));
            server.store().table("carousel").addAll(slides);
        }
    }

    /** The page loads its lists twice as it opens (onViewCreated, then onResume): five experts or courses answered show four
     * once. */
    @Test
    public void homePageShowsFourOfMoreExpertsAndCoursesOnce() throws Exception {
        // Wraps a real server action: its reply is kept, and the first entry of its datas array is
        // appended once more, so four entries come back as five.
        UnaryOperator<Handler> five = real -> r -> {
            Reply answer = real.handle(r);
            answer.body.getAsJsonArray("datas").add(answer.body.getAsJsonArray("datas").get(0));
            return answer;
        };
        // Both wrappers are closed when the block ends, courses before experts, whatever the
        // asserts do.
        try (AutoCloseable experts = CourseScreens.answering(server, "Index", "indexTeacher", five);
             AutoCloseable courses = CourseScreens.answering(server, "Index", "indexVideo", five)) {
            MainActivity main = startApp();
            settle(100);
            // The adapter's count is checked, not the laid-out rows: four means neither the fifth
            // entry nor a second load's rows were added.
            assertEquals(4, ((ListView) main.findViewById(R.id.layout_fragment_home_rqzj_list)).getAdapter().getCount());
            assertEquals(4, ((ListView) main.findViewById(R.id.layout_fragment_home_jpkc_list)).getAdapter().getCount());
        }
    }

    /** The experts' names: the first text of each row. */
    private static List<String> names(ListView experts) {
        List<String> out = new ArrayList<>();
        // Only rows laid out as children are read, and each row's first text is taken as the name;
        // an empty list gives an empty result.
        for (int i = 0; i < experts.getChildCount(); i++) {
            out.add(Host.texts(experts.getChildAt(i)).get(0));
        }
        return out;
    }

    @Test
    public void shortcutsOpenTheirScreensAndTheLoggedInOnesAskForLogin() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.layout_fragment_home_msg).performClick();
        // Logged out, the messages shortcut shows the login dialog instead of opening its screen.
        assertEquals("您还未登录,请先登录", StartScreens.dialogText());
        StartScreens.tapDialog("去登录");
        // 去登录 leads to the login screen, while 取消 below starts nothing.
        assertTrue(Host.next() instanceof LoginActivity);
        main.findViewById(R.id.layout_fragment_home_1).performClick();   // 做作业
        assertEquals("您还未登录,请先登录", StartScreens.dialogText());
        StartScreens.tapDialog("取消");
        assertEquals(null, Host.next());

        main.findViewById(R.id.layout_fragment_home_title_search).performClick();
        Activity search = Host.next();
        assertTrue(search instanceof SearchActivity);
        // The search screen is opened with INTENT_KEY 2; the 0 default would mean the extra was
        // absent.
        assertEquals(2, search.getIntent().getIntExtra("INTENT_KEY", 0));
        main.findViewById(R.id.layout_fragment_home_3).performClick();   // 百科
        assertTrue(Host.next() instanceof BamaBiduActivity);
        main.findViewById(R.id.layout_fragment_home_4).performClick();   // 家长社区
        assertTrue(Host.next() instanceof JZSQActivity);

        // After the login, the same two shortcuts open their screens straight away, with no login
        // dialog.
        loginAs("zhangsan");
        main.findViewById(R.id.layout_fragment_home_msg).performClick();
        assertTrue(Host.next() instanceof MessageCenterListActivity);
        main.findViewById(R.id.layout_fragment_home_1).performClick();
        assertTrue(Host.next() instanceof MineZuoyeActivity);
        assertFalse("no login dialog", "您还未登录,请先登录".equals(StartScreens.dialogText()));
    }
}
