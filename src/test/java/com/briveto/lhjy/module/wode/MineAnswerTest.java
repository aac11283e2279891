/*
 * Tests the answers list in the Mine area for a logged-in seed user. It checks each row's title
 * and content, the small picture in the title, which question screen a row opens, and that
 * question text containing HTML is shown as the literal characters. titlePicture reads the first
 * ImageSpan in a row's title and gives the drawable resource it was made from. That resource tells
 * a row answering my question apart from a row holding my own reply.
 */
package com.briveto.lhjy.module.wode;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.independent.WendaDetailActivity;
import com.briveto.lhjy.module.independent.WendaDetailNOBZRActivity;
import com.briveto.lhjy.utils.IntentUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDrawable;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MineAnswerTest extends MineAreaScreens {

    /** M11: the answers to my questions and my own replies, newest first, each opening its question. */
    @Test
    public void myQuestionsAndAnswersOpenTheirQuestion() throws Exception {
        MainActivity main = openMine("zhangsan");
        main.findViewById(R.id.layout_fragment_wode_wenda).performClick();
        MineAnswerActivity screen = Host.waitFor(MineAnswerActivity.class, 5);

        // Five rows, newest first: row 0 is an answer to my question and row 3 is my own reply.
        List<View> rows = waitForRows(screen, 5);
        assertEquals(5, rows.size());
        // Titles are matched by their end, since they start with text and a picture span that are
        // not checked here.
        assertTrue(text(rows.get(0), R.id.item_mineanswer_title).endsWith(" wangbzr 回答了我的问题 \"这周的数学作业是哪几页？\""));
        assertEquals("wangbzr: 练习册第12到14页，周五交。", text(rows.get(0), R.id.item_mineanswer_content));
        assertTrue(text(rows.get(3), R.id.item_mineanswer_title).endsWith(" 我回复了 \"先和孩子一起把作业分成几小段，每完成一段休息五分钟，慢慢养成专注的习惯。\""));
        assertEquals("我: 谢谢老师，今晚就试试。", text(rows.get(3), R.id.item_mineanswer_content));
        // The wenda picture marks an answer to my question, the huifu picture one of my replies.
        assertEquals(R.mipmap.icon_msg_center_wenda, titlePicture(rows.get(0)));
        assertEquals(R.mipmap.icon_msg_center_huifu, titlePicture(rows.get(3)));

        // The click goes to item_mineanswer_layout inside the row: row 0 opens class question 5 in
        // WendaDetailNOBZRActivity, and row 1 opens question 3 in WendaDetailActivity with
        // INTENT_KEY3 1.
        rows.get(0).findViewById(R.id.item_mineanswer_layout).performClick();
        Intent classQuestion = nextIntent();
        assertEquals(WendaDetailNOBZRActivity.class.getName(), classQuestion.getComponent().getClassName());
        assertEquals("5", classQuestion.getStringExtra(IntentUtils.INTENT_KEY));
        rows.get(1).findViewById(R.id.item_mineanswer_layout).performClick();
        Intent expertQuestion = nextIntent();
        assertEquals(WendaDetailActivity.class.getName(), expertQuestion.getComponent().getClassName());
        assertEquals("3", expertQuestion.getStringExtra(IntentUtils.INTENT_KEY));
        assertEquals(1, expertQuestion.getIntExtra(IntentUtils.INTENT_KEY3, 0));
    }

    /** M11: a question's text with markup in it is shown as it was written. */
    @Test
    public void questionTextWithMarkupIsShownAsWritten() throws Exception {
        // Question 5's content in the stub store is replaced in place with tags and an ampersand,
        // and the seeded text is put back in finally so later tests see it.
        JsonObject q = server.store().find("wenda", "id", "5");
        String was = Store.s(q, "content");
        q.addProperty("content", "第<b>12</b>页 <img src='page.png'> & 14页？");
        try {
            MainActivity main = openMine("zhangsan");
            main.findViewById(R.id.layout_fragment_wode_wenda).performClick();
            List<View> rows = waitForRows(Host.waitFor(MineAnswerActivity.class, 5), 5);
            // The tags and & appear literally; had the text been parsed as HTML, <b> and <img>
            // would not be in the title string.
            assertTrue(text(rows.get(0), R.id.item_mineanswer_title).endsWith(" 回答了我的问题 \"第<b>12</b>页 <img src='page.png'> & 14页？\""));
        } finally {
            q.addProperty("content", was);
        }
    }

    private static int titlePicture(View row) {
        Spanned title = (Spanned) ((TextView) row.findViewById(R.id.item_mineanswer_title)).getText();
        // Index 0 throws when the title has no ImageSpan, which fails the test.
        ImageSpan picture = title.getSpans(0, title.length(), ImageSpan.class)[0];
        ShadowDrawable drawable = Shadow.extract(picture.getDrawable());
        // The resource id the drawable was loaded from, compared with the mipmap ids above.
        return drawable.getCreatedFromResId();
    }
}
