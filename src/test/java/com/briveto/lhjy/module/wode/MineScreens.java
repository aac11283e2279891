package com.briveto.lhjy.module.wode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** Test support for the Mine area: the Mine tab, its list screens, dialogs and results. */
public abstract class MineScreens extends AppTest {

    /** Starts the app, opens the Mine tab and waits until it shows the given name (or the login hint). */
    protected static MainActivity openMine(String shownName) throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.layout_main_tab_wode).performClick();
        waitUntil("the Mine tab showing " + shownName, () -> {
            TextView name = main.findViewById(R.id.layout_fragment_wode_name);
            return name != null && shownName.equals(name.getText().toString());
        });
        // the tab's own loads (its sign-in state among them) answer before the test acts on it
        waitForTheLoads();
        return main;
    }

    /** Logs in as a seed user, opens the Mine tab and taps the item with the given id; returns the screen it opens. */
    protected static <T extends Activity> T openFromMine(String uname, int item, Class<T> screen) throws Exception {
        loginAs(uname);
        MainActivity main = openMine(uname);
        main.findViewById(item).performClick();
        return Host.waitFor(screen, 10);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the view with the given id shows the text. */
    protected static void waitForText(Activity a, int id, String expected) throws Exception {
        waitUntil("\"" + expected + "\" on the screen", () -> expected.equals(text(a, id)));
    }

    /** The texts of each row of a list, as its adapter draws them. */
    protected static List<List<String>> rows(ListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    /** Waits until the list has the given number of rows, and returns their texts. */
    protected static List<List<String>> waitForRows(ListView list, int count) throws Exception {
        waitUntil(count + " list rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return rows(list);
    }

    /** The app's own dialog (DialogUtils) now showing: its texts. */
    protected static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        return Host.texts(d.getWindow().getDecorView());
    }

    /** Taps the button with the given text in the dialog now showing. */
    protected static void tapInDialog(String label) throws Exception {
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull("button " + label, found);
        found.performClick();
        settle(50);
    }

    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), label);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The next screen the app asked for, not started (null when none). */
    protected static Intent nextIntent() {
        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        return app.getNextStartedActivity();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result, as Android does. */
    protected static void returnResult(Activity caller, Activity finished) throws Exception {
        ShadowActivity done = Shadow.extract(finished);
        ShadowActivity back = Shadow.extract(caller);
        back.receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        settle(50);
    }
}
