/*
 * Tests the downloads list in the Mine area. A course download is started from the home page, and
 * its row is checked while running and after it finishes. The saved video is then played and
 * deleted, and a second run is cancelled. A separate test checks the folder scan that lists
 * finished videos. HeldVideos, on the stub server's port, holds the video response until release,
 * so the test can see the row at "0 %" before letting the data through. It holds again for the
 * cancel case. downloadThenOpenMyDownloads reads main, so the test sets it before the first call
 * and reuses it for both runs.
 */
package com.briveto.lhjy.module.wode;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.kecheng.DownloadStartActivity;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.briveto.lhjy.module.zuoye.HeldVideos;
import com.briveto.lhjy.module.zuoye.StudyScreens;
import com.briveto.lhjy.utils.download.DownloadUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import cn.jzvd.JZMediaManager;

import static com.briveto.lhjy.module.zuoye.StudyScreens.answerDialog;
import static com.briveto.lhjy.module.zuoye.StudyScreens.dialogText;
import static com.briveto.lhjy.module.zuoye.StudyScreens.find;
import static com.briveto.lhjy.module.zuoye.StudyScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** D2: my downloads in the user's area: the list, play, delete, cancel. */
public class MineDownloadTest extends AppTest {
    /**
     * The course title looked for on the home page, and also the name of the saved file (TITLE +
     * ".mp4").
     */
    private static final String TITLE = "如何与孩子有效沟通";
    private MainActivity main;

    /** From the home page's course, its download started; then 我的下载 in the user's area. */
    private MineDownloadActivity downloadThenOpenMyDownloads() throws Exception {
        // The home tab is opened first, and the test waits until the course title appears anywhere
        // in the content view.
        main.findViewById(R.id.layout_main_tab_home).performClick();
        waitUntil("the home courses", () -> find(main.findViewById(android.R.id.content), TITLE) != null);
        tap(main, TITLE);
        KechengDetailActivity course = Host.waitFor(KechengDetailActivity.class, 10);
        View buttons = course.findViewById(R.id.layout_kechengdetail_btn_layout);
        // The download button is only tapped once the course's button row is visible, meaning the
        // detail has loaded.
        waitUntil("the course", () -> buttons.getVisibility() == View.VISIBLE);
        course.findViewById(R.id.layout_kechengdetail_download).performClick();
        Host.waitFor(DownloadStartActivity.class, 5).findViewById(R.id.layout_download_start_btn).performClick();
        main.findViewById(R.id.layout_main_tab_wode).performClick();
        settle(100);
        View entry = main.findViewById(R.id.layout_fragment_wode_xiazai_layout);
        // Once a download was started, the downloads entry on the Mine tab must be visible.
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        return Host.waitFor(MineDownloadActivity.class, 5);
    }

    @Test
    public void downloadsAreListedPlayedDeletedAndCancelled() throws Exception {
        // Where the finished download is expected to be saved.
        File video = new File(DownloadUtils.getVideoFilePath() + TITLE + ".mp4");
        // try-with-resources closes the held network even when an assertion fails.
        try (HeldVideos network = new HeldVideos(server.port())) {
            loginAs("zhangsan");
            main = startApp();
            MineDownloadActivity mine = downloadThenOpenMyDownloads();
            ListView list = mine.findViewById(R.id.layout_minedownload_listview);
            waitUntil("the task", () -> list.getChildCount() == 1);
            List<String> row = Host.texts(list.getChildAt(0));
            // The row's texts are the failure message, so a wrong state shows what was on screen.
            assertTrue(row.toString(), row.containsAll(Arrays.asList(TITLE, "下载中", "0 %")));

            // Letting the data through: the row must reach the finished text, stay the only entry,
            // and the file must exist.
            network.release();
            waitUntil("the download's end", () -> find(list, "已完成") != null);
            assertEquals(1, list.getCount());
            assertTrue(video.exists());

            list.getChildAt(0).findViewById(R.id.item_minedownload_swipe_play).performClick();
            // Playing the row hands the saved file's path to the player as its data source.
            assertEquals(video.getPath(), String.valueOf(JZMediaManager.getCurrentDataSource()));
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(2));
            // jzvd ignores a back press within 300 ms (its own clock, not the looper's) of entering fullscreen
            Thread.sleep(400);
            mine.onBackPressed();
            // A back press that only closes the player leaves the list running.
            assertFalse("back leaves the player, not the list", mine.isFinishing());

            list.getChildAt(0).findViewById(R.id.item_minedownload_swipe_delete).performClick();
            // Deleting a finished video asks with its title in angle brackets; confirming removes
            // the file, empties the list and shows the empty-list text.
            assertEquals("确定删除视频 <" + TITLE + "> 吗？", dialogText());
            answerDialog("删除");
            assertFalse(video.exists());
            assertEquals(0, list.getCount());
            assertEquals(View.VISIBLE, mine.findViewById(R.id.layout_base_listview_null_tv).getVisibility());
            // Leaves the list so the second run opens a fresh one from the Mine tab.
            mine.onBackPressed();

            // the same course again, cancelled while it comes in
            network.hold();
            MineDownloadActivity again = downloadThenOpenMyDownloads();
            ListView tasks = again.findViewById(R.id.layout_minedownload_listview);
            waitUntil("the task", () -> tasks.getChildCount() == 1);
            // The delete control on a running task asks to cancel instead of to delete.
            tasks.getChildAt(0).findViewById(R.id.item_minedownload_swipe_delete).performClick();
            assertEquals("确定要取消下载吗?", dialogText());
            answerDialog("取消");
            // nothing of it was saved yet, so there is no file to delete
            assertTrue(ShadowToast.showedToast("删除失败，请检查APP权限或退出重试"));
            assertEquals(0, tasks.getCount());
            // Data let through after the cancel, plus a second to settle, must still not produce
            // the file.
            network.release();
            settle(1000);
            assertFalse("a cancelled download is not saved", video.exists());
        }
    }

    /** D2: pictures in the video folder are passed over, and every finished video after them is listed, a short name too. */
    @Test
    public void picturesInTheVideoFolderAreSkipped() throws Exception {
        File dir = new File(DownloadUtils.getVideoFilePath());
        // mkdirs returns false when the folder already exists, so isDirectory covers that case.
        assertTrue(dir.mkdirs() || dir.isDirectory());
        // Nine one-byte files: four pictures, four .mp4 (one with a one-character name) and one
        // .mp3; the count of 5 below matches the non-picture files.
        for (String name : new String[]{"课程一.jpg", "课程二.mp4", "课程三.png", "课程四.mp4", "课程五.jpg", "课程六.mp3", "课程七.png", "课程八.mp4", "数.mp4"}) {
            Files.write(new File(dir, name).toPath(), new byte[]{1});
        }
        MineDownloadActivity mine = (MineDownloadActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), MineDownloadActivity.class));
        assertEquals(5, ((ListView) mine.findViewById(R.id.layout_minedownload_listview)).getCount());
    }
}
