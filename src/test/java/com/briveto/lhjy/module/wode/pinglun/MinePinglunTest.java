/*
 * Checks the my-comments screen, whose pager holds a replies tab and a ratings tab. Both tabs are
 * fed by the stub server's reviews table. One reply is inserted first, so the replies tab shows
 * both a reply the user wrote and a reply written to the user. Row taps are read back as the
 * intents they ask for through nextIntent, so the target screens are never started.
 */
package com.briveto.lhjy.module.wode.pinglun;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.independent.HuifuDetailActivity;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.briveto.lhjy.module.wode.MineAreaScreens;
import com.briveto.lhjy.module.zhuanjia.ZhuanjiaDetailActivity;
import com.briveto.lhjy.utils.IntentUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MinePinglunTest extends MineAreaScreens {

    /** M10: the replies to my comments and my ratings, each opening its thread, course or expert. */
    @Test
    public void myRepliesAndRatingsOpenTheirThreadCourseAndExpert() throws Exception {
        // Built and inserted before the screen opens, so the first load of the replies tab already
        // includes this reply; parent_id and pid both name review 6.
        JsonObject reply = new JsonObject();
        reply.addProperty("uid", "1");
        reply.addProperty("kztype", "3");
        reply.addProperty("kzid", "3");
        reply.addProperty("score", "0");
        reply.addProperty("content", "同意，陈老师讲得很细。");
        reply.addProperty("parent_id", "6");
        reply.addProperty("pid", "6");
        reply.addProperty("reply_uid", "3");
        reply.addProperty("ctime", "1702300000");
        server.store().insert("reviews", "id", reply);
        MainActivity main = openMine("zhangsan");
        main.findViewById(R.id.layout_fragment_wode_pinglun).performClick();
        MinePinglunActivity screen = Host.waitFor(MinePinglunActivity.class, 5);

        // Here waitForRows takes the pull-to-refresh wrapper and returns the row views, so texts
        // are read row by row below.
        List<View> replies = waitForRows((PullToRefreshListView) screen.mineHuifuFragment.getView().findViewById(R.id.base_listview), 2);
        assertEquals(2, replies.size());
        // Row 0 is the reply inserted above; its title names the other author and quotes the
        // comment that was answered.
        assertEquals("我回复了wangbzr 的评论 \"陈老师很专业。\"", text(replies.get(0), R.id.item_mineanswer_title));
        assertEquals("我: 同意，陈老师讲得很细。", text(replies.get(0), R.id.item_mineanswer_content));
        replies.get(0).findViewById(R.id.item_mineanswer_layout).performClick();
        // This reply opens with id 6 in INTENT_KEY and INTENT_KEY3 set true; the default of false
        // on the read makes a missing extra fail the check.
        Intent expertThread = nextIntent();
        assertEquals("6", expertThread.getStringExtra(IntentUtils.INTENT_KEY));
        assertTrue(expertThread.getBooleanExtra(IntentUtils.INTENT_KEY3, false));
        assertEquals("lilaoshi 回复了我 的评论 \"讲得很实用，回家就试了。\"", text(replies.get(1), R.id.item_mineanswer_title));
        assertEquals("lilaoshi: 谢谢支持，欢迎多交流。", text(replies.get(1), R.id.item_mineanswer_content));
        replies.get(1).findViewById(R.id.item_mineanswer_layout).performClick();
        Intent thread = nextIntent();
        // Row 1, a reply to the user, opens HuifuDetailActivity for id 1 with INTENT_KEY3 false;
        // the default of true on the read makes a missing extra fail.
        assertEquals(HuifuDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1", thread.getStringExtra(IntentUtils.INTENT_KEY));
        assertFalse(thread.getBooleanExtra(IntentUtils.INTENT_KEY3, true));

        ((ViewPager) screen.findViewById(R.id.layout_minepinglun_viewpager)).setCurrentItem(1);
        // Moving the pager to page 1 brings up the ratings tab, which must list 3 ratings.
        List<View> ratings = waitForRows((PullToRefreshListView) screen.minePingfenFragment.getView().findViewById(R.id.base_listview), 3);
        assertEquals(3, ratings.size());
        assertEquals("李老师", text(ratings.get(0), R.id.item_minepingfen_zj_title));
        assertEquals("我的评价：李老师的建议很有帮助。", text(ratings.get(0), R.id.item_minepingfen_content));
        assertEquals("我的评价：孩子很喜欢这些思维题。", text(ratings.get(1), R.id.item_minepingfen_content));
        // The second rating is of a course, so its course block is visible.
        assertEquals(View.VISIBLE, ratings.get(1).findViewById(R.id.item_minepingfen_kc_parent).getVisibility());

        // Tapping a rating row opens what was rated: an expert profile with id 1 for the first, a
        // course with id 5 for the second.
        ratings.get(0).performClick();
        Intent expert = nextIntent();
        assertEquals(ZhuanjiaDetailActivity.class.getName(), expert.getComponent().getClassName());
        assertEquals("1", expert.getStringExtra(IntentUtils.INTENT_KEY));
        ratings.get(1).performClick();
        Intent course = nextIntent();
        assertEquals(KechengDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("5", course.getStringExtra(IntentUtils.INTENT_KEY));
    }
}
