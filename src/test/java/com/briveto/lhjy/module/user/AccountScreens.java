package com.briveto.lhjy.module.user;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Steps the account screens' tests share: typing, tapping, toasts, dialogs, results handed back, SMS codes. */
public abstract class AccountScreens extends AppTest {

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until a toast with the text has been shown (since the last ShadowToast.reset()). */
    protected static void waitToast(final String text) throws Exception {
        waitUntil("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** Taps the view of the given id, then checks the toast it shows at once. */
    protected static void tapSays(Activity a, int id, String toast) {
        ShadowToast.reset();
        tap(a, id);
        assertTrue("toast " + toast, ShadowToast.showedToast(toast));
    }

    /** Taps the button with the given text in the latest dialog. */
    protected static void tapInDialog(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("a dialog", d);
        List<View> found = new ArrayList<>();
        find(d.getWindow().getDecorView(), label, found);
        assertEquals("buttons " + label, 1, found.size());
        found.get(0).performClick();
    }

    private static void find(View v, String label, List<View> out) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && label.equals(((TextView) v).getText().toString())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                find(g.getChildAt(i), label, out);
            }
        }
    }

    /** Waits until the screen shows a row (a text) with the label, and taps it. */
    protected static void tapRow(Activity a, String label) throws Exception {
        final List<View> found = new ArrayList<>();
        waitUntil("the row " + label, () -> {
            found.clear();
            find(a.getWindow().getDecorView(), label, found);
            return !found.isEmpty();
        });
        found.get(0).performClick();
    }

    /** Hands the finished child's result to the activity that started it for a result, as Android does. */
    protected static void giveResult(Activity parent, Activity child) {
        ShadowActivity p = Shadow.extract(parent);
        ShadowActivity c = Shadow.extract(child);
        p.receiveResult(child.getIntent(), c.getResultCode(), c.getResultIntent());
    }

    /** The screen comes to the front again when the one it started has closed: Android pauses and resumes it. */
    protected static void backTo(Activity a) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        i.callActivityOnPause(a);
        i.callActivityOnResume(a);
    }

    /** The code the server "sent" to the phone (it keeps it in its table verify). */
    protected static String smsCode(String phone) {
        return Store.s(server.store().find("verify", "phone", phone), "code");
    }

    /** The users row of the server, or null. */
    protected static JsonObject user(String field, String value) {
        return server.store().find("users", field, value);
    }

    /** Opens the Mine tab and taps the view of the given id there; returns the screen the app starts. */
    protected static <T extends Activity> T fromMine(MainActivity main, int id, Class<T> c) throws Exception {
        tap(main, R.id.layout_main_tab_wode);
        settle(200);
        waitForTheLoads(); // the tab logs in again as it opens
        tap(main, id);
        return Host.waitFor(c, 10);
    }

    /** Fills the register screen (opened from Login or ThirdLogin) with a code the server sent, and submits it. */
    protected static void register(RegisterActivity reg, String uname, String phone, String pwd) throws Exception {
        type(reg, R.id.layout_register_edt_username, uname);
        type(reg, R.id.layout_register_edt_phone, phone);
        tap(reg, R.id.layout_register_btn_yzm);
        waitToast("验证码已下发至您的手机，请注意查收");
        type(reg, R.id.layout_register_edt_yzm, smsCode(phone));
        type(reg, R.id.layout_register_edt_pwd, pwd);
        type(reg, R.id.layout_register_edt_pwd2, pwd);
        tap(reg, R.id.layout_register_btn_ok);
        waitToast("注册且登录成功!");
        assertTrue(reg.isFinishing());
    }
}
