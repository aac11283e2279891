/*
 * Opens the favourites screen from the mine tab and checks its two tabs in turn. The courses tab's
 * first row is checked first; then, after the second tab is selected, the experts tab's first row.
 * A tab's fragment may not have its view yet, so each check waits for getView before reading the
 * list.
 */
package com.briveto.lhjy.module.wode.shoucang;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.module.wode.MineScreens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** M9 my favourite courses and experts, on two tabs. */
public class MineShoucangActivityTest extends MineScreens {

    /**
     * Both tabs use a pull-to-refresh list with the same id, so the fragment passed in decides
     * which list is read.
     */
    private static ListView list(Fragment tab) {
        return ((PullToRefreshListView) tab.getView().findViewById(R.id.base_listview)).getRefreshableView();
    }

    @Test
    public void favouriteCoursesAndExpertsAreListed() throws Exception {
        MineShoucangActivity shoucang = openFromMine("zhangsan", R.id.layout_fragment_wode_shoucang, MineShoucangActivity.class);
        waitUntil("the courses tab", () -> shoucang.mineShoucangKechengFragment.getView() != null);
        List<List<String>> courses = waitForRows(list(shoucang.mineShoucangKechengFragment), 1);
        assertTrue(courses.get(0).containsAll(Arrays.asList("好习惯二十一天养成", "李老师")));

        ((TabLayout) shoucang.findViewById(R.id.layout_wdsc_tab)).getTabAt(1).select();
        waitUntil("the experts tab", () -> shoucang.mineShoucangZhuanjiaFragment.getView() != null);
        List<List<String>> experts = waitForRows(list(shoucang.mineShoucangZhuanjiaFragment), 1);
        assertTrue(experts.get(0).containsAll(Arrays.asList("赵老师", "小学数学名师")));
    }
}
