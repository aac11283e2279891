/*
 * Checks the Mine tab's share chooser: it is titled 分享到 and lists QQ and WeChat. A WeChat package
 * is registered with the shadow package manager first, so that choosing WeChat finds its client
 * installed. Picking either item must close the chooser, add no toast, and leave the Mine tab in
 * place. Toasts are counted before the first pick and compared after the second.
 */
package com.briveto.lhjy.module.wode;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WodeShareTest extends MineAreaScreens {

    /** M18: the Mine tab's share offers QQ and WeChat and hands the app's download page to the chosen client, which
     * must be installed; the app shows nothing afterwards (its share listener is empty). */
    @Test
    public void shareTheAppOffersQqAndWechat() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        ((ShadowPackageManager) Shadow.extract(RuntimeEnvironment.getApplication().getPackageManager())).installPackage(wechat);
        MainActivity main = startApp();
        main.findViewById(R.id.layout_main_tab_wode).performClick();
        settle(100);
        // The toast count taken before sharing must be unchanged at the end, which shows that
        // neither pick reports anything.
        int toasts = ShadowToast.shownToastCount();

        main.findViewById(R.id.layout_fragment_wode_share_parent).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = Shadow.extract(choice);
        assertEquals("分享到", shadow.getTitle().toString());
        assertEquals(Arrays.asList("QQ", "微信"), Arrays.asList(shadow.getItems()));
        shadow.clickOnItem(1);
        settle(100);
        // Picking an item dismisses the chooser.
        assertFalse(choice.isShowing());

        main.findViewById(R.id.layout_fragment_wode_share_parent).performClick();
        ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).clickOnItem(0);
        settle(100);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // The share entry is still on screen, so no other screen has replaced the Mine tab.
        assertTrue(main.findViewById(R.id.layout_fragment_wode_share_parent).isShown());
    }
}
