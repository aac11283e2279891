/*
 * Tests the feedback screen, reached as a logged-in user through the mine tab's settings. A
 * filled-in form is stored on the server with its content, phone and user, and the screen closes.
 * A picture chosen from the gallery is sent along with the form. An empty or short phone number,
 * and then empty content, are each refused with a toast and nothing is stored. Logged out, the
 * settings show the login dialog and open nothing.
 */
package com.briveto.lhjy.module.independent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.wode.MineAreaScreens;
import com.briveto.lhjy.module.wode.MineSettingsActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FeedBackTest extends MineAreaScreens {

    private static FeedBackActivity openFeedback() throws Exception {
        // Every test but the logged-out one starts here, logged in as zhangsan, and waits for each
        // screen in turn.
        MainActivity main = openMine("zhangsan");
        main.findViewById(R.id.layout_fragment_wode_setting).performClick();
        MineSettingsActivity settings = Host.waitFor(MineSettingsActivity.class, 5);
        settings.findViewById(R.id.layout_mine_settings_feedback).performClick();
        return Host.waitFor(FeedBackActivity.class, 5);
    }

    /** I4: the feedback reaches the server with the phone number and the user, and the screen closes. */
    @Test
    public void feedbackIsStored() throws Exception {
        FeedBackActivity screen = openFeedback();
        type(screen, R.id.layout_feedback_edt, "希望增加更多英语课程");
        type(screen, R.id.layout_feedback_edt_phone, "13800000001");
        screen.findViewById(R.id.layout_feedback_submit_btn).performClick();
        waitUntil("the thanks", () -> "我们已收到您的反馈，感谢您的支持!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
        List<JsonObject> stored = server.store().table("feedback");
        // The last row of the feedback table is taken as the one this submit added.
        JsonObject row = stored.get(stored.size() - 1);
        assertEquals("希望增加更多英语课程", row.get("content").getAsString());
        assertEquals("13800000001", row.get("phone").getAsString());
        // uid is the logged-in user's id as the store keeps it.
        assertEquals("1", row.get("uid").getAsString());
    }

    /** I4: a picture picked from the gallery into the feedback's grid goes with it. */
    @Test
    public void feedbackSendsItsPicture() throws Exception {
        FeedBackActivity screen = openFeedback();
        ((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication()))
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GridView grid = screen.findViewById(R.id.layout_feedback_grid);
        // The grid's first cell holds the add button; tapping it opens a choice dialog, whose
        // second item leads to the gallery.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_examine_img_add).performClick();
        ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).clickOnItem(1);
        ShadowActivity shadow = Shadow.extract(screen);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A real 40 by 30 PNG is written to the cache, so the screen gets a file it can read when
        // the result names it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // The result answers the intent the screen started for it, with the photo's file URI as
        // data.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // One more cell appears once the picture is added, two in all.
        waitUntil("the picture", () -> grid.getAdapter().getCount() == 2);
        type(screen, R.id.layout_feedback_edt, "截图里的按钮点不动");
        type(screen, R.id.layout_feedback_edt_phone, "13800000001");
        screen.findViewById(R.id.layout_feedback_submit_btn).performClick();
        waitUntil("the thanks", () -> "我们已收到您的反馈，感谢您的支持!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject row = server.store().find("feedback", "content", "截图里的按钮点不动");
        assertEquals("1", row.get("pics").getAsString());
    }

    /** I4's checks: no or a wrong phone number, then no content; nothing is sent. */
    @Test
    public void feedbackChecksPhoneAndContent() throws Exception {
        // Stored rows are counted first, so the end can check that none were added.
        int before = server.store().table("feedback").size();
        FeedBackActivity screen = openFeedback();
        screen.findViewById(R.id.layout_feedback_submit_btn).performClick();
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
        // The toast count is kept because the next message repeats the last one: only a rise by
        // one shows that a new toast was made.
        int toasts = ShadowToast.shownToastCount();
        // Seven digits are refused like an empty number.
        type(screen, R.id.layout_feedback_edt_phone, "1380000");
        type(screen, R.id.layout_feedback_edt, "内容");
        screen.findViewById(R.id.layout_feedback_submit_btn).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("请输入正确的联系方式", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.layout_feedback_edt_phone, "13800000001");
        type(screen, R.id.layout_feedback_edt, "");
        screen.findViewById(R.id.layout_feedback_submit_btn).performClick();
        assertEquals("请输入内容!", ShadowToast.getTextOfLatestToast());
        // Leaves time for any request to go out before checking that the screen stays open and the
        // table size is unchanged.
        settle(300);
        assertFalse(screen.isFinishing());
        assertEquals(before, server.store().table("feedback").size());
    }

    /** I4 logged out: the settings ask for the login instead of opening the feedback. */
    @Test
    public void feedbackNeedsLogin() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.layout_main_tab_wode).performClick();
        settle(100);
        main.findViewById(R.id.layout_fragment_wode_setting).performClick();
        MineSettingsActivity settings = Host.waitFor(MineSettingsActivity.class, 5);
        settings.findViewById(R.id.layout_mine_settings_feedback).performClick();
        assertTrue(Host.texts(dialog()).contains("您还未登录,请先登录"));
        assertEquals(null, nextIntent());
    }
}
