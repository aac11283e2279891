/*
 * Covers searching for courses and experts from the search boxes of three main tabs, and the list
 * of kept search words. open switches to a tab, lets it settle, taps its search box and returns
 * the screen that opened, and search types a word, taps 搜索 and returns the result screen, or null.
 * words reads the kept words back by drawing each row of the list from its adapter. The home and
 * course tabs show the same kept words, while the expert tab keeps its own.
 */
package com.briveto.lhjy.module.independent;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.kecheng.KechengSearchListActivity;
import com.briveto.lhjy.module.splash.StartScreens;
import com.briveto.lhjy.module.zhuanjia.ZhuanjiaSearchListActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SearchTest extends AppTest {

    /** Types the word into the search screen, taps 搜索 and starts the screen it opens (null when none). */
    private static Activity search(Activity screen, String word) throws Exception {
        ((EditText) screen.findViewById(R.id.layout_search_title_search_tv)).setText(word);
        screen.findViewById(R.id.layout_search_btn).performClick();
        // Null when no screen was started, as for empty input.
        return Host.next();
    }

    private static List<String> shown(Activity a) {
        return Host.texts(a.findViewById(android.R.id.content));
    }

    /** A row of the kept search words, as the list draws it. */
    private static View row(Activity screen, int i) {
        ListView list = screen.findViewById(R.id.layout_search_listview);
        // A new row view each call, drawn by the adapter rather than taken from the screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static List<String> words(Activity screen) {
        List<String> out = new ArrayList<>();
        ListView list = screen.findViewById(R.id.layout_search_listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) row(screen, i).findViewById(R.id.item_search_record_tv)).getText().toString());
        }
        return out;
    }

    private static Activity open(MainActivity main, int tab, int searchBox) throws Exception {
        main.findViewById(tab).performClick();
        // Lets the tab switch finish before its search box is tapped.
        settle(100);
        main.findViewById(searchBox).performClick();
        return Host.next();
    }

    @Test
    public void coursesAndExpertsAreFoundByTheirWordsAndTheWordIsKept() throws Exception {
        MainActivity main = startApp();
        Activity screen = open(main, R.id.layout_main_tab_home, R.id.layout_fragment_home_title_search);
        final Activity courses = search(screen, "沟通");
        assertTrue(courses instanceof KechengSearchListActivity);
        waitUntil("the courses found", () -> shown(courses).contains("如何与孩子有效沟通"));
        assertTrue(shown(courses).contains("青春期的沟通"));
        assertFalse(shown(courses).contains("倾听的艺术"));

        screen = open(main, R.id.layout_main_tab_kecheng, R.id.layout_fragment_kecheng_new_search);
        // The course tab's search screen lists the word searched from home.
        assertEquals(Arrays.asList("沟通"), words(screen));

        screen = open(main, R.id.layout_main_tab_zhuanjia, R.id.layout_fragment_zhuanjia_search);
        assertEquals("搜索专家", ((TextView) screen.findViewById(R.id.layout_search_btn)).getText().toString());
        // The expert search starts empty although 沟通 was kept for courses.
        assertTrue(words(screen).isEmpty());
        final Activity experts = search(screen, "心理");
        assertTrue(experts instanceof ZhuanjiaSearchListActivity);
        waitUntil("the experts found", () -> shown(experts).contains("陈老师"));
        assertFalse(shown(experts).contains("李老师"));
        assertEquals(Arrays.asList("心理"), words(screen));
    }

    @Test
    public void emptyInputUnknownWordsAndTheKeptWords() throws Exception {
        MainActivity main = startApp();
        Activity screen = open(main, R.id.layout_main_tab_home, R.id.layout_fragment_home_title_search);
        // Empty input starts no screen and shows a dialog instead.
        assertNull(search(screen, ""));
        assertEquals("请输入搜索内容!", StartScreens.dialogText());
        StartScreens.tapDialog("知道了");

        final Activity none = search(screen, "天文");
        waitUntil("the empty result", () -> shown(none).contains("没有搜索到数据"));
        search(screen, "数学");
        search(screen, "天文");
        // Searching a kept word again moves it to the front without a duplicate: 天文, 数学, 天文 keeps
        // [天文, 数学].
        assertEquals(Arrays.asList("天文", "数学"), words(screen));

        // Tapping a kept word, row 1 here (数学), puts it back in the search box.
        row(screen, 1).findViewById(R.id.item_search_record_tv).performClick();
        assertEquals("数学", ((EditText) screen.findViewById(R.id.layout_search_title_search_tv)).getText().toString());
        row(screen, 0).findViewById(R.id.item_search_record_delete).performClick();
        assertEquals(Arrays.asList("数学"), words(screen));
        screen.findViewById(R.id.layout_search_clear_search).performClick();
        assertEquals("确定清除历史吗", StartScreens.dialogText());
        StartScreens.tapDialog("清除");
        assertTrue(words(screen).isEmpty());
        // The stored record is checked too, so the clear reaches storage and not just the list.
        assertTrue(SPHelper.getInstance().getSearchKechengRecord().isEmpty());
    }
}
