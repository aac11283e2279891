/*
 * Drives the profile editors end to end against the stub server. Each edit opens
 * UserChangeInfoActivity, either from a profile row or from IntentUtils.intent2ChangeName, types
 * into its field, taps the submit button and waits for the toast the screen answers with. The
 * first test checks both the profile screen and the server's store after the nickname, signature
 * and sex change. The second test checks the refusals for empty input and for a nickname already
 * in use, and that a refused save leaves the stored name as it was.
 */
package com.briveto.lhjy.module.user;

import android.content.Intent;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.utils.IntentUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserChangeInfoActivityTest extends AccountScreens {

    /** Opens the edit screen from the profile row, types the new value, saves, and comes back to the profile. */
    private static void edit(UserInfoHomeActivity home, int row, int field, String was, String value) throws Exception {
        tap(home, row);
        UserChangeInfoActivity edit = (UserChangeInfoActivity) Host.next();
        // Checking the old value proves the profile row passed its current text to the editor; for
        // the signature of this user that text is "".
        assertEquals(was, text(edit, field));
        type(edit, field, value);
        // Earlier toasts are cleared so a success toast left from a previous edit cannot satisfy
        // waitToast.
        ShadowToast.reset();
        tap(edit, R.id.layout_changenickname_btn_submit);
        waitToast("修改成功");
        assertTrue(edit.isFinishing());
        // Returning to the profile is needed before the next row tap, which runs on home.
        backTo(home);
    }

    @Test
    public void nicknameSignatureAndSexAreSavedAndShownOnTheProfile() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        UserInfoHomeActivity home = fromMine(main, R.id.layout_fragment_wode_touxiang, UserInfoHomeActivity.class);
        // Rows pass their current text to the editor, so edits only start once the profile has
        // loaded.
        waitUntil("the profile", () -> "zhangsan".equals(text(home, R.id.layout_user_change_info_nickname_tv)));

        edit(home, R.id.layout_user_change_info_nickname_layout, R.id.layout_changenickname_edt, "zhangsan", "张三丰");
        // Polled because the profile may show the new value only after control is back on it.
        waitUntil("the new nickname", () -> "张三丰".equals(text(home, R.id.layout_user_change_info_nickname_tv)));
        edit(home, R.id.layout_user_change_info_gxqm_layout, R.id.layout_changenickname_edt2, "", "爱读书的爸爸");
        waitUntil("the new signature", () -> "爱读书的爸爸".equals(text(home, R.id.layout_user_change_info_gxqm_tv)));

        assertEquals("男", text(home, R.id.layout_user_change_info_sexy_tv));
        ShadowToast.reset();
        // Sex is chosen from a list dialog, not the text editor: item 1 turns the shown "男" into
        // "女", and the store then holds sex "2".
        tap(home, R.id.layout_user_change_info_sexy_layout);
        ShadowAlertDialog sexes = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
        sexes.clickOnItem(1);
        waitUntil("the new sex", () -> "女".equals(text(home, R.id.layout_user_change_info_sexy_tv)));
        assertTrue(ShadowToast.showedToast("修改成功"));

        // uid 1 is the store record of the logged-in user, read back to prove the server kept what
        // the screens showed.
        JsonObject u = user("uid", "1");
        assertEquals("张三丰", Store.s(u, "uname"));
        assertEquals("爱读书的爸爸", Store.s(u, "intro"));
        assertEquals("2", Store.s(u, "sex"));
    }

    /**
     * Used for refusals, where the editor stays open and the same screen is submitted again.
     */
    private static void saveSays(UserChangeInfoActivity edit, String toast) throws Exception {
        ShadowToast.reset();
        tap(edit, R.id.layout_changenickname_btn_submit);
        waitToast(toast);
    }

    @Test
    public void emptyValuesAndTakenNickname() throws Exception {
        loginAs("wangbzr");
        UserInfoHomeActivity home = (UserInfoHomeActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), UserInfoHomeActivity.class));
        // Type 0 opens the nickname editor and type 1 the signature editor, both with an empty
        // current value, as the refusal toasts below show.
        IntentUtils.intent2ChangeName(home, 0, "");
        UserChangeInfoActivity name = (UserChangeInfoActivity) Host.next();
        saveSays(name, "请输入要修改的昵称");
        // A name the stub server reports as taken, so this refusal comes back from the request
        // rather than from the empty-field check.
        type(name, R.id.layout_changenickname_edt, "lilaoshi");
        saveSays(name, "该昵称已被使用");
        IntentUtils.intent2ChangeName(home, 1, "");
        UserChangeInfoActivity sign = (UserChangeInfoActivity) Host.next();
        saveSays(sign, "请输入要修改的签名");
        // uid 3 is the logged-in user; its stored name is unchanged after both refused saves.
        assertEquals("wangbzr", Store.s(user("uid", "3"), "uname"));
    }
}
