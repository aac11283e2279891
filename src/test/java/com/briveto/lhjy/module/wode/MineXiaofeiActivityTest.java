/*
 * Checks the purchases list for the logged-in seed user. It shows a single row holding the course
 * title wrapped in double angle brackets and the price 19.9, and the row's points layout is
 * hidden.
 */
package com.briveto.lhjy.module.wode;

import android.view.View;
import android.widget.ListView;

import com.briveto.lhjy.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M8 my purchases. */
public class MineXiaofeiActivityTest extends MineScreens {

    @Test
    public void paidCoursesAreListedWithTheirPrice() throws Exception {
        MineXiaofeiActivity xiaofei = openFromMine("zhangsan", R.id.layout_fragment_wode_xiaofei, MineXiaofeiActivity.class);
        ListView list = ((PullToRefreshListView) xiaofei.findViewById(R.id.base_listview)).getRefreshableView();
        List<String> row = waitForRows(list, 1).get(0);
        assertTrue(row.containsAll(Arrays.asList("<<倾听的艺术>>", "19.9")));
        // A fresh row view from the adapter is inspected, which tests the adapter's own binding of
        // the points layout.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.item_minexiaofei_jifen_layout).getVisibility());
    }
}
