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
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the web page, tab, ad, clipboard, update and log tests: the saved config, MainActivity,
 * pages and files served from the API server's storage, and a page's view of the JS bridge.
 */
public abstract class PageTestCase extends AppTestCase {

    /** The tab MainActivity selects is kept in a static field; the next test starts on the default tab. */
    @After
    public void resetTab() {
        MainActivity.setMenuId(0);
    }

    /** Saves config.txt, changed by edit (its "d" object), as the launcher seeds and home/init stores it. */
    protected static void saveConfig(Consumer<JSONObject> edit) throws Exception {
        JSONObject config = new JSONObject(ReadTextFile.readTextFile(
                RuntimeEnvironment.getApplication().getAssets().open("config.txt")));
        edit.accept(config.getJSONObject("d"));
        AppConfig.setStringByKey(AppConfig.getConfigKey(), config.toString());
    }

    protected static MainActivity startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Waits until the hidden parse page failed to load (its script host is unreachable here). */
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

    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The visible TextView that shows the text, or null. */
    protected static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls the outInterface method as the page's script would (any thread's call lands here). */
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

    /** Waits until the app ran a call of the page's function in the WebView, and returns that script. */
    protected static String answer(WebView webView, String function) {
        waitFor("the app to call " + function, () -> String.valueOf(
                shadowOf(webView).getLastEvaluatedJavascript()).startsWith("javascript:" + function + "("));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** A body or headers argument of an http/safeHttp answer, decoded as the page decodes it. */
    protected static String decoded(String arg) throws Exception {
        return URLDecoder.decode(arg, StandardCharsets.UTF_8.name()).replace("SPACESYNC", "'");
    }
}
