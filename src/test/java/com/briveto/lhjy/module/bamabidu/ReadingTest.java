/*
 * Robolectric tests cover the article section: the article list with its carousel, an article's
 * detail page, sharing, and reading and posting comments. `open` starts any of these screens with
 * an optional `INTENT_KEY` id, and `article` also waits for the title to show. Results are checked
 * against the stub server's store, such as `readcount` on `topics` and rows in `topic_comments`.
 * They are also checked against Robolectric shadows for toasts, web view content and log lines.
 * Unknown ids such as "99" check the server's refusal paths.
 */
package com.briveto.lhjy.module.bamabidu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CarouselView;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.entity.BamaBiduEntity;
import com.briveto.lhjy.main.MainActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.briveto.lhjy.module.banji.SchoolScreens.answer;
import static com.briveto.lhjy.module.banji.SchoolScreens.choose;
import static com.briveto.lhjy.module.banji.SchoolScreens.dialog;
import static com.briveto.lhjy.module.banji.SchoolScreens.shown;
import static com.briveto.lhjy.module.banji.SchoolScreens.tap;
import static com.briveto.lhjy.module.banji.SchoolScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReadingTest extends AppTest {

    /**
     * A null id starts the screen without `INTENT_KEY`, as the list screen is opened; any other id
     * becomes the `INTENT_KEY` extra.
     */
    private static Activity open(Class<? extends Activity> c, String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
        if (id != null) {
            intent.putExtra("INTENT_KEY", id);
        }
        return Host.start(intent);
    }

    /** B2's screen for an article, once its text has arrived. */
    private static Activity article(String id, String title) throws Exception {
        Activity detail = open(BamaBiduDetailActivity.class, id);
        // The article text arrives after the screen starts, so the helper waits until the given
        // title is among the shown texts.
        waitUntil("the article", () -> shown(detail).contains(title));
        return detail;
    }

    /** B1: the home page's 百科 shortcut lists the articles, newest first, under the articles' carousel. */
    @Test
    public void browseArticles() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.layout_fragment_home_3);
        // `waitFor` with a limit of 5 picks up the list screen started by the home page shortcut.
        Activity list = Host.waitFor(BamaBiduActivity.class, 5);
        waitUntil("the articles", () -> shown(list).contains("冬季儿童饮食小贴士"));
        // The pull-to-refresh widget wraps a plain `ListView`, and `getRefreshableView` returns
        // that inner list, whose adapter holds the rows.
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.base_listview)).getRefreshableView();
        // Position 0 holds a non-article row, so four articles make an adapter count of 1 + 4 = 5.
        assertEquals(1 + 4, rows.getAdapter().getCount());
        // Newest first means the first article is at position 1 and the oldest is at position 4.
        BamaBiduEntity first = (BamaBiduEntity) rows.getAdapter().getItem(1);
        BamaBiduEntity last = (BamaBiduEntity) rows.getAdapter().getItem(4);
        assertEquals("冬季儿童饮食小贴士", first.title);
        assertEquals("如何培养孩子的阅读习惯", last.title);
        String texts = shown(list);
        assertTrue(texts, texts.contains("均衡营养，增强抵抗力。") && texts.contains(first.readcount));
        // The carousel's adapter is set by a load of its own, so it is awaited separately from the
        // list; it then holds two items.
        waitUntil("the carousel", () -> ((CarouselView) list.findViewById(R.id.act_carouselview_head)).getAdapter() != null);
        assertEquals(2, ((CarouselView) list.findViewById(R.id.act_carouselview_head)).getAdapter().getCount());
    }

    /** B2: a tapped article opens with its text, and the read counts one more. */
    @Test
    public void readArticle() throws Exception {
        Activity list = open(BamaBiduActivity.class, null);
        waitUntil("the articles", () -> shown(list).contains("冬季儿童饮食小贴士"));
        // The read count of topic 4 is taken before the tap; the detail page must then show one
        // more, for example 120 becomes 121.
        long reads = Long.parseLong(server.store().find("topics", "id", "4").get("readcount").getAsString());
        tap(list.findViewById(R.id.base_listview), "冬季儿童饮食小贴士");
        Activity detail = Host.next();
        assertTrue(detail instanceof BamaBiduDetailActivity);
        waitUntil("the article", () -> shown(detail).contains("简介：均衡营养，增强抵抗力。"));
        String texts = shown(detail);
        assertTrue(texts, texts.contains("冬季儿童饮食小贴士") && texts.contains(String.valueOf(reads + 1)));
        // The article body is loaded into a `WebView` through `loadDataWithBaseURL`, so the
        // shadow's last loaded data holds the body text.
        ShadowWebView web = Shadow.extract(detail.findViewById(R.id.layout_bamabidu_detail_tv));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("冬季要保证蔬菜水果的摄入"));

        // Opening id "99" checks that a missing article only shows the not-found toast.
        open(BamaBiduDetailActivity.class, "99");
        waitUntil("the error", () -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** B2: an article the server does not find leaves its comments and share buttons idle. */
    @Test
    public void missingArticleButtons() throws Exception {
        Activity detail = open(BamaBiduDetailActivity.class, "99");
        waitUntil("the error", () -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the not-found answer, the comments row and the share button are both tapped.
        tap(detail, R.id.layout_bamabidu_detail_pl_layout);
        tap(detail, R.id.layout_bamabidu_detail_plfx);
        // A null `Host.next` means neither tap started a screen, and the empty dialog text means
        // neither opened a dialog.
        assertTrue(Host.next() == null && dialog().isEmpty());
    }

    /** B3: sharing goes to the chosen client when it is installed, and fails when it is not. */
    @Test
    public void shareArticle() throws Exception {
        Activity detail = article("3", "考试前后家长应该说什么");
        tap(detail, R.id.layout_bamabidu_detail_plfx);
        assertTrue(dialog(), dialog().contains("分享到") && dialog().contains("微信"));
        // With no client package installed, choosing the first share target fails with the error
        // toast.
        choose(0);
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());

        // Installing this package lets the same first choice go ahead; the package info mirrors
        // the one built in the third-login tests.
        PackageInfo qq = new PackageInfo();
        qq.packageName = SHARE_MEDIA.QQ.getClientPackage();
        qq.applicationInfo = new ApplicationInfo();
        qq.applicationInfo.packageName = qq.packageName;
        ((ShadowPackageManager) Shadow.extract(detail.getPackageManager())).installPackage(qq);
        // Old log lines are cleared so that only the share started below can produce the "分享结果"
        // line under `TAG_Z`.
        ShadowLog.clear();
        tap(detail, R.id.layout_bamabidu_detail_plfx);
        choose(0);
        assertTrue(ShadowLog.getLogsForTag(AppConfig.TAG_Z).stream().anyMatch(l -> "分享结果".equals(l.msg)));
    }

    /** B4: the article's comments row opens its comments, newest first, with who wrote them. */
    @Test
    public void readComments() throws Exception {
        Activity detail = article("1", "如何培养孩子的阅读习惯");
        // The comment count on the detail page comes with the article and shows "2" for article 1.
        assertEquals("2", ((android.widget.TextView) detail.findViewById(R.id.layout_bamabidu_detail_plsl)).getText().toString());
        tap(detail, R.id.layout_bamabidu_detail_pl_layout);
        Activity comments = Host.next();
        assertTrue(comments instanceof BamaBiduPLActivity);
        waitUntil("the comments", () -> shown(comments).contains("推荐给班级的家长了。"));
        String texts = shown(comments);
        // Newest first is checked by position in the joined texts: wangbzr's comment must come
        // before zhangsan's.
        assertTrue(texts, texts.indexOf("wangbzr") < texts.indexOf("zhangsan"));
        assertTrue(texts, texts.contains("我们家每天睡前读一本绘本，效果不错。"));
    }

    /** B5: a logged-in parent's comment is stored and then shows in the article's comments. */
    @Test
    public void commentOnArticle() throws Exception {
        loginAs("zhangsan");
        Activity comments = open(BamaBiduPLActivity.class, "4");
        // Article 4 has no comments yet, so the list shows its empty text before the new comment
        // is posted.
        waitUntil("the empty list", () -> shown(comments).contains("暂无数据"));
        // The entry to write a comment is a row inside the list, found by its text "我来说两句..".
        tap(comments.findViewById(R.id.base_listview), "我来说两句..");
        Activity submit = Host.next();
        assertTrue(submit instanceof BMBDPinglunSubmitActivity);
        type(submit, R.id.layout_bmdbpl_submit_edt, "冬天多喝温水，记下了。");
        tap(submit, R.id.layout_bmdbpl_submit_submit);
        // Submitting asks for confirmation, and only the "提交" answer sends the comment.
        assertTrue(dialog(), dialog().contains("确认提交评论吗？提交后不可更改"));
        answer("提交");
        waitUntil("the answer", () -> submit.isFinishing());
        assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());
        // The stored comment row for article 4 carries uid "1", the logged-in zhangsan.
        JsonObject row = server.store().find("topic_comments", "row_id", "4");
        assertEquals("1", row.get("uid").getAsString());

        // A fresh comments screen reloads from the server and must list the new text and its
        // author.
        Activity again = open(BamaBiduPLActivity.class, "4");
        waitUntil("the new comment", () -> shown(again).contains("冬天多喝温水，记下了。"));
        assertTrue(shown(again).contains("zhangsan"));
    }

    /** B5's checks: login first, some text, leaving with text asks; an answer the server refuses is told. */
    @Test
    public void commentChecks() throws Exception {
        Activity comments = open(BamaBiduPLActivity.class, "2");
        waitUntil("the comments", () -> shown(comments).contains("约定规则这个方法很好用。"));
        tap(comments.findViewById(R.id.base_listview), "我来说两句..");
        // Without a login, the entry row shows a login prompt and starts no screen.
        assertTrue(dialog(), dialog().contains("您还未登录,请先登录"));
        assertTrue(Host.next() == null);

        loginAs("zhangsan");
        // The submit screen is opened directly for article 2, skipping the list.
        Activity submit = open(BMBDPinglunSubmitActivity.class, "2");
        tap(submit, R.id.layout_bmdbpl_submit_submit);
        // An empty text is stopped with a prompt before any confirmation is asked.
        assertTrue(dialog(), dialog().contains("请输入内容"));
        answer("知道了");
        type(submit, R.id.layout_bmdbpl_submit_edt, "好文章");
        tap(submit, R.id.layout_bmdbpl_submit_back);
        // Leaving with unsent text asks first; answering "等一下" keeps the screen open.
        assertTrue(dialog(), dialog().contains("您还有未提交的内容，确认离开吗"));
        answer("等一下");
        assertFalse(submit.isFinishing());

        // For the unknown article "99", the server refuses the comment, and the screen shows the
        // not-found toast and stays open.
        Activity wrong = open(BMBDPinglunSubmitActivity.class, "99");
        type(wrong, R.id.layout_bmdbpl_submit_edt, "好文章");
        tap(wrong, R.id.layout_bmdbpl_submit_submit);
        answer("提交");
        waitUntil("the refusal", () -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
    }
}
