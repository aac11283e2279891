package com.briveto.lhjy;

import android.support.v4.content.FileProvider;

import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.utils.DatiDialogUtils;
import com.briveto.lhjy.utils.DialogUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.http.cookie.DbCookieStore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Base of the app's tests: each test class gets a fresh server stand-in, reached through the JVM's proxy setting as the app
 * meets it; each test starts from a fresh App (Robolectric makes one per test), with the singletons that cache the previous
 * test's App cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshSingletons() throws Exception {
        clearStatic(SPHelper.class, "spHelper");
        clearStatic(InitUser.class, "instance");
        clearStatic(InitNet.class, "instance");
        // dialogs that the previous test left open belong to its finished activities
        clearStatic(DialogUtils.class, "loading_dialog");
        clearStatic(DialogUtils.class, "dialogCustom");
        clearStatic(DatiDialogUtils.class, "dialogCustom");
        // the pages the previous test's App kept
        App.kechengDetailActivity = null;
        App.zhuanjiaDetailActivity = null;
        App.messageCenterListActivity = null;
        // the file provider caches its roots, which lie in the previous test's folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        DbCookieStore.INSTANCE.removeAll();
    }

    @After
    public void endActivities() {
        Host.endAll();
    }

    private static void clearStatic(Class<?> c, String field) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Logs in as a seed user (password abc123) the way the app does, and waits for it. */
    protected static void loginAs(String uname) throws Exception {
        final AtomicReference<Boolean> ok = new AtomicReference<>();
        InitUser.getInstance().network2Login(uname, "abc123", ok::set);
        waitUntil("the login of " + uname, () -> ok.get() != null);
        assertTrue("login of " + uname, ok.get());
    }

    /** Starts the app as a returning user does (guide pages seen) and waits for the main screen and its loads (the
     * home page loads twice as it opens, in onViewCreated and onResume). */
    protected static MainActivity startApp() throws Exception {
        SPHelper.getInstance().setFirstEnter();
        Host.launch();
        MainActivity main = Host.waitFor(MainActivity.class, 20);
        waitForTheLoads();
        return main;
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it), or fails after 15 s. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Waits until every HTTP request of the app is answered, where a screen's later load could overtake what the
     * test asks for next. */
    public static void waitForTheLoads() throws Exception {
        java.util.concurrent.ThreadPoolExecutor http = ((org.xutils.common.task.PriorityExecutor)
                org.robolectric.util.ReflectionHelpers.getStaticField(org.xutils.http.HttpTask.class, "HTTP_EXECUTOR")).getThreadPoolExecutor();
        waitUntil("the screen's loads", () -> http.getActiveCount() == 0 && http.getQueue().isEmpty());
    }

    /** Lets the main looper run what is due now and what the server answers within the given time. */
    protected static void settle(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(20);
        }
        ShadowLooper.shadowMainLooper().idle();
    }
}
