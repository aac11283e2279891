/*
 * Covers two parts of the settings screen: the customer service number and the version check.
 * Settings is opened through the Mine tab's gear, with no login. The number is fetched from the
 * server, and tapping it offers a dial intent. The version tests add a newer entry to the server's
 * versions table; the check then shows an install-permission prompt, then the new-version dialog,
 * then starts a download. The failing case breaks the download by pointing the HTTP proxy at a
 * closed port, and it restores both the port and the table in finally.
 */
package com.briveto.lhjy.module.wode;

import android.content.Intent;
import android.widget.TextView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.utils.download.DownloadUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MineSettingsTest extends MineAreaScreens {

    /** The settings, opened with the gear of the Mine tab (no login needed). */
    private static MineSettingsActivity openSettings() throws Exception {
        MainActivity main = startApp();
        main.findViewById(R.id.layout_main_tab_wode).performClick();
        // The short pause lets the Mine tab's fragment show before the gear is looked up.
        settle(100);
        main.findViewById(R.id.layout_fragment_wode_setting).performClick();
        return Host.waitFor(MineSettingsActivity.class, 5);
    }

    /**
     * Returns true only while a dialog is showing and one of its texts contains part. A missing
     * dialog gives false, so the waitUntil polls keep retrying.
     */
    private static boolean dialogSays(String part) {
        if (dialog() == null) {
            return false;
        }
        for (String t : Host.texts(dialog())) {
            if (t.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** M16: the service number comes from the server; tapping it offers to dial it. */
    @Test
    public void customerServiceNumberIsDialled() throws Exception {
        MineSettingsActivity settings = openSettings();
        TextView phone = settings.findViewById(R.id.layout_mine_settings_lxkf_tv);
        waitUntil("the service number", () -> "400-000-0000".equals(phone.getText().toString()));
        settings.findViewById(R.id.layout_mine_settings_lxkf).performClick();
        assertTrue(dialogSays("是否拨打客服电话 400-000-0000"));
        clickInDialog("拨打");
        // Tapping 拨打 asks for ACTION_DIAL with a tel: URI. nextIntent reads that request without
        // starting any screen.
        Intent dial = nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    /** M17: a newer version whose download the network breaks off is reported as failed, and nothing is installed. */
    @Test
    public void updateThatFailsToDownloadIsNotInstalled() throws Exception {
        // Sort 2 is above the installed version; the other test shows getLatestVersion as 1 before
        // a newer entry exists. So the check treats this entry as an update.
        JsonObject v2 = new JsonObject();
        v2.addProperty("sort", "2");
        v2.addProperty("title", "2.0");
        v2.addProperty("url", "http://www.app.example/download/lhjy_2.apk");
        server.store().table("versions").add(v2);
        // The current proxy port is kept so that finally can put it back even if an assertion
        // fails.
        String port = System.getProperty("http.proxyPort");
        try {
            MineSettingsActivity settings = openSettings();
            settings.findViewById(R.id.layout_mine_settings_checkversion).performClick();
            waitUntil("the install permission prompt", () -> dialogSays("安装未知来源应用"));
            clickInDialog("继续更新");
            // Binding port 0 takes a free port, and closing the socket straight away leaves
            // nothing listening there. A download sent through that proxy port therefore has its
            // connection refused.
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            }
            clickInDialog("更新");
            waitUntil("the failure", () -> ShadowToast.showedToast("领航家育2.0下载失败，请检查网络后重试"));
            // No installer intent may be requested once the download has failed.
            assertEquals(null, nextIntent());
        } finally {
            System.setProperty("http.proxyPort", port);
            // Removing the added version keeps later tests on the seed versions only.
            server.store().table("versions").remove(v2);
        }
    }

    /** M17: the same version as the server's latest is up to date; a newer one on the server is downloaded and installed. */
    @Test
    public void updateCheckDownloadsAndInstallsANewerVersion() throws Exception {
        MineSettingsActivity settings = openSettings();
        // The installed version shows as v 1.0 and the server's latest matches it. So the first
        // check reports that it is up to date and stores 1 as the latest version.
        assertEquals("v 1.0", ((TextView) settings.findViewById(R.id.layout_mine_settings_checkversion_tv)).getText().toString());
        settings.findViewById(R.id.layout_mine_settings_checkversion).performClick();
        waitUntil("the answer", () -> "您现在使用的是最新版本!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, SPHelper.getInstance().getLatestVersion());

        JsonObject v2 = new JsonObject();
        v2.addProperty("sort", "2");
        v2.addProperty("title", "2.0");
        v2.addProperty("text", "修复了一些问题");
        v2.addProperty("url", "http://www.app.example/download/lhjy_2.apk");
        server.store().table("versions").add(v2);
        settings.findViewById(R.id.layout_mine_settings_checkversion).performClick();
        waitUntil("the install permission prompt", () -> dialogSays("安装未知来源应用"));
        // Continuing past the install-permission prompt leads to the new-version dialog, which
        // shows the title and the release text.
        clickInDialog("继续更新");
        assertTrue(dialogSays("发现新版本2.0"));
        assertTrue(dialogSays("修复了一些问题"));
        assertEquals(2, SPHelper.getInstance().getLatestVersion());
        clickInDialog("更新");
        assertTrue(ShadowToast.showedToast("领航家育  2.0已开始下载"));
        final AtomicReference<Intent> install = new AtomicReference<>();
        // The download finishes asynchronously, so the test polls for the installer intent. It
        // keeps that intent in an AtomicReference because a lambda can capture only effectively
        // final locals.
        waitUntil("the installer", () -> {
            install.set(nextIntent());
            return install.get() != null;
        });
        assertTrue(ShadowToast.showedToast("领航家育2.0已下载完成!"));
        assertEquals(Intent.ACTION_VIEW, install.get().getAction());
        assertEquals("application/vnd.android.package-archive", install.get().getType());
        // The download is saved under a fixed file name, not the URL's lhjy_2.apk, and the file
        // must be non-empty.
        assertEquals("lhjy_latest.apk", DownloadUtils.file_lastest.getName());
        assertTrue(DownloadUtils.file_lastest.length() > 0);
    }
}
