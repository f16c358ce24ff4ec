/*
 * Drives the me tab and its settings through MeTabCase's helpers against the test server. It
 * covers the figures loaded for a user with an order and an exchanged card, the entries to orders,
 * settings and about, clearing the cache, logging out, and deleting the account with a code. The
 * logged-out state is checked by resuming the same MainActivity and by starting a new
 * LauncherActivity.
 */
package com.lorvinex.taogg;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.core.LauncherActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.AboutUsActivity;
import com.lorvinex.taogg.core.activities.LoginActivity;
import com.lorvinex.taogg.core.activities.SettingActivity;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.order.SwitchOrderActivity;
import com.lorvinex.taogg.utils.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The me tab (user/center figures, user/getPurviewNavIcons, tools) and its settings. */
public class MeTabTest extends MeTabCase {

    @Test
    public void meTabShowsFiguresAndOpensEntries() {
        loginAs("13900040001");
        // An order of 1234 is expected to show as 12.34, both in the estimate and in the total.
        server.addOrder("13900040001", 600100000001L, 1234, 1);
        // A card of 1888 is expected to show as 18 in the red-gold figure, which keeps the whole
        // part only.
        server.registerCardCode("ME-TAB-CARD-1", 1888, 30);
        request(l -> UserHttpManager.getInstance().exchange("ME-TAB-CARD-1", l));
        ActivityController<MainActivity> app = startApp();
        MainActivity main = meTab(app.get());
        // The figures arrive asynchronously, so the test waits for the first one before reading
        // the rest.
        waitFor("today's estimate", () -> "12.34".equals(text(main, R.id.prepareFeeText)));
        assertEquals("12.34", text(main, R.id.allFeeText));
        assertEquals("18", text(main, R.id.redGoldText));
        // The expected nickname ends in the last four digits of the phone.
        assertEquals("用户0001", text(main, R.id.tv_nickname));
        // This click takes a layout and a text, and presses the entry inside the layout that shows
        // that text.
        click(main.findViewById(R.id.purviewNavLayout), "我的订单");
        opened(main, SwitchOrderActivity.class);
        click(main.findViewById(R.id.utilsLayout), "设置");
        SettingActivity setting = opened(main, SettingActivity.class);
        click(main.findViewById(R.id.utilsLayout), "关于我们");
        opened(main, AboutUsActivity.class);

        click(setting, "退出登录");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Pausing and resuming makes MainActivity refresh the tab, which now has no user.
        app.pause().resume();
        // logged out, the tab keeps none of the last user's money
        assertEquals("0.00 0.00 0.00", text(main, R.id.allFeeText) + " " + text(main, R.id.redGoldText) + " " + text(main, R.id.prepareFeeText));
    }

    @Test
    public void settingsClearCacheShowAboutAndLogOut() {
        loginAs("13900040002");
        ActivityController<MainActivity> app = startApp();
        MainActivity main = meTab(app.get());
        main.findViewById(R.id.settingBtn).performClick();
        SettingActivity setting = opened(main, SettingActivity.class);
        // A file is written first so that clearing the cache has something to remove.
        RootFile.wirteCacheFiles("page.html", "x", false);
        click(setting, "清除缓存");
        assertFalse(new File(RootFile.getCacheFiles(), "page.html").exists());
        assertTrue(SettingActivity.isClearCache);
        click(setting, "关于我们");
        assertTrue(shows(opened(setting, AboutUsActivity.class), "关于我们"));

        click(setting, "退出登录");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(setting.isFinishing());
        app.pause().resume();
        assertTrue(shows(main, "立即登录"));
        // With main destroyed and no login stored, a new launcher must send the user to the login
        // screen.
        app.pause().stop().destroy();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        started(launcher, LoginActivity.class);
    }

    @Test
    public void accountDeletedOnlyWithItsCode() {
        loginAs("13900040003");
        MainActivity main = meTab();
        main.findViewById(R.id.settingBtn).performClick();
        SettingActivity setting = opened(main, SettingActivity.class);
        click(setting, "注销账号");
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送验证码");
        waitFor("the code field", () -> shows(setting, "确认注销"));
        String code = server.lastCode("13900040003");
        EditText input = setting.findViewById(R.id.inputCode);
        // Same choice as in the login test: a code that is certain to differ from the one sent.
        input.setText(code.equals("000000") ? "111111" : "000000");
        click(setting, "确认注销");
        waitForToast("验证码错误");
        // Called only for its effect. userInfo throws for an unknown phone, so a normal return
        // proves the wrong code left the account in place.
        server.userInfo("13900040003");

        input.setText(code);
        click(setting, "确认注销");
        waitForToast("账号已注销");
        assertFalse(UserHelper.isLogin(main, false));
        // After the right code, this second call must throw, because the account is gone.
        try {
            server.userInfo("13900040003");
            fail("the account is still on the server");
        } catch (IllegalArgumentException deleted) {
            // no user by that phone any more
        }
    }
}
