package com.lorvinex.taogg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.entity.CodeData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.utils.UserHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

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

    /** The next activity the given one started, created and resumed. */
    protected static <T extends Activity> T startedFrom(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }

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

    /** Logs the phone's user in through the app's own code path (user/send, the code the server made, user/login). */
    protected static UserInfo loginAs(String phone) {
        AtomicReference<String> token = new AtomicReference<>();
        UserHttpManager.getInstance().sendCode(phone, "", new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                token.set(((CodeData) response).getD().getToken());
            }
        });
        waitFor("user/send", () -> token.get() != null);
        AtomicReference<UserInfo> user = new AtomicReference<>();
        UserHelper.login(phone, server.lastCode(phone), token.get(), new UserHelper.OnLoginListener() {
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
}
