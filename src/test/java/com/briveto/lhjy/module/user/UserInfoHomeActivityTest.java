/*
 * Tests the profile screen against the stub server. It covers what the screen shows once the
 * profile arrives, and how a new avatar is picked, uploaded and displayed. It also covers what the
 * nickname and signature rows pass on before the profile arrives, and the permission request that
 * comes before the picture chooser. Picture checks go through shownUrl, which reads the address
 * the image loader keyed its drawable under, so a test can wait until a given URL is on screen.
 * The gallery pick is answered through the activity's shadow with a file written by galleryPhoto,
 * and the uploaded file is read back to compare its size.
 */
package com.briveto.lhjy.module.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.utils.PhotoUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import stubserver.Handler;
import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class UserInfoHomeActivityTest extends AccountScreens {

    /** A photo in the gallery: a 640x480 PNG. */
    private static File galleryPhoto() throws Exception {
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 640; x++) {
            for (int y = 0; y < 480; y++) {
                // Two flat colours split at x = 320, so the picture is not a single colour.
                img.setRGB(x, y, x < 320 ? 0x3366cc : 0xffcc00);
            }
        }
        // Written into the app's own cache directory, so the file URI handed back as the pick
        // result points at a file the app can read.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** The address of the picture the image loader shows in the view ("" while none is loaded). */
    private static String shownUrl(ImageView v) throws Exception {
        Drawable d = v.getDrawable();
        // A missing drawable or any other drawable class, such as a placeholder, counts as no
        // picture loaded and gives "".
        if (d == null || !d.getClass().getName().equals("org.xutils.image.ReusableBitmapDrawable")) {
            return "";
        }
        // The memory-cache key is read by reflection: getMemCacheKey on the drawable, then the
        // key's public url field.
        Method key = d.getClass().getMethod("getMemCacheKey");
        key.setAccessible(true);
        Object k = key.invoke(d);
        Field url = k.getClass().getField("url");
        url.setAccessible(true);
        return (String) url.get(k);
    }

    @Test
    public void profileIsShownAndANewAvatarIsCroppedUploadedAndShown() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        UserInfoHomeActivity home = fromMine(main, R.id.layout_fragment_wode_touxiang, UserInfoHomeActivity.class);
        waitUntil("the profile", () -> "zhangsan".equals(text(home, R.id.layout_user_change_info_nickname_tv)));
        assertEquals("13800000001", text(home, R.id.layout_user_change_info_mobile_tv));
        assertEquals("男", text(home, R.id.layout_user_change_info_sexy_tv));
        // The yhk row stays hidden for this user.
        assertEquals(View.GONE, home.findViewById(R.id.layout_user_change_info_yhk_layout).getVisibility());
        ImageView avatar = home.findViewById(R.id.layout_user_change_info_touxiang_pic);
        // Polled because the avatar is fetched by the loader after the profile text is already
        // shown.
        waitUntil("the avatar", () -> "http://www.app.example/uploads/avatar/1.png".equals(shownUrl(avatar)));

        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        // With both permissions granted, the row opens the chooser dialog instead of asking for
        // permissions, as the last test shows.
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(home, R.id.layout_user_change_info_touxiang_layout);
        ShadowAlertDialog choose = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
        choose.clickOnItem(1);
        ShadowActivity shadow = Shadow.extract(home);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals("image/*", pick.getType());
        // The picked photo comes back as a file URI in the result data, which sets off the crop
        // and upload.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(galleryPhoto())));

        waitToast("头像修改成功");
        // The store's new src for uid 1 must differ from the seeded avatar URL, and the image view
        // must end up showing exactly that URL.
        String src = Store.s(user("uid", "1"), "src");
        assertNotEquals("http://www.app.example/uploads/avatar/1.png", src);
        waitUntil("the new picture", () -> src.equals(shownUrl(avatar)));
        // The file left at PhotoUtils' filedata.png path keeps the picked photo's 640x480 size.
        BufferedImage sent = ImageIO.read(PhotoUtils.getDefaultPhotoFile("filedata.png"));
        assertEquals(640, sent.getWidth());
        assertEquals(480, sent.getHeight());
    }

    /** The nickname and signature rows, tapped while the profile is still on its way, open their editors empty. */
    @Test
    public void rowsTappedBeforeTheProfileComesOpenEmpty() throws Exception {
        loginAs("zhangsan");
        // The real handler is taken from the server's handler map, keyed in lower case, so it can
        // be wrapped now and put back later.
        Handler real = ((Map<String, Handler>) ReflectionHelpers.getField(server, "handlers")).get("mobile/user/getinfo");
        // Each profile reply is held for one second, so the taps below happen while no profile has
        // loaded.
        server.on("mobile", "User", "getInfo", r -> {
            Thread.sleep(1000);
            return real.handle(r);
        });
        try {
            UserInfoHomeActivity home = (UserInfoHomeActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoHomeActivity.class));
            ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
            tap(home, R.id.layout_user_change_info_nickname_layout);
            // The editor gets "" rather than no extra, which would give null and fail the assert.
            assertEquals("", app.getNextStartedActivity().getStringExtra("INTENT_STRING"));
            tap(home, R.id.layout_user_change_info_gxqm_layout);
            assertEquals("", app.getNextStartedActivity().getStringExtra("INTENT_STRING"));
        } finally {
            // Restoring the handler in finally keeps the delay away from later tests that use the
            // same server.
            server.on("mobile", "User", "getInfo", real);
        }
    }

    @Test
    public void permissionsAreAskedFirstAndACancelledPickChangesNothing() throws Exception {
        loginAs("wangbzr");
        UserInfoHomeActivity home = (UserInfoHomeActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoHomeActivity.class));
        ShadowActivity shadow = Shadow.extract(home);
        tap(home, R.id.layout_user_change_info_touxiang_layout);
        // Without granted permissions, the first tap asks for camera and then storage, in that
        // order, and shows no chooser.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(home, R.id.layout_user_change_info_touxiang_layout);
        ShadowAlertDialog choose = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
        choose.clickOnItem(1);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // A cancelled pick comes back with no data intent.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        settle(500);
        // After 500 ms of pending work, uid 3 still has its seeded avatar URL, so a cancelled pick
        // uploads nothing.
        assertEquals("http://www.app.example/uploads/avatar/3.png", Store.s(user("uid", "3"), "src"));
    }
}
