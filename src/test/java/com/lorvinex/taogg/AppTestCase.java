package com.lorvinex.taogg;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.BaseEntity;
import com.lorvinex.taogg.Volleyhttp.BaseHttpManage;
import com.lorvinex.taogg.Volleyhttp.ConfigManage;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.Volleyhttp.LogHttpManager;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.Volleyhttp.VipHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.core.LauncherActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.LoginActivity;
import com.lorvinex.taogg.entity.CodeData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.http.ParseWebView;
import com.lorvinex.taogg.manager.SharedPreferenceManager;
import com.lorvinex.taogg.utils.UserHelper;
import com.lorvinex.taogg.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: one API server replacement per test JVM, the app's base-URL setting pointed at it, and
 * helpers that let the main looper run while the app's requests travel over real sockets.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    protected static ApiServer server;

    @Before
    public void pointAppAtServer() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        System.setProperty("taogg.api.url", server.getBaseUrl());
        System.setProperty("taogg.oss.url", server.getBaseUrl());
        // A device has an ANDROID_ID (the app's device mac falls back to it); Robolectric's is empty.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f2b9c41d07e8a36");
        // A new process starts on the default tab; the tab a link chose lives in a static.
        MainActivity.setMenuId(0);
        // FileProvider caches its roots per authority in a static; each test has other directories.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // Each manager's first getInstance() makes a new request queue, and all of them send on the newest: made here,
        // before the test sends anything, one queue carries every request of the test.
        ConfigManage.getInstance();
        UserHttpManager.getInstance();
        GoodsHttpManager.getInstance();
        LogHttpManager.getInstance();
        VipHttpManager.getInstance();
    }

    /** Volley answers on the main looper, which outlives the test: an answer still on its way would land in the next test's app. */
    @After
    public void cancelUnansweredRequests() {
        BaseHttpManage.getRequestQueue().cancelAll(request -> true);
    }

    /** Runs the main looper (and real time) until the condition holds, or fails after twenty seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    // ---- starting the app and following its screens -------------------------------------------------------------

    /**
     * Starts the app from its launcher icon as a returning user (first-run chores are MainScreenTest's), skipping the splash,
     * and returns the MainActivity the launcher hands over to. The finished launcher is destroyed as the system does
     * (which ends its splash timer). Log in first (loginAs) for a logged-in start.
     */
    protected static ActivityController<MainActivity> startApp() {
        SharedPreferenceManager.newInstance("firstData").put("isFirst", true);
        ActivityController<LauncherActivity> started = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = started.get();
        View skip = launcher.findViewById(R.id.skipLayout);
        waitFor("the splash", () -> shadowOf(launcher).peekNextStartedActivity() != null || skip.getVisibility() == View.VISIBLE);
        if (shadowOf(launcher).peekNextStartedActivity() == null) {
            skip.performClick();
        }
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started(launcher, MainActivity.class)).setup();
        started.pause().stop().destroy();
        return main;
    }

    /** The next activity of the class started (from any screen), created and resumed; others started before it are passed over. */
    protected static <T extends Activity> T opened(Activity from, Class<T> screen) {
        return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
    }

    /** The next intent (from any screen) that starts the class; others started before it are passed over. */
    protected static Intent started(Activity from, Class<?> screen) {
        return started(from, screen.getSimpleName(),
                i -> i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()));
    }

    /** The next started intent that matches; others started before it are passed over. */
    protected static Intent started(Activity from, String what, Predicate<Intent> which) {
        AtomicReference<Intent> found = new AtomicReference<>();
        waitFor(what + " to start", () -> {
            for (Intent next; found.get() == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (which.test(next)) {
                    found.set(next);
                }
            }
            return found.get() != null;
        });
        return found.get();
    }

    /** The tab fragment of exactly that class, shown; every other tab fragment's view is hidden. */
    protected static <T extends Fragment> T shownTab(MainActivity main, Class<T> tab) {
        shadowOf(Looper.getMainLooper()).idle();
        T shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null) {
                assertEquals(f.getClass().getSimpleName() + " shown", f.getClass() == tab,
                        f.isAdded() && f.getView().getVisibility() == View.VISIBLE);
                shown = f.getClass() == tab ? tab.cast(f) : shown;
            }
        }
        assertNotNull(tab.getSimpleName() + " added", shown);
        return shown;
    }

    // ---- what a screen shows ------------------------------------------------------------------------------------

    /** Every text shown in the view tree, top to bottom. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Whether any text the activity shows contains the text. */
    protected static boolean shows(Activity activity, String text) {
        return String.join("\n", texts(activity.getWindow().getDecorView())).contains(text);
    }

    protected static void waitForText(Activity activity, String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> shows(activity, text));
    }

    protected static void waitForToast(String text) {
        waitFor("the toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    protected static String text(Activity activity, int viewId) {
        return text(activity.getWindow().getDecorView(), viewId);
    }

    /** The shown TextView whose text is exactly the text, or null. */
    protected static View find(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The first shown view of the type, or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        return type.cast(find(root, type::isInstance));
    }

    private static View find(View v, Predicate<View> match) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), match);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    /** Taps the view showing the text (or its nearest ancestor that takes clicks) and lets the main looper run. */
    protected static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            fail("no " + text + " in " + texts(root));
        }
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    // ---- the user, the server and the config ----------------------------------------------------------------------

    /** Types the phone into the login screen and taps 获取验证码; returns once user/send has answered (the button waits). */
    protected static void requestCode(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        TextView getCode = login.findViewById(R.id.btn_get_code);
        getCode.performClick();
        waitFor("user/send", () -> !getCode.isEnabled());
    }

    /** Logs the phone's user in through the app's own code path (user/send, the code the server made, user/login). */
    protected static UserInfo loginAs(String phone) {
        CodeData sent = request(l -> UserHttpManager.getInstance().sendCode(phone, "", l));
        AtomicReference<UserInfo> user = new AtomicReference<>();
        UserHelper.login(phone, server.lastCode(phone), sent.getD().getToken(), new UserHelper.OnLoginListener() {
            @Override
            public void onLogin(UserInfo userinfo) {
                user.set(userinfo);
            }

            @Override
            public void onFail(String erroStr) {
                fail("login failed: " + erroStr);
            }
        });
        waitFor("user/login", () -> user.get() != null);
        return AppConfig.getLoginAccount();
    }

    /** Sends one of the app's own requests (a test's setup step) and returns its answer, which must be accepted. */
    @SuppressWarnings("unchecked")
    protected static <T> T request(Consumer<AbstractHttpRepsonse> call) {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                answer.set(response);
            }
        });
        waitFor("the answer", () -> answer.get() != null);
        if (answer.get() instanceof BaseEntity) {
            assertEquals(((BaseEntity) answer.get()).getErr_str(), 1, ((BaseEntity) answer.get()).getS());
        }
        return (T) answer.get();
    }

    public interface ConfigChange {
        void apply(JSONObject d) throws JSONException;
    }

    /** Fetches home/init as the launcher does and saves it with "d" changed, as a server so set would send it. */
    protected static void saveConfig(ConfigChange change) {
        request(l -> ConfigManage.getInstance().reuqestConfig(l));
        try {
            JSONObject config = new JSONObject(AppConfig.getStringByKey(AppConfig.getConfigKey()));
            change.apply(config.getJSONObject("d"));
            AppConfig.setStringByKey(AppConfig.getConfigKey(), config.toString());
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The hidden parse page's script host (cfg.example) is unreachable here; once it has failed, requests go to the server. */
    protected static void waitForParseFallback(Context context) {
        waitFor("the parse page to fall back", () -> ParseWebView.getInstance(context).isWebError());
    }

    /** Stores the bytes in the API server's object storage and returns their URL. */
    protected static String serve(String path, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, c.getResponseCode());
        return server.getBaseUrl() + path;
    }

    /** The text of the QR code in the picture. */
    protected static String qrText(Bitmap picture) {
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            throw new AssertionError("no QR code", e);
        }
    }

    /**
     * WeChat's reply, sent as WeChat sends it (the served SDK's message envelope MMessageActV2 from com.tencent.mm,
     * with WeChat's token); the WXEntryActivity it opens, created and resumed.
     */
    protected static WXEntryActivity weChatReplies(Activity shown, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        Application app = RuntimeEnvironment.getApplication();
        Context weChat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp?appid=" + TaoggApp.WX_APP_ID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(weChat, args));
        return opened(shown, WXEntryActivity.class);
    }
}
