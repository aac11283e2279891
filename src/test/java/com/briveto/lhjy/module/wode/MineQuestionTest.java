/*
 * Checks the expert's question list, reached through the question panel on the Mine tab. Ten older
 * questions aimed at user 2 are stored on the test server first, so together with the two seed
 * questions the list is longer than one page. The first page shows ten rows, a pull-up loads the
 * remaining two, and tapping a row asks for the thread screen with that question's id.
 */
package com.briveto.lhjy.module.wode;

import android.content.Intent;
import android.view.View;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.independent.WendaDetailActivity;
import com.briveto.lhjy.utils.IntentUtils;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class MineQuestionTest extends MineAreaScreens {

    /** M12: an expert's questions put to him or that he was invited to, from the Mine tab, paged, each opening its thread. */
    @Test
    public void expertSeesQuestionsAddressedToHimPageByPage() throws Exception {
        // Each inserted question comes from user 3 and invites user 2, with ctime counting down
        // from 1600000000. That makes i = 10 the oldest, and the test expects it in the very last
        // row.
        for (int i = 1; i <= 10; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("uid", "3");
            q.addProperty("typeid", "3");
            q.addProperty("group_id", "11");
            q.addProperty("content", "较早的问题" + i);
            q.addProperty("ctime", String.valueOf(1600000000 - i));
            q.addProperty("at_user", "2");
            server.store().insert("wenda", "id", q);
        }
        MainActivity main = openMine("lilaoshi");
        waitUntil("the expert's panel", () -> main.findViewById(R.id.layout_fragment_wode_wtgl_layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.layout_fragment_wode_wtgl_enter).performClick();
        MineQuestionActivity screen = Host.waitFor(MineQuestionActivity.class, 5);

        // Twelve questions exist but only ten come back, which shows that the first request is
        // paged.
        List<View> rows = waitForRows(screen, 10);
        assertEquals(10, rows.size());
        assertEquals("zhangsan 向您提问", text(rows.get(0), R.id.item_mineanswer_title));
        assertEquals("zhangsan : 孩子考试前总是紧张得睡不着，家长能做些什么？", text(rows.get(0), R.id.item_mineanswer_content));
        assertEquals("zhangsan 邀请您回答", text(rows.get(1), R.id.item_mineanswer_title));

        PullToRefreshListView list = screen.findViewById(R.id.base_listview);
        // Pulling up asks for the next page. The total of 12 is the two seed questions plus the
        // ten inserted ones.
        pullUp(list);
        rows = waitForRows(list, 12);
        assertEquals(12, rows.size());
        assertEquals("wangbzr : 较早的问题10", text(rows.get(11), R.id.item_mineanswer_content));

        rows.get(0).findViewById(R.id.item_mineanswer_layout).performClick();
        Intent thread = nextIntent();
        assertEquals(WendaDetailActivity.class.getName(), thread.getComponent().getClassName());
        // The first row's question id is "3". INTENT_KEY3 must carry 1, and reading it with a
        // default of 0 would expose a missing extra.
        assertEquals("3", thread.getStringExtra(IntentUtils.INTENT_KEY));
        assertEquals(1, thread.getIntExtra(IntentUtils.INTENT_KEY3, 0));
    }
}
