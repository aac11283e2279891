package com.briveto.lhjy.module.zhuanjia;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomRatingBar;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.independent.PinglunSubmitActivity;
import com.briveto.lhjy.module.independent.WendaDetailActivity;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.briveto.lhjy.module.tiwen.LeibieListActivity;
import com.briveto.lhjy.module.tiwen.TiwenActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static com.briveto.lhjy.module.zhuanjia.QaScreens.dialog;
import static com.briveto.lhjy.module.zhuanjia.QaScreens.list;
import static com.briveto.lhjy.module.zhuanjia.QaScreens.nextIntent;
import static com.briveto.lhjy.module.zhuanjia.QaScreens.pullDown;
import static com.briveto.lhjy.module.zhuanjia.QaScreens.returnResult;
import static com.briveto.lhjy.module.zhuanjia.QaScreens.rows;
import static com.briveto.lhjy.module.zhuanjia.QaScreens.shown;
import static com.briveto.lhjy.module.zhuanjia.QaScreens.tap;
import static com.briveto.lhjy.module.zhuanjia.QaScreens.tapDialog;
import static com.briveto.lhjy.module.zhuanjia.QaScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ZhuanjiaDetailActivityTest extends AppTest {

    /** Opens the experts tab and taps the expert, as a user does; waits for his profile. */
    private static ZhuanjiaDetailActivity openExpert(String name) throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.layout_main_tab_zhuanjia);
        AdapterView<?> grid = list(main.getWindow().getDecorView(), R.id.base_gridview);
        waitUntil("the experts", () -> grid.getAdapter().getCount() > 0);
        tapRow(grid, name);
        ZhuanjiaDetailActivity detail = (ZhuanjiaDetailActivity) Host.next();
        waitUntil("the profile", () -> detail.findViewById(R.id.layout_zhuanjia_detail_btn_layout).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Shows the profile tab with the given title, as a tap on it does. */
    private static void showTab(ZhuanjiaDetailActivity detail, String title) throws Exception {
        TabLayout tabs = detail.findViewById(R.id.layout_zhuanjiadetail_tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
            }
        }
        settle(100);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Z2: the profile shows the expert, his stars and field; the 简介 tab his intro and every field. */
    @Test
    public void profileShowsExpertAndIntro() throws Exception {
        ZhuanjiaDetailActivity detail = openExpert("陈老师");
        assertEquals("陈老师", text(detail.getWindow().getDecorView(), R.id.layout_zhuanjia_detail_name));
        assertEquals("国家二级心理咨询师", text(detail.getWindow().getDecorView(), R.id.layout_zhuanjia_detail_name_jj));
        assertEquals("情绪管理", text(detail.getWindow().getDecorView(), R.id.layout_zhuanjia_detail_type));
        assertEquals(4, ((CustomRatingBar) detail.findViewById(R.id.layout_zhuanjia_detail_name_pf)).getStarNums());
        TabLayout tabs = detail.findViewById(R.id.layout_zhuanjiadetail_tab);
        assertEquals(4, tabs.getTabCount());

        View intro = detail.zhuanjiaDetailXiangxiFragment.getView();
        waitUntil("the intro", () -> text(intro, R.id.layout_fragment_zhuanjia_xiangxi_title).equals("陈老师"));
        List<String> fields = Host.texts(intro.findViewById(R.id.layout_fragment_zhuanjia_xiangxi_type_layout));
        assertEquals(Arrays.asList("情绪管理", "青春期"), fields);
        ShadowWebView web = Shadow.extract(intro.findViewById(R.id.layout_fragment_zhuanjia_xiangxi_jianjie));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("专注儿童与青少年心理健康"));
    }

    /** Z2 errors: a profile without an id, or of an expert the server does not know. */
    @Test
    public void profileWithoutOrWithUnknownId() throws Exception {
        Intent none = new Intent(RuntimeEnvironment.getApplication(), ZhuanjiaDetailActivity.class);
        Host.start(none);
        assertTrue(dialog(), dialog().contains("数据错误，请退出重试或联系客服"));

        ZhuanjiaDetailActivity unknown = (ZhuanjiaDetailActivity) Host.start(new Intent(none).putExtra("INTENT_KEY", "99"));
        waitUntil("the answer", () -> "网络数据错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unknown.findViewById(R.id.layout_zhuanjia_detail_btn_layout).getVisibility() != View.VISIBLE);
    }

    /** Z3: a logged-in user keeps the expert in his favourites, and takes him out again. */
    @Test
    public void favouriteAnExpert() throws Exception {
        loginAs("zhangsan");
        ZhuanjiaDetailActivity detail = openExpert("陈老师");
        Store store = server.store();
        tap(detail, R.id.layout_zhuanjia_detail_btn3);
        waitUntil("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject row = null;
        for (JsonObject c : store.where("collects", "uid", "1")) {
            row = "6".equals(Store.s(c, "sctype")) && "3".equals(Store.s(c, "source_id")) ? c : row;
        }
        assertNotNull(row);

        // the profile opened again shows him kept; a tap takes him out
        detail = openExpert("陈老师");
        assertTrue(detail.hasFaved);
        tap(detail, R.id.layout_zhuanjia_detail_btn3);
        waitUntil("the removal", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!store.table("collects").contains(row));
    }

    /** Z3 without login: the login prompt, and nothing is kept. */
    @Test
    public void favouriteNeedsLogin() throws Exception {
        ZhuanjiaDetailActivity detail = openExpert("陈老师");
        int before = server.store().table("collects").size();
        tap(detail, R.id.layout_zhuanjia_detail_btn3);
        assertTrue(dialog(), dialog().contains("您还未登录,请先登录"));
        settle(300);
        assertEquals(before, server.store().table("collects").size());
    }

    /** Z4: share the expert to QQ, whose client is installed; WeChat, which is not, reports the error. */
    @Test
    public void shareAnExpert() throws Exception {
        ShadowPackageManager pm = Shadow.extract(RuntimeEnvironment.getApplication().getPackageManager());
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        pm.installPackage(qq);
        ZhuanjiaDetailActivity detail = openExpert("陈老师");
        tap(detail, R.id.layout_zhuanjia_detail_btn2);
        assertTrue(dialog(), dialog().contains("分享到"));
        tapDialog("QQ");
        boolean shared = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            shared |= "分享结果".equals(item.msg);
        }
        assertTrue(shared);

        tap(detail, R.id.layout_zhuanjia_detail_btn2);
        tapDialog("微信");
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());
    }
}
