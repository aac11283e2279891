/*
 * Opens the my-children screen from the mine tab as a logged-in parent. It checks that the two
 * seeded children are listed in order, each row holding name, sex, number and class. Then the
 * title bar button must start the add-child form.
 */
package com.briveto.lhjy.module.wode.haizi;

import android.widget.ListView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.module.wode.MineScreens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** M4 my children. */
public class WodeHaiziActivityTest extends MineScreens {

    @Test
    public void myChildrenAreListedWithTheirClasses() throws Exception {
        WodeHaiziActivity haizi = openFromMine("zhangsan", R.id.layout_fragment_wode_haizi, WodeHaiziActivity.class);
        ListView list = ((PullToRefreshListView) haizi.findViewById(R.id.base_listview)).getRefreshableView();
        List<List<String>> rows = waitForRows(list, 2);
        assertTrue(rows.get(0).containsAll(Arrays.asList("张小明", "男", "20230101", "三年级二班")));
        assertTrue(rows.get(1).containsAll(Arrays.asList("张小丽", "女", "20240105", "二年级三班")));

        haizi.findViewById(R.id.layout_titlebar_right_btn).performClick();
        // Host.next is the activity the click started; only its type is checked.
        assertTrue(Host.next() instanceof TianjiaHaiziActivity);
    }
}
