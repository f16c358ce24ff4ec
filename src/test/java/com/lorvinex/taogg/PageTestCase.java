package com.lorvinex.taogg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.file.ReadTextFile;
import com.lorvinex.taogg.http.ParseWebView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the web page, tab, clipboard, update and log tests (issue 14). */
public abstract class PageTestCase extends AppTestCase {

    public interface Edit {
        void apply(JSONObject d) throws Exception;
    }

    /** Saves config.txt with its "d" changed, as the launcher seeds the config and home/init stores it. */
    protected static void saveConfig(Edit edit) throws Exception {
        JSONObject config = new JSONObject(ReadTextFile.readTextFile(
                RuntimeEnvironment.getApplication().getAssets().open("config.txt")));
        edit.apply(config.getJSONObject("d"));
        AppConfig.setStringByKey(AppConfig.getConfigKey(), config.toString());
    }

    /** The logged-in user's MainActivity over config.txt, once the parse page has failed to load. */
    protected static ActivityController<MainActivity> mainAfterParseFallback(String phone) throws Exception {
        loginAs(phone);
        saveConfig(d -> { });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForParseFallback(main.get());
        return main;
    }

    protected static MainActivity startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The hidden parse page's script host (cfg.example) is unreachable here. */
    protected static void waitForParseFallback(BaseActivity activity) {
        waitFor("the parse page to fail", () -> ParseWebView.getInstance(activity).isWebError());
    }

    /** The next activity of that class the given one started (others it started are passed over). */
    protected static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to open", () -> {
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Stores the bytes in the API server's object storage and returns their URL. */
    protected static String serve(String path, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, c.getResponseCode());
        return server.getBaseUrl() + path;
    }

    /** The first view of the type in the tree (a type) or the visible TextView showing the text (a String). */
    protected static <T extends View> T find(View root, Object what) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean match = what instanceof Class ? ((Class<?>) what).isInstance(root)
                : root instanceof TextView && ((TextView) root).getText().toString().equals(what);
        if (match) {
            @SuppressWarnings("unchecked") T found = (T) root;
            return found;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls the outInterface method as the page's script would. */
    protected static Object page(WebView webView, String method, Object... args) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("outInterface");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    /** Waits until the app called the page's function in the WebView, and returns that script. */
    protected static String answer(WebView webView, String function) {
        waitFor("the app to call " + function, () -> String.valueOf(
                shadowOf(webView).getLastEvaluatedJavascript()).startsWith("javascript:" + function + "("));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }
}
