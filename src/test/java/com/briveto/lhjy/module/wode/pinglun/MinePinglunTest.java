package com.briveto.lhjy.module.wode.pinglun;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.independent.HuifuDetailActivity;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.briveto.lhjy.module.wode.MineScreens;
import com.briveto.lhjy.module.zhuanjia.ZhuanjiaDetailActivity;
import com.briveto.lhjy.utils.IntentUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class MinePinglunTest extends MineScreens {

    /** M10: the replies to my comments and my ratings, each opening its thread, course or expert. */
    @Test
    public void myRepliesAndRatingsOpenTheirThreadCourseAndExpert() throws Exception {
        MainActivity main = openMine("zhangsan");
        main.findViewById(R.id.layout_fragment_wode_pinglun).performClick();
        MinePinglunActivity screen = Host.waitFor(MinePinglunActivity.class, 5);

        List<View> replies = waitForRows((PullToRefreshListView) screen.mineHuifuFragment.getView().findViewById(R.id.base_listview), 1);
        assertEquals(1, replies.size());
        assertEquals("lilaoshi 回复了我 的评论 \"讲得很实用，回家就试了。\"", text(replies.get(0), R.id.item_mineanswer_title));
        assertEquals("lilaoshi: 谢谢支持，欢迎多交流。", text(replies.get(0), R.id.item_mineanswer_content));
        replies.get(0).findViewById(R.id.item_mineanswer_layout).performClick();
        Intent thread = nextIntent();
        assertEquals(HuifuDetailActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("1", thread.getStringExtra(IntentUtils.INTENT_KEY));
        assertFalse(thread.getBooleanExtra(IntentUtils.INTENT_KEY3, true));

        ((ViewPager) screen.findViewById(R.id.layout_minepinglun_viewpager)).setCurrentItem(1);
        List<View> ratings = waitForRows((PullToRefreshListView) screen.minePingfenFragment.getView().findViewById(R.id.base_listview), 3);
        assertEquals(3, ratings.size());
        assertEquals("李老师", text(ratings.get(0), R.id.item_minepingfen_zj_title));
        assertEquals("我的评价：李老师的建议很有帮助。", text(ratings.get(0), R.id.item_minepingfen_content));
        assertEquals("我的评价：孩子很喜欢这些思维题。", text(ratings.get(1), R.id.item_minepingfen_content));
        assertEquals(View.VISIBLE, ratings.get(1).findViewById(R.id.item_minepingfen_kc_parent).getVisibility());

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
