package com.lorvinex.taogg;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.lorvinex.taogg.core.LauncherActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.AboutUsActivity;
import com.lorvinex.taogg.core.activities.LoginActivity;
import com.lorvinex.taogg.core.activities.SettingActivity;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.utils.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J23: settings from the me tab: clear cache, about, log out, delete the account with its SMS code. */
public class SettingTest extends MeTabCase {

    @Test
    public void clearCacheAboutAndLogout() {
        loginAs("13900040002");
        MainActivity main = meTab();
        main.findViewById(R.id.settingBtn).performClick();
        SettingActivity setting = opened(main, SettingActivity.class);
        File cached = new File(RootFile.getCacheFiles(), "page.html");
        RootFile.wirteCacheFiles("page.html", "x", false);
        assertTrue(cached.exists());
        click(setting.getWindow().getDecorView(), "清除缓存");
        assertFalse(cached.exists());
        assertTrue(SettingActivity.isClearCache);

        click(setting.getWindow().getDecorView(), "关于我们");
        assertTrue(shows(opened(setting, AboutUsActivity.class), "关于我们"));

        click(setting.getWindow().getDecorView(), "退出登录");
        clickInDialog("确定");
        assertTrue(setting.isFinishing());
        assertFalse(UserHelper.isLogin(main, false));
        mainController.pause().resume();
        assertTrue(shows(main, "立即登录"));
        mainController.pause().stop().destroy();
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor("the launcher to hand over", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        opened(launcher, LoginActivity.class);
    }

    @Test
    public void deleteAccountNeedsItsCode() {
        loginAs("13900040003");
        MainActivity main = meTab();
        main.findViewById(R.id.settingBtn).performClick();
        SettingActivity setting = opened(main, SettingActivity.class);
        click(setting.getWindow().getDecorView(), "注销账号");
        clickInDialog("发送验证码");
        waitFor("the code field", () -> shows(setting, "确认注销"));
        String code = server.lastCode("13900040003");
        EditText input = setting.findViewById(R.id.inputCode);
        input.setText(code.equals("000000") ? "111111" : "000000");
        click(setting.getWindow().getDecorView(), "确认注销");
        waitForToast("验证码错误");
        server.userInfo("13900040003");

        input.setText(code);
        click(setting.getWindow().getDecorView(), "确认注销");
        waitForToast("账号已注销");
        assertFalse(UserHelper.isLogin(main, false));
        try {
            server.userInfo("13900040003");
            fail("the account is still on the server");
        } catch (IllegalArgumentException deleted) {
            // no user by that phone any more
        }
    }

    private static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), text);
    }
}
