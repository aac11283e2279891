/*
 * Tests the expert profile screen and its four tabs through the QaScreens helpers, which open
 * screens as a user does and find and tap views by their text. Most tests enter through
 * openExpert, which returns only once the profile's button bar is visible, so the header data has
 * loaded. A test changes the server's behaviour in one of two ways. It edits the stub store and
 * undoes the edit in finally, or it wraps one endpoint with CourseScreens.answering inside
 * try-with-resources. Screens a tap would start are read with nextIntent or taken with Host.next.
 * A picker's result is delivered with returnResult.
 */
package com.briveto.lhjy.module.zhuanjia;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomRatingBar;
import com.briveto.lhjy.module.independent.PinglunSubmitActivity;
import com.briveto.lhjy.module.independent.WendaDetailActivity;
import com.briveto.lhjy.module.kecheng.CourseScreens;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.briveto.lhjy.module.tiwen.LeibieListActivity;
import com.briveto.lhjy.module.tiwen.TiwenActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

import stubserver.Reply;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ZhuanjiaDetailActivityTest extends QaScreens {

    /** Shows the profile tab with the given title, as a tap on it does. */
    private static void showTab(ZhuanjiaDetailActivity detail, String title) throws Exception {
        TabLayout tabs = detail.findViewById(R.id.layout_zhuanjiadetail_tab);
        // Selects each tab whose text equals the title; a title that matches no tab selects
        // nothing and leaves the current tab shown.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        // Gives the selected tab time to show before callers read its fragment's view.
        settle(100);
    }

    /** Z2: the profile shows the expert, his stars and field; the 简介 tab his intro and every field. */
    @Test
    public void profileShowsExpertAndIntro() throws Exception {
        ZhuanjiaDetailActivity detail = openExpert("陈老师");
        assertEquals("陈老师", text(detail, R.id.layout_zhuanjia_detail_name));
        assertEquals("国家二级心理咨询师", text(detail, R.id.layout_zhuanjia_detail_name_jj));
        assertEquals("情绪管理", text(detail, R.id.layout_zhuanjia_detail_type));
        // The rating bar shows 4 stars for this expert.
        assertEquals(4, ((CustomRatingBar) detail.findViewById(R.id.layout_zhuanjia_detail_name_pf)).getStarNums());
        TabLayout tabs = detail.findViewById(R.id.layout_zhuanjiadetail_tab);
        // Four tabs: 简介 plus the 课程, 评价 and 咨询 tabs the other tests open.
        assertEquals(4, tabs.getTabCount());

        // The intro tab is filled separately from the header, so its title is waited for on its
        // own.
        View intro = detail.zhuanjiaDetailXiangxiFragment.getView();
        waitUntil("the intro", () -> text(intro, R.id.layout_fragment_zhuanjia_xiangxi_title).equals("陈老师"));
        // The field layout holds one text per field, in order; both fields appear here, while the
        // header showed only the first.
        List<String> fields = Host.texts(intro.findViewById(R.id.layout_fragment_zhuanjia_xiangxi_type_layout));
        assertEquals(Arrays.asList("情绪管理", "青春期"), fields);
        // The intro body goes into a WebView as HTML data; ShadowWebView records the last
        // loadDataWithBaseURL call, whose data must contain the phrase.
        ShadowWebView web = Shadow.extract(intro.findViewById(R.id.layout_fragment_zhuanjia_xiangxi_jianjie));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("专注儿童与青少年心理健康"));
    }

    /** Z2 errors: a profile without an id, or of an expert the server does not know. */
    @Test
    public void profileWithoutOrWithUnknownId() throws Exception {
        // An intent with no INTENT_KEY extra makes the screen show an error dialog.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), ZhuanjiaDetailActivity.class);
        Host.start(none);
        assertTrue(dialog(), dialog().contains("数据错误，请退出重试或联系客服"));

        // A copy of the same intent with id 99; the failure shows as a toast, and the button bar
        // stays hidden.
        ZhuanjiaDetailActivity unknown = (ZhuanjiaDetailActivity) Host.start(new Intent(none).putExtra("INTENT_KEY", "99"));
        waitUntil("the answer", () -> "网络数据错误!".equals(ShadowToast.getTextOfLatestToast()));
        // Checked as not VISIBLE, so both GONE and INVISIBLE pass.
        assertTrue(unknown.findViewById(R.id.layout_zhuanjia_detail_btn_layout).getVisibility() != View.VISIBLE);
    }

    /** Z2: an expert of no field and no rating yet still shows, with his tabs. */
    @Test
    public void profileOfAnExpertOfNoField() throws Exception {
        // A teacher with only a name and a label and no field; insert fills in his id, which
        // Store.s reads back below.
        JsonObject newcomer = new JsonObject();
        newcomer.addProperty("name", "吴老师");
        newcomer.addProperty("label", "新来的专家");
        server.store().insert("teachers", "id", newcomer);
        // The real Teacher/view handler still answers, then its star value in datas is blanked, so
        // the profile must cope with an empty rating.
        try (AutoCloseable noRating = CourseScreens.answering(server, "Teacher", "view", real -> r -> {
            Reply answer = real.handle(r);
            answer.body.getAsJsonObject("datas").addProperty("star", "");
            return answer;
        })) {
            // startApp runs first, and the activity it returns serves as the intent's context.
            ZhuanjiaDetailActivity detail = (ZhuanjiaDetailActivity) Host.start(new Intent(startApp(),
                    ZhuanjiaDetailActivity.class).putExtra("INTENT_KEY", Store.s(newcomer, "id")));
            waitUntil("the profile", () -> detail.findViewById(R.id.layout_zhuanjia_detail_btn_layout).getVisibility() == View.VISIBLE);
            assertEquals("吴老师", text(detail, R.id.layout_zhuanjia_detail_name));
            // No field gives an empty type text while the profile still loads.
            assertEquals("", text(detail, R.id.layout_zhuanjia_detail_type));
            assertEquals(4, ((TabLayout) detail.findViewById(R.id.layout_zhuanjiadetail_tab)).getTabCount());
        } finally {
            // The inserted teacher is removed even when an assertion fails, so the other tests see
            // the store unchanged.
            server.store().remove("teachers", newcomer);
        }
    }

    /** Z3: a logged-in user keeps the expert in his favourites, and takes him out again. */
    @Test
    public void favouriteAnExpert() throws Exception {
        // Logged in first; favouriteNeedsLogin covers the case without a login.
        loginAs("zhangsan");
        ZhuanjiaDetailActivity detail = openExpert("陈老师");
        Store store = server.store();
        tap(detail, R.id.layout_zhuanjia_detail_btn3);
        waitUntil("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Scans the user's collects for the row with sctype 6 and source_id 3; the last match
        // wins, and assertNotNull fails if there is none.
        JsonObject row = null;
        for (JsonObject c : store.where("collects", "uid", "1")) {
            row = "6".equals(Store.s(c, "sctype")) && "3".equals(Store.s(c, "source_id")) ? c : row;
        }
        assertNotNull(row);

        // the profile opened again shows him kept; a tap takes him out
        detail = openExpert("陈老师");
        assertTrue(detail.hasFaved);
        tap(detail, R.id.layout_zhuanjia_detail_btn3);
        waitUntil("the removal", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The exact row found above must be gone from the table.
        assertTrue(!store.table("collects").contains(row));
    }

    /** Z3 without login: the login prompt, and nothing is kept. */
    @Test
    public void favouriteNeedsLogin() throws Exception {
        ZhuanjiaDetailActivity detail = openExpert("陈老师");
        // The size is taken before the tap, so any added row would show, whatever its contents.
        int before = server.store().table("collects").size();
        tap(detail, R.id.layout_zhuanjia_detail_btn3);
        assertTrue(dialog(), dialog().contains("您还未登录,请先登录"));
        // Waits before counting, so a late write would still be caught.
        settle(300);
        assertEquals(before, server.store().table("collects").size());
    }

    /** Z4: share the expert to QQ, whose client is installed; WeChat, which is not, reports the error. */
    @Test
    public void shareAnExpert() throws Exception {
        // Registering a package under this name in Robolectric's package manager makes the app see
        // that client as installed; the second share target gets no such package.
        ShadowPackageManager pm = Shadow.extract(RuntimeEnvironment.getApplication().getPackageManager());
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        pm.installPackage(qq);
        ZhuanjiaDetailActivity detail = openExpert("陈老师");
        tap(detail, R.id.layout_zhuanjia_detail_btn2);
        assertTrue(dialog(), dialog().contains("分享到"));
        // For an AlertDialog with a list, tapDialog clicks the item whose text matches; otherwise
        // it taps the text in the dialog.
        tapDialog("QQ");
        boolean shared = false;
        // Success is read from the log: some entry's message must equal the share result text, and
        // |= keeps the flag true once it is found.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            shared |= "分享结果".equals(item.msg);
        }
        assertTrue(shared);

        tap(detail, R.id.layout_zhuanjia_detail_btn2);
        tapDialog("微信");
        // The second target's client is not installed, so sharing to it ends in an error toast.
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
    }

    /** Z5: the 课程 tab lists the expert's courses, newest first; a tap opens the course. */
    @Test
    public void expertsCourses() throws Exception {
        ZhuanjiaDetailActivity detail = openExpert("陈老师");
        showTab(detail, "课程");
        // Each tab's fragment owns a list with the shared base_listview id, so the search starts
        // from that fragment's view.
        AdapterView<?> courses = list(detail.zhuanjiaDetailKechengFragment.getView(), R.id.base_listview);
        // Waits for exactly 4 courses, so a partly loaded list does not pass.
        waitUntil("the courses", () -> courses.getAdapter() != null && courses.getAdapter().getCount() == 4);
        List<String> rows = rows(courses);
        // The first row is the newest course and the fourth the oldest; the rows themselves are
        // the failure message.
        assertTrue(rows.toString(), rows.get(0).contains("青春期生理与心理") && rows.get(3).contains("认识孩子的情绪"));
        assertTrue(rows.get(2).contains("考试焦虑怎么办") && rows.get(2).contains("15"));
        tapRow(courses, "青春期的沟通");
        Intent opened = nextIntent();
        assertEquals(KechengDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The tapped course's id, 13, goes to the course screen in INTENT_KEY.
        assertEquals("13", opened.getStringExtra("INTENT_KEY"));
    }

    /** Z6: the 评价 tab lists the expert's reviews; a user likes one and writes his own, which then shows. */
    @Test
    public void readLikeAndWriteReviews() throws Exception {
        loginAs("zhangsan");
        ZhuanjiaDetailActivity detail = openExpert("陈老师");
        showTab(detail, "评价");
        View tab = detail.zhuanjiaCommentFragment.getView();
        AdapterView<?> reviews = list(tab, R.id.base_listview);
        // One row of the list is the write prompt tapped below, so reviews are found by their text
        // rather than by position.
        waitUntil("the reviews", () -> rows(reviews).toString().contains("陈老师很专业。"));
        View review = row(reviews, "陈老师很专业。");
        assertTrue(Host.texts(review).contains("wangbzr"));
        // The row is a view the adapter drew off screen; its own count text must move from 0 to 1
        // once the like is saved.
        assertEquals("0", text(review, R.id.item_kecheng_fav_tv));
        review.findViewById(R.id.item_kecheng_fav).performClick();
        waitUntil("the like", () -> "1".equals(text(review, R.id.item_kecheng_fav_tv)));
        // Exactly one vote row for review 6 in the store.
        assertEquals(1, server.store().where("review_votes", "review_id", "6").size());

        tapRow(reviews, "我来评价一下..");
        // The write prompt opens the review form.
        PinglunSubmitActivity submit = (PinglunSubmitActivity) Host.next();
        ((EditText) submit.findViewById(R.id.layout_comment_submit_edt)).setText("讲得很透彻，孩子情绪好多了。");
        CustomRatingBar stars = submit.findViewById(R.id.layout_comment_submit_ratingbar);
        // Lets the rating bar lay out its stars, so getLeft gives real positions.
        settle(50);
        // A touch just inside the left edge of child 4, the fifth star, sets 5 stars; down and up
        // land on the same point.
        float x = stars.getChildAt(4).getLeft() + 1;
        stars.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, 1, 0));
        stars.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, 1, 0));
        assertEquals(5, stars.getStarNums());
        tap(submit, R.id.layout_comment_submit_submit);
        // Submitting asks for confirmation, since a review cannot be changed after it is sent.
        assertTrue(dialog(), dialog().contains("确认提交评论吗？提交后不可更改"));
        tapDialog("提交");
        waitUntil("the review", () -> "评论成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(submit.isFinishing());

        // The new review is fetched by pulling the list down, as a user refreshes it.
        pullDown((PullToRefreshBase<?>) tab.findViewById(R.id.base_listview));
        waitUntil("the new review", () -> rows(reviews).toString().contains("讲得很透彻，孩子情绪好多了。"));
        View mine = row(reviews, "讲得很透彻");
        assertTrue(Host.texts(mine).contains("zhangsan"));
        // The new row carries the user's name and the 5 stars given.
        assertEquals(5, ((CustomRatingBar) mine.findViewById(R.id.item_kecheng_seekbar)).getStarNums());
    }

    /** Z6 checks: liking and writing need a login. */
    @Test
    public void reviewChecks() throws Exception {
        ZhuanjiaDetailActivity detail = openExpert("陈老师");
        showTab(detail, "评价");
        AdapterView<?> reviews = list(detail.zhuanjiaCommentFragment.getView(), R.id.base_listview);
        waitUntil("the reviews", () -> rows(reviews).toString().contains("陈老师很专业。"));
        // Without a login, both the like and the write prompt stop at the login dialog.
        row(reviews, "陈老师很专业。").findViewById(R.id.item_kecheng_fav).performClick();
        assertTrue(dialog(), dialog().contains("您还未登录,请先登录"));
        // The dialog is dismissed, so the next tap starts from the screen again.
        tapDialog("取消");
        tapRow(reviews, "我来评价一下..");
        assertTrue(dialog(), dialog().contains("您还未登录,请先登录"));
        // No screen was asked for, so the review form did not open.
        assertNull(nextIntent());
    }

    /** Z7: an answer to the 咨询 tab that is not JSON is a failure it tells of. */
    @Test
    public void expertsQuestionsAnswerNotJson() throws Exception {
        // Replaces the Wenda/getwenda answer with an HTML body; the real handler is never called.
        try (AutoCloseable broken = CourseScreens.answering(server, "Wenda", "getwenda",
                real -> r -> Reply.bytes("<html>502 Bad Gateway</html>".getBytes(), "text/html"))) {
            showTab(openExpert("陈老师"), "咨询");
            // The tab reports the body it cannot parse with this toast.
            waitUntil("the message", () -> "数据错误".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** Z7: the 咨询 tab lists the questions put to the expert; a user asks him one, which then shows and opens. */
    @Test
    public void expertsQuestionsAndAskingHim() throws Exception {
        loginAs("zhangsan");
        ZhuanjiaDetailActivity detail = openExpert("陈老师");
        showTab(detail, "咨询");
        View tab = detail.zhuanjiaDetailWendaFragemnt.getView();
        AdapterView<?> questions = list(tab, R.id.base_listview);
        waitUntil("the questions", () -> rows(questions).toString().contains("孩子发脾气时摔东西"));
        assertEquals(2, questions.getAdapter().getCount()); // the header and the one question

        tapRow(questions, "我也要提问..");
        TiwenActivity ask = (TiwenActivity) Host.next();
        // The question form opens addressed to this expert.
        assertEquals("专家 陈老师", text(ask, R.id.layout_zhuanjai_tiwen_bottom_name));
        tap(ask, R.id.layout_zhuanjai_tiwen_type_layout);
        // The kind picker works in two levels: a top kind is tapped first, then one of its
        // sub-kinds in the same list.
        LeibieListActivity kinds = (LeibieListActivity) Host.next();
        tapRow(list(kinds.getWindow().getDecorView(), R.id.layout_normal_list), "心理");
        tapRow(list(kinds.getWindow().getDecorView(), R.id.layout_normal_list), "情绪问题");
        // The picker's result is handed to the form by hand, and only then does the form show the
        // chosen kind.
        returnResult(kinds, ask);
        assertEquals("情绪问题", text(ask, R.id.layout_zhuanjai_tiwen_type_tv));
        ((EditText) ask.findViewById(R.id.layout_zhuanjai_tiwen_edt)).setText("孩子不愿意上学怎么办？");
        tap(ask, R.id.layout_zhuanjai_tiwen_submit_btn);
        waitUntil("the question", () -> "提问成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ask.isFinishing());
        JsonObject q = server.store().find("wenda", "content", "孩子不愿意上学怎么办？");
        // The five stored ids are compared as one list, so a failure shows all of them together.
        assertEquals(Arrays.asList("1", "3", "5", "31", "1"), Arrays.asList(Store.s(q, "typeid"), Store.s(q, "teacher_id"),
                Store.s(q, "at_user"), Store.s(q, "group_id"), Store.s(q, "uid")));

        pullDown((PullToRefreshBase<?>) tab.findViewById(R.id.base_listview));
        // After the refresh there are 3 rows: the prompt, the new question and the older one.
        waitUntil("the new question", () -> rows(questions).size() == 3);
        assertTrue(rows(questions).get(1).contains("孩子不愿意上学怎么办？"));
        tapRow(questions, "孩子不愿意上学怎么办？");
        WendaDetailActivity thread = (WendaDetailActivity) Host.next();
        // The thread shows the question together with the kind chosen above.
        waitUntil("the thread", () -> shown(thread).contains("孩子不愿意上学怎么办？"));
        assertTrue(shown(thread).contains("情绪问题"));

        // his questions of another kind: none
        tap(detail, R.id.layout_zjwd_leftshaixuan);
        settle(100);
        tapRow(list(tab, R.id.layout_zjwd_tag_all_left_list), "学习");
        tapRow(list(tab, R.id.layout_zjwd_tag_all_right_grid), "作业辅导");
        // With no question of that kind, only the prompt row remains, and an empty note is shown.
        waitUntil("no questions of that kind", () -> questions.getAdapter().getCount() == 1);
        assertTrue(shown(detail).contains("暂无问答"));
    }
}
