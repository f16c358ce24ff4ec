/*
 * Drives LoginActivity under Robolectric against the shared test server and covers four ways in:
 * phone and code, a wrong code, the app's own refusals, a Taobao sign-in that must bind a phone,
 * and a WeChat authorisation. Each test opens the screen through openLogin, which keeps its
 * controller in the field so the @After hook can destroy it. Success is checked three ways:
 * MainActivity is started, UserHelper reports a login, and the server's record of the user holds
 * what the app sent.
 */
package com.lorvinex.taogg;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.BindPhoneActivity;
import com.lorvinex.taogg.core.activities.LoginActivity;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.utils.UserHelper;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in by phone and code, by Taobao and by WeChat. */
public class LoginTest extends AppTestCase {

    /**
     * Set by openLogin, and null in a test that never opens the screen. A second openLogin in one
     * test would replace it, so only the latest activity would be closed.
     */
    private ActivityController<LoginActivity> controller;

    /** LoginActivity unregisters from EventBus only when destroyed; a live one would take later tests' WeChat replies. */
    @After
    public void closeLogin() {
        if (controller != null) {
            // The controller goes through pause and stop before destroy, the same order a real
            // activity follows.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void phoneAndCodeLogInAndOpenMain() {
        LoginActivity login = openLogin();
        // The code is requested through the screen so the server holds one for this phone, which
        // lastCode then reads back.
        requestCode(login, "13900010010");
        ((EditText) login.findViewById(R.id.et_code)).setText(server.lastCode("13900010010"));
        login.findViewById(R.id.btn_login).performClick();
        started(login, MainActivity.class);
        assertTrue(UserHelper.isLogin(login, false));
        // The session key the app saved must be the one the server stored for this phone, which
        // ties the client's login to the server's user.
        assertTrue(server.userInfo("13900010010").contains("\"key\":\"" + AppConfig.getSessionKey() + "\""));
    }

    @Test
    public void wrongCodeShowsTheServersReason() {
        LoginActivity login = openLogin();
        requestCode(login, "13900010011");
        ((EditText) login.findViewById(R.id.et_code)).setText("000000".equals(server.lastCode("13900010011")) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("验证码错误");
        // A refused code must not start an activity or leave a login behind.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserHelper.isLogin(login, false));
    }

    @Test
    public void emptyPhoneAndMissingWeChatAreRefusedByTheApp() {
        LoginActivity login = openLogin();
        TextView getCode = login.findViewById(R.id.btn_get_code);
        assertFalse(getCode.isEnabled());
        // performClick runs the listener even on a disabled view, so the toast comes from the
        // app's own phone check and not from the enabled state.
        getCode.performClick();
        assertEquals("请输入手机号", toast());
        login.findViewById(R.id.wxLoginBtn1).performClick();
        // No WeChat package is installed on this test device, so the app refuses before it sends
        // any request.
        assertEquals("您没有安装微信", toast());
    }

    @Test
    public void taobaoSignInOfAnUnknownAccountBindsAPhoneAndLogsIn() {
        // the launcher's temporary login comes first
        UserInfo visitor = AppTestCase.<LoginData>request(l -> UserHttpManager.getInstance().loginForTemp(l)).getD().getUserinfo();
        // Saving the visitor puts the activity in the state the launcher leaves behind, a
        // temporary session, before the Taobao button is pressed.
        UserHelper.saveLoginUserData(visitor, visitor.getKey());
        LoginActivity login = openLogin();
        login.findViewById(R.id.tbLoginBtn).performClick();
        waitFor("user/loginByTaobao", () -> shadowOf(login).peekNextStartedActivity() != null);
        // Taken as a for-result start so the request code that LoginActivity expects back can be
        // checked.
        ShadowActivity.IntentForResult bind = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(BindPhoneActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals(LoginActivity.REQUEST_BIND_PHONE_CODE, bind.requestCode);

        // Building from the same intent gives the bind screen whatever extras the login screen
        // passed to it.
        BindPhoneActivity bindPhone = Robolectric.buildActivity(BindPhoneActivity.class, bind.intent).setup().get();
        ((EditText) bindPhone.findViewById(R.id.inputPhone)).setText("13900010013");
        View getCode = bindPhone.findViewById(R.id.getCodeBtn);
        getCode.performClick();
        // The test takes the get-code button turning disabled as the sign that the send request
        // came back.
        waitFor("user/send", () -> !getCode.isEnabled());
        ((EditText) bindPhone.findViewById(R.id.inputCode)).setText(server.lastCode("13900010013"));
        bindPhone.findViewById(R.id.bindBtn).performClick();
        waitFor("user/bindPhone", bindPhone::isFinishing);
        // Cleared so that started() below sees only what the returned result starts, and not the
        // bind screen.
        shadowOf(login).clearNextStartedActivities();
        // Robolectric does not pass results between activities by itself, so the bind screen's
        // result is handed back by hand.
        shadowOf(login).receiveResult(bind.intent, shadowOf(bindPhone).getResultCode(), shadowOf(bindPhone).getResultIntent());
        started(login, MainActivity.class);
        assertTrue(UserHelper.isLogin(login, false));
        assertTrue(server.userInfo("13900010013").contains("\"tb_uid\":2200000000001"));
    }

    @Test
    public void weChatAuthorisationLogsInThroughWeixin() {
        LoginActivity login = openLogin();
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.signatures = new Signature[]{new Signature("0102")};
        // A package named as WeChat is installed so the app's installed check passes and the login
        // button goes on to the SDK.
        shadowOf(login.getPackageManager()).installPackage(weixin);
        login.findViewById(R.id.wxLoginBtn1).performClick();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "061Xk8Ga13900010012";
        resp.state = "wechat_sdk_fth";
        // weChatReplies hands this reply to the waiting LoginActivity, as the WeChat app would.
        weChatReplies(login, resp);
        started(login, MainActivity.class);
        assertTrue(UserHelper.isLogin(login, false));
        // A WeChat login carries no phone, so the user is looked up by the id the app saved. The
        // test expects the server to record the sent code as the open id.
        assertTrue(server.userInfo(String.valueOf(AppConfig.getUserId())).contains("\"wx_open_id\":\"061Xk8Ga13900010012\""));
    }

    private LoginActivity openLogin() {
        // setup takes the activity through create, start and resume, so it is visible and
        // clickable when returned.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        return controller.get();
    }

    /** The app's toasts are posted to the main looper (ToastUtils); the latest one shown. */
    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
