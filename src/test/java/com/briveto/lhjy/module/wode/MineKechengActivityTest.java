/*
 * Checks the my-courses list: once it is opened from the Mine tab, two rows appear. The first is a
 * free course 40% watched, with its teacher, and the second is a bought course. Tapping the second
 * row asks for the course detail screen with the course id "2" as its extra.
 */
package com.briveto.lhjy.module.wode;

import android.content.Intent;
import android.widget.ListView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M7 my courses: those watched and those bought, latest first, and a tap opens the course. */
public class MineKechengActivityTest extends MineScreens {

    @Test
    public void watchedAndBoughtCoursesAreListed() throws Exception {
        MineKechengActivity kecheng = openFromMine("zhangsan", R.id.layout_fragment_wode_kecheng_layout, MineKechengActivity.class);
        ListView list = ((PullToRefreshListView) kecheng.findViewById(R.id.base_listview)).getRefreshableView();
        List<List<String>> rows = waitForRows(list, 2);
        assertTrue(rows.get(0).containsAll(Arrays.asList("如何与孩子有效沟通", "正在学习 40%", "李老师", "免费")));
        assertTrue(rows.get(1).containsAll(Arrays.asList("倾听的艺术", "已购买")));

        // getView with a null convertView builds a fresh row, and its click handler runs directly.
        // The requested screen is then read from the shadow application's queue of started
        // intents.
        list.getAdapter().getView(1, null, list).performClick();
        Intent detail = nextIntent();
        assertEquals(KechengDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("INTENT_KEY"));
    }
}
