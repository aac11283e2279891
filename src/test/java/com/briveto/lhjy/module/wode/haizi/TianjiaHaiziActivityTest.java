/*
 * Drives the add-child form under Robolectric. A parent types a name and a number, picks a school
 * through the school list screen, and presses the form's one button. That button first runs a
 * query. Once the server finds the child, the button fills in the name, sex and class and is
 * relabelled, so one claim takes two presses. Outcomes are read from toasts, dialogs and the stub
 * server's store.
 */
package com.briveto.lhjy.module.wode.haizi;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.module.wode.MineScreens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M5 add (claim) a child: the school found by its area, the child looked up, then claimed. */
public class TianjiaHaiziActivityTest extends MineScreens {

    /** Opens the school list from the form, searches, and picks the school with the given name. */
    private static void chooseSchool(TianjiaHaiziActivity form, String search, String school, int found) throws Exception {
        // Tapping the form's school row starts the school list screen, and the test waits for it.
        form.findViewById(R.id.layout_tianjiahaizi_school_layout).performClick();
        XuexiaoListActivity schools = Host.waitFor(XuexiaoListActivity.class, 5);
        ((EditText) schools.findViewById(R.id.layout_schoollist_search_title_search_tv)).setText(search);
        schools.findViewById(R.id.layout_schoollist_search_btn).performClick();
        // The rows live in the inner ListView of a pull-to-refresh wrapper.
        ListView list = ((PullToRefreshListView) schools.findViewById(R.id.base_listview)).getRefreshableView();
        // Waits until the search has loaded the number of rows the caller expects: 3 for the
        // broader search and 1 for the narrower one.
        List<List<String>> rows = waitForRows(list, found);
        // Each row comes back as the list of its texts, so the wanted row is the one whose only
        // text is the school name.
        int i = rows.indexOf(Arrays.asList(school));
        // The adapter draws the row anew, and the click goes to its text view, which picks the
        // school.
        list.getAdapter().getView(i, null, list).findViewById(R.id.item_normal_list_tv).performClick();
        // Picking a school finishes the list screen at once.
        assertTrue(schools.isFinishing());
        // The finished screen's result is handed to the form by hand before the form's school text
        // is read.
        returnResult(form, schools);
        assertEquals(school, text(form, R.id.layout_tianjiahaizi_school_tv));
    }

    /**
     * Fills the two text fields the query needs; the school is chosen separately through
     * chooseSchool.
     */
    private static void type(TianjiaHaiziActivity form, String name, String sn) {
        ((EditText) form.findViewById(R.id.layout_tianjiahaizi_name1_edt)).setText(name);
        ((EditText) form.findViewById(R.id.layout_tianjiahaizi_sn_edt)).setText(sn);
    }

    /**
     * Logs in first, then starts the form directly rather than through the my-children screen.
     */
    private static TianjiaHaiziActivity openForm() throws Exception {
        loginAs("zhangsan");
        return (TianjiaHaiziActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), TianjiaHaiziActivity.class));
    }

    @Test
    public void childFoundAtSchoolOfHisProvinceIsClaimed() throws Exception {
        // Enters through the my-children screen, so the form is opened by that screen's title bar
        // button.
        WodeHaiziActivity haizi = openFromMine("zhangsan", R.id.layout_fragment_wode_haizi, WodeHaiziActivity.class);
        haizi.findViewById(R.id.layout_titlebar_right_btn).performClick();
        TianjiaHaiziActivity form = Host.waitFor(TianjiaHaiziActivity.class, 5);
        type(form, "李小红", "20230102");
        // The search matches 3 schools, and the named one is picked from among them.
        chooseSchool(form, "山东", "垦利区第一实验小学", 3);

        // First press queries the server; on a match the form fills in the child's name, sex and
        // class.
        form.findViewById(R.id.layout_tianjiahaizi_btn).performClick();
        waitForText(form, R.id.layout_tianjiahaizi_name_edt, "李小红");
        assertEquals("女", text(form, R.id.layout_tianjiahaizi_sexy_tv));
        assertEquals("三年级二班", text(form, R.id.layout_tianjiahaizi_class_edt));
        // After a successful query, the same button carries the label for the claim.
        assertEquals("添加", text(form, R.id.layout_tianjiahaizi_btn));

        // Second press asks for confirmation in a dialog.
        form.findViewById(R.id.layout_tianjiahaizi_btn).performClick();
        assertTrue(dialogTexts().contains("确定添加吗？"));
        tapInDialog("添加");
        // The form finishes once the claim succeeds.
        waitUntil("the claim", form::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The claim is checked in the stub store: the student row now has parent_uid "1".
        assertEquals("1", server.store().find("students", "name", "李小红").get("parent_uid").getAsString());

        // Restarting the my-children screen with its own intent reloads it, and the list now has 3
        // rows with the new child among them.
        WodeHaiziActivity again = (WodeHaiziActivity) Host.start(haizi.getIntent());
        List<List<String>> rows = waitForRows(((PullToRefreshListView) again.findViewById(R.id.base_listview)).getRefreshableView(), 3);
        assertTrue(rows.toString().contains("李小红"));
    }

    @Test
    public void formAndSchoolSearchAskForWhatIsMissing() throws Exception {
        TianjiaHaiziActivity form = openForm();
        type(form, "李小红", "20230102");
        form.findViewById(R.id.layout_tianjiahaizi_btn).performClick();
        // Name and number alone are not enough; without a school the press only shows this toast.
        assertEquals("请填写孩子姓名学号和学校信息", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.layout_tianjiahaizi_school_layout).performClick();
        XuexiaoListActivity schools = Host.waitFor(XuexiaoListActivity.class, 5);
        // The search field was left empty, so the search is refused with a toast.
        schools.findViewById(R.id.layout_schoollist_search_btn).performClick();
        assertEquals("请输入学校名称!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownOrClaimedChildCannotBeAdded() throws Exception {
        TianjiaHaiziActivity form = openForm();
        // A number that does not belong to this name, so the query finds nothing.
        type(form, "李小红", "20239999");
        // The narrower search finds exactly 1 school.
        chooseSchool(form, "垦利", "垦利区第一实验小学", 1);
        form.findViewById(R.id.layout_tianjiahaizi_btn).performClick();
        // The answer arrives asynchronously, so the test waits on the toast text itself.
        waitUntil("the answer", () -> "未找到该学生，请核对姓名、学号和学校".equals(ShadowToast.getTextOfLatestToast()));

        // The school chosen above is kept; only the name and number change, now to those of a
        // child already claimed.
        type(form, "张小明", "20230101");
        form.findViewById(R.id.layout_tianjiahaizi_btn).performClick();
        // The claimed notice is a dialog, so the wait checks that a dialog exists before reading
        // its texts.
        waitUntil("the claimed notice", () -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("此学号对应的孩子已被认领，如有疑问请联系客服。"));
        tapInDialog("知道了");
        // Dismissing the notice clears the chosen school and puts the button back to its query
        // label.
        assertEquals("", text(form, R.id.layout_tianjiahaizi_school_tv));
        assertEquals("查询", text(form, R.id.layout_tianjiahaizi_btn));
    }
}
