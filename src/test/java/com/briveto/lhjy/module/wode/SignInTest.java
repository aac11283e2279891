package com.briveto.lhjy.module.wode;

import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** M2 the daily sign-in on the Mine tab: once a day, the points going up. */
public class SignInTest extends MineScreens {

    @Test
    public void signingInAddsPointsOnceADay() throws Exception {
        loginAs("zhangsan");
        MainActivity main = openMine("zhangsan");
        waitForText(main, R.id.layout_fragment_wode_jifen, "我的积分:110");
        waitForText(main, R.id.layout_fragment_wode_sign_tv, "签到");

        main.findViewById(R.id.layout_fragment_wode_sign_parent).performClick();
        // a sign-in state asked for before the tap may come back first and show 已签到 already
        waitUntil("the sign-in's answer", () -> "签到成功！积分+5".equals(ShadowToast.getTextOfLatestToast()));
        waitForText(main, R.id.layout_fragment_wode_sign_tv, "已签到");
        waitForText(main, R.id.layout_fragment_wode_jifen, "我的积分:115");

        main.findViewById(R.id.layout_fragment_wode_sign_parent).performClick();
        waitUntil("the refusal", () -> "今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        settle(300);
        assertEquals("我的积分:115", text(main, R.id.layout_fragment_wode_jifen));
        assertEquals(3, server.store().where("checkins", "uid", "1").size());
    }
}
