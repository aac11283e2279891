/*
 * Makes the app's content providers run so its crash library installs its handler, then throws an
 * uncaught error on the main thread and checks the crash screen. That screen replaces the main
 * screen, shows the error's details on one long press, copies them on another, and its button
 * restarts the app from the splash screen. ShadowCrashLibrary.processEnds is reset before the
 * crash and checked after it and again after the restart. The JVM's default handler is saved
 * before each test and put back after it.
 */
package com.briveto.lhjy.module.independent;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CrashScreenTest extends AppTest {
    private Thread.UncaughtExceptionHandler before;

    /** Android creates the manifest's content providers as the app's process starts, and the crash library sets itself
     * up in its provider; Robolectric creates none, so the test does. The handler it sets is the JVM's: put back after. */
    @Before
    @SuppressWarnings("unchecked")
    public void createProviders() throws Exception {
        before = Thread.getDefaultUncaughtExceptionHandler();
        // Cleared before the providers run, so a handler left by an earlier test is not in place
        // when they set theirs.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Application app = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS fills the package's provider list from the manifest; each provider is
        // built by its class name and created with its own info.
        for (ProviderInfo p : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(p.name)).create(p);
        }
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    /** An error thrown on the main thread that nothing catches: Android hands it to the thread's uncaught-error handler. */
    private static void crashOnMainThread(final RuntimeException error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            throw error;
        });
        // The shadow looper throws the posted error out of idle; fail raises an AssertionError,
        // which the catch below does not take.
        try {
            ShadowLooper.shadowMainLooper().idle();
            fail("the error was caught");
        } catch (RuntimeException e) {
            // The thread's handler falls back to its group, which passes the error on to the
            // default handler the library set.
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }

    @Test
    public void anUncaughtErrorShowsTheCrashScreenAndItsButtonRestartsTheApp() throws Exception {
        MainActivity main = startApp();
        ShadowCrashLibrary.processEnds = 0;
        crashOnMainThread(new IllegalStateException("列表坏了"));
        assertTrue(main.isFinishing());
        assertEquals(1, ShadowCrashLibrary.processEnds);
        Activity screen = Host.next();
        assertTrue(screen instanceof CustomErrorActivity);

        TextView details = screen.findViewById(R.id.see_more_tv);
        // The details stay hidden until this long press.
        screen.findViewById(R.id.see_more).performLongClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(details.getText().toString().contains("IllegalStateException: 列表坏了"));
        details.performLongClick();
        assertEquals("已复制错误信息至粘贴板，请发送给开发人员", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("列表坏了"));

        screen.findViewById(R.id.restart_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(2, ShadowCrashLibrary.processEnds);
        assertTrue(Host.next() instanceof SplashActivity);
    }
}
