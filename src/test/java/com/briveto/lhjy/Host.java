package com.briveto.lhjy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part, as Android plays it: starts the manifest's launcher activity, and starts each activity that the app asks
 * for; time passes on the main looper while the app waits for its server.
 */
public final class Host {
    private static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    private Host() {
    }

    /** Starts the activity that the manifest names as the launcher, as the home screen does. */
    public static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        String name = found.get(0).activityInfo.name;
        return start(main.setClassName(RuntimeEnvironment.getApplication(), name));
    }

    /** Creates, starts and resumes the activity that the intent names. */
    public static Activity start(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** Ends every activity started since the last call, as Android does when the process goes. */
    public static void endAll() {
        for (ActivityController<? extends Activity> controller : started) {
            try {
                controller.close();
            } catch (RuntimeException e) {
                // the app broke off its own ending (its error is not the test's)
            }
        }
        started.clear();
    }

    /** The next activity that the app asked for, started; null when it asked for none. */
    public static Activity next() throws Exception {
        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        Intent intent = app.getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : start(intent);
    }

    /** Lets time pass (the main looper runs, the server answers) and starts what the app asks for, until an activity of
     * the given class is started; fails after the given seconds. */
    public static <T extends Activity> T waitFor(Class<T> c, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            Activity a = next();
            if (c.isInstance(a)) {
                return c.cast(a);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + c.getSimpleName() + " was started");
    }

    /** The texts shown in the view tree, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
