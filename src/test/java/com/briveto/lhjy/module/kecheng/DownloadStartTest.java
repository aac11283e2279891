/*
 * Drives the course download flow from the app's screens: startAt logs in and opens a main-screen
 * tab, openCourse taps a course by its title and waits until the course's buttons show, and
 * download taps the course's download button and then the start button on the screen that opens.
 * The tests then check the files written to DownloadUtils' video and picture folders, the
 * broadcasts sent while fetching, and the refusals for a paid course, a name clash and a title
 * that would leave the folder. startAt must run before openCourse, which searches the main screen
 * that startAt stores.
 */
package com.briveto.lhjy.module.kecheng;

import android.content.Intent;
import android.view.View;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.briveto.lhjy.module.zuoye.StudyScreens;
import com.briveto.lhjy.utils.download.DownloadEntity;
import com.briveto.lhjy.utils.download.DownloadUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.Arrays;

import static com.briveto.lhjy.module.zuoye.StudyScreens.answerDialog;
import static com.briveto.lhjy.module.zuoye.StudyScreens.dialogText;
import static com.briveto.lhjy.module.zuoye.StudyScreens.find;
import static com.briveto.lhjy.module.zuoye.StudyScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D1: downloading a free or bought course from its screen. */
public class DownloadStartTest extends AppTest {

    /**
     * Set by startAt and searched by openCourse for the course title, so it is null until startAt
     * has run.
     */
    private MainActivity main;

    /** The main screen's tab (0 home, 1 courses) as a logged-in parent sees it. */
    private void startAt(int tab) throws Exception {
        loginAs("zhangsan");
        main = startApp();
        // Tab 0 picks the home tab; any other value picks the courses tab.
        main.findViewById(tab == 0 ? R.id.layout_main_tab_home : R.id.layout_main_tab_kecheng).performClick();
    }

    /** Taps the course in the list the main screen shows and waits for its screen. */
    private KechengDetailActivity openCourse(String title) throws Exception {
        waitUntil("the courses", () -> find(main.findViewById(android.R.id.content), title) != null);
        tap(main, title);
        KechengDetailActivity course = Host.waitFor(KechengDetailActivity.class, 10);
        View buttons = course.findViewById(R.id.layout_kechengdetail_btn_layout);
        // The button bar turns visible once the course's data has arrived, so waiting on it keeps
        // the download tap from landing on an empty screen.
        waitUntil("the course", () -> buttons.getVisibility() == View.VISIBLE);
        return course;
    }

    /** The course's download button, then 开始下载 on the screen it opens. */
    private DownloadStartActivity download(KechengDetailActivity course) throws Exception {
        course.findViewById(R.id.layout_kechengdetail_download).performClick();
        DownloadStartActivity start = Host.waitFor(DownloadStartActivity.class, 5);
        start.findViewById(R.id.layout_download_start_btn).performClick();
        return start;
    }

    @Test
    public void freeCourseIsFetchedIntoTheVideoFoldersWithProgressBroadcasts() throws Exception {
        startAt(0);
        DownloadStartActivity start = download(openCourse("如何与孩子有效沟通"));
        assertTrue(Host.texts(start.findViewById(android.R.id.content)).containsAll(
                Arrays.asList("开始下载", "如何与孩子有效沟通", "李老师")));
        // The start screen finishes itself after the start tap, while its texts can still be read
        // above.
        assertTrue(start.isFinishing());
        File video = new File(DownloadUtils.getVideoFilePath() + "如何与孩子有效沟通.mp4");
        File cover = new File(DownloadUtils.getVideoPicFilePath() + "如何与孩子有效沟通.jpg");
        // An empty list_download means the fetch has ended, so the file length checked below is
        // final.
        waitUntil("the files", () -> video.exists() && cover.exists() && DownloadUtils.list_download.isEmpty());
        assertTrue(ShadowToast.showedToast("如何与孩子有效沟通已开始下载"));
        // 32 * 1024 = 32768 bytes, the whole video, the same total the progress broadcast must
        // carry.
        assertEquals(32 * 1024, video.length());

        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        boolean progress = false;
        boolean done = false;
        for (Intent i : app.getBroadcastIntents()) {
            if (AppConfig.DOWNLOAD_ACTION.equals(i.getAction())) {
                DownloadEntity e = (DownloadEntity) i.getSerializableExtra(AppConfig.DOWNLOAD_STATUS);
                // A progress broadcast counts only with this video's address and the full total;
                // done is set by any download broadcast that carries the done flag.
                progress |= e != null && e.url.equals("http://www.app.example/uploads/video/1.mp4") && e.total == 32 * 1024;
                done |= i.getBooleanExtra(AppConfig.DOWNLOAD_STATUS_DONE, false);
            }
        }
        assertTrue("progress broadcast", progress);
        assertTrue("done broadcast", done);
    }

    /** A download that the network breaks off leaves the list of downloads, and the course can be downloaded again. */
    @Test
    public void failedDownloadCanBeStartedAgain() throws Exception {
        startAt(0);
        KechengDetailActivity course = openCourse("如何与孩子有效沟通");
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port, and closing the socket at once leaves nothing
        // listening there, so connections through the proxy named by http.proxyPort are refused
        // and the first download fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            download(course);
            waitUntil("the failure", () -> DownloadUtils.list_download.isEmpty());
        } finally {
            // The old port is put back before the second download, which must reach the server.
            System.setProperty("http.proxyPort", port);
        }
        download(course);
        File video = new File(DownloadUtils.getVideoFilePath() + "如何与孩子有效沟通.mp4");
        waitUntil("the video", () -> video.exists() && DownloadUtils.list_download.isEmpty());
    }

    @Test
    public void paidCourseExistingFileAndInvalidNameAreRefused() throws Exception {
        // a course whose title would leave the video folder
        JsonObject odd = server.store().find("videos", "id", "4").deepCopy();
        // Without an id the insert gives the copy a new one; the later ctime sorts it among the
        // newest courses.
        odd.remove("id");
        odd.addProperty("video_title", "../整理房间");
        odd.addProperty("ctime", "1800000000");
        server.store().insert("videos", "id", odd);
        // a video of the same name already on the device
        File same = new File(DownloadUtils.getVideoFilePath() + "青春期生理与心理.mp4");
        same.getParentFile().mkdirs();
        // An empty file with the name the download would write; its length still being 0 later
        // shows the download did not overwrite it.
        assertTrue(same.createNewFile());

        startAt(1);
        openCourse("青春期的沟通").findViewById(R.id.layout_kechengdetail_download).performClick();
        // This course is paid and not bought, so the download button is refused before any start
        // screen opens.
        assertEquals("付费课程请购买后下载", dialogText());
        answerDialog("知道了");

        download(openCourse("青春期生理与心理"));
        assertEquals("本地已存在相同命名视频文件，请删除本地视频后再试!", dialogText());
        answerDialog("知道了");
        assertEquals(0, same.length());

        download(openCourse("../整理房间"));
        assertEquals("视频名称无效，无法下载!", dialogText());
        // The invalid name is refused before anything is added to the list of downloads.
        assertTrue(DownloadUtils.list_download.isEmpty());
    }
}
