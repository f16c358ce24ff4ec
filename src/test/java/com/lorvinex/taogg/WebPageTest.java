/*
 * Robolectric tests that open HtmlWebActivity on a URL and drive its "outInterface" JavaScript
 * bridge by reflection, as a page script would, then check what the app writes back into the
 * WebView. The helpers chain together: openPage builds the activity and webView finds its WebView.
 * page invokes one bridge method on a fresh JavaBridge thread and waits for it. answer polls until
 * the app has evaluated the named callback, and body decodes that callback's last argument. The
 * login, the server and the polling helpers come from AppTestCase.
 */
package com.lorvinex.taogg;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvinex.taogg.core.activities.HtmlWebActivity;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.game.AdAlertDialog;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An in-app web page (HtmlWebActivity) and its outInterface bridge, and the ads a page asks for. */
public class WebPageTest extends AppTestCase {

    /**
     * A one-entry ad list (platform gdt, type 1) passed as the second list argument of showDlgAd;
     * the native-ad test turns it into a type-2 list with replace.
     */
    private static final String GDT_VIDEO = "[{\"platform\":\"gdt\",\"type\":1,\"appid\":\"11\",\"position_id\":\"71\"}]";

    /**
     * setup() takes the activity through create, start and resume, so the page has already been
     * handed to the WebView when this returns.
     */
    static HtmlWebActivity openPage(String url) {
        return Robolectric.buildActivity(HtmlWebActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HtmlWebActivity.class).putExtra(HtmlWebActivity.EXTRA_URL, url)).setup().get();
    }

    static WebView webView(HtmlWebActivity activity) {
        // find, inherited from AppTestCase, searches the activity's decor view for a WebView.
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    private static WebView blankPage() {
        return webView(openPage(server.getBaseUrl() + "taogg-oss/pages/blank.html"));
    }

    /** The body argument of an http/safeHttp answer ...,'headers','body'), decoded as the page does. */
    private static String body(String js) throws Exception {
        // The last argument sits between the last ",'" and the closing "')". For example, for
        // "javascript:onLog(false,200,'h','%7B%22s%22%3A1%7D')" the start index skips ",'" and the
        // end drops two characters, leaving "%7B%22s%22%3A1%7D". That decodes as UTF-8 to {"s":1}.
        return URLDecoder.decode(js.substring(js.lastIndexOf(",'") + 2, js.length() - 2), "UTF-8");
    }

    /** Calls the outInterface method as the page's script would: Android calls it on its JavaBridge thread. */
    static Object page(WebView webView, String method, Object... args) throws Exception {
        // This is the object the activity registered with the WebView under the name the page's
        // script uses.
        Object bridge = shadowOf(webView).getJavascriptInterface("outInterface");
        for (Method m : bridge.getClass().getMethods()) {
            // Methods are matched by name and argument count only, so each argument must already
            // fit the parameter type through reflection's own unboxing.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // getMethods lists public methods, but invoking one declared on a non-public class
                // can still be refused without this.
                m.setAccessible(true);
                FutureTask<Object> call = new FutureTask<>(() -> m.invoke(bridge, args));
                // A new thread is started for each call, so the bridge method runs off the test's
                // main thread, as it would inside a real WebView.
                HandlerThread javaBridge = new HandlerThread("JavaBridge");
                javaBridge.start();
                new Handler(javaBridge.getLooper()).post(call);
                try {
                    // This blocks the test until the bridge method has returned on the JavaBridge
                    // thread.
                    return call.get();
                } catch (ExecutionException e) {
                    // The cause is unwrapped twice: ExecutionException wraps the
                    // InvocationTargetException from invoke, which wraps the exception the bridge
                    // method threw. The test therefore sees the method's own exception.
                    throw (Exception) e.getCause().getCause();
                } finally {
                    // quitSafely lets messages already posted finish before the looper stops, so
                    // each call's thread ends once its answer is in.
                    javaBridge.quitSafely();
                }
            }
        }
        // Reached when no public method has both this name and this number of arguments.
        throw new NoSuchMethodException(method);
    }

    /** Waits until the app called the page's function in the WebView, and returns that script. */
    private static String answer(WebView webView, String function) {
        // String.valueOf turns a null script, before anything has been evaluated, into "null", so
        // startsWith never fails on null. The "(" in the prefix keeps "onLog" from matching a
        // script that calls "onLogin".
        waitFor("the app to call " + function, () -> String.valueOf(
                shadowOf(webView).getLastEvaluatedJavascript()).startsWith("javascript:" + function + "("));
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    private static AdAlertDialog adDialog() {
        // Both checks are needed: the latest dialog may be of another type, or an ad dialog that
        // was already dismissed.
        waitFor("the ad dialog", () -> ShadowDialog.getLatestDialog() instanceof AdAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AdAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void pageUsesTheBridgeAndTheAppAnswers() throws Exception {
        UserInfo user = loginAs("13900050010");
        String url = serve("taogg-oss/pages/task.html", "<title>任务</title>".getBytes("UTF-8"));
        HtmlWebActivity activity = openPage(url);
        WebView web = webView(activity);
        // The activity loads exactly the URL it was given in EXTRA_URL, unchanged.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        JSONObject me = new JSONObject((String) page(web, "getUserInfo"));
        assertEquals(user.getId(), me.getInt("uid"));
        String key = me.getString("sess_key");
        String mac = new JSONObject((String) page(web, "getClientInfo")).getString("mac");

        // A signed API call (OkHttp): the app signs rawSign with the device mac, the server checks it.
        String params = "{\"task\":\"open\"}";
        // The arguments are URL, headers JSON, timeout, body, text to sign and callback name. The
        // text to sign is params followed by the same timestamp as t= in the URL, and the mac goes
        // in the X-LAMB_DEVICE header.
        page(web, "safeHttp", server.getBaseUrl() + "index.php?c=other&a=log&event=task_open&t=1700000000&sess_key="
                        + key + "&params=" + URLEncoder.encode(params, "UTF-8"),
                new JSONObject().put("X-LAMB_DEVICE", mac).toString(), 10, "", params + "1700000000", "onLog");
        String js = answer(web, "onLog");
        // A first callback argument of false goes with status 200 here; the failure test below
        // gets true and 0.
        assertTrue(js, js.startsWith("javascript:onLog(false,200,") && body(js).contains("\"s\":1"));
        assertTrue(server.logEvents().contains("{\"uid\":" + user.getId() + ",\"event\":\"task_open\",\"params\":" + params + "}"));
        // A form POST (Apache client) with the session key the page read.
        page(web, "http", server.getBaseUrl() + "index.php?c=user&a=center", "{}", 10,
                new JSONObject().put("sess_key", key).toString(), "onCenter");
        assertTrue(body(answer(web, "onCenter")).contains("\"nickname\":\"" + user.getNickname() + "\""));

        page(web, "cacheWrite", "task/state.json", "{\"step\":2}");
        // cacheRead returns exactly the text that cacheWrite stored under the same relative path.
        assertEquals("{\"step\":2}", page(web, "cacheRead", "task/state.json"));
        page(web, "copy", "邀请码 7KQ2");
        waitForToast("复制成功");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 7KQ2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        page(web, "toast", "签到成功", 2);
        waitForToast("签到成功");
        page(web, "shareText", "一起来领券");
        // shareText answers by showing a popup window rather than a toast or an activity.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        page(web, "setWebviewTitle", "每日任务");
        waitForText(activity, "每日任务");
        View decor = activity.getWindow().getDecorView();
        page(web, "setStateBarColor", "black");
        // "black" sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which asks for dark status-bar icons;
        // "white" clears it again.
        waitFor("dark status bar icons", () -> (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        page(web, "setStateBarColor", "white");
        waitFor("light status bar icons", () -> (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0);
        page(web, "openNewWindowByUrl", url + "?step=2");
        // opened, from AppTestCase, yields the activity the first one started; it must be a new
        // HtmlWebActivity on the given URL.
        assertEquals(url + "?step=2", shadowOf(webView(opened(activity, HtmlWebActivity.class))).getLastLoadedUrl());
    }

    @Test
    public void onlyTheAppsOwnPagesGetTheUserAndDevice() throws Exception {
        loginAs("13900050011");
        WebView shop = webView(openPage("https://shop.example/list.html"));
        // Both user and device queries answer null on an outside https host, while a page from the
        // app's own assets gets the user.
        assertNull(page(shop, "getUserInfo"));
        assertNull(page(shop, "getClientInfo"));
        WebView asset = webView(openPage("file:///android_asset/html/register_agreement.html"));
        assertNotNull(page(asset, "getUserInfo"));
    }

    @Test
    public void pageJsonPostIsSentAsJson() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from getAddress. The
        // handler echoes the request body, so the callback body equals what the app sent.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            byte[] got = ex.getRequestBody().readAllBytes();
            ex.sendResponseHeaders(200, got.length);
            ex.getResponseBody().write(got);
            ex.close();
        });
        echo.start();
        try {
            WebView web = blankPage();
            page(web, "safeHttp", "http://127.0.0.1:" + echo.getAddress().getPort() + "/save",
                    "{\"Content-Type\":\"application/json; charset=utf-8\"}", 5, "{\"step\":2}", "", "onSave");
            assertEquals("{\"step\":2}", body(answer(web, "onSave")));
        } finally {
            echo.stop(0);
        }
    }

    @Test
    public void pageAskingForLocationIsRefused() {
        // granted starts true, so the test passes only if the prompt callback is actually invoked,
        // and with both allow and retain false.
        boolean[] granted = {true};
        shadowOf(blankPage()).getWebChromeClient().onGeolocationPermissionsShowPrompt(server.getBaseUrl(),
                (origin, allow, retain) -> granted[0] = allow || retain);
        assertFalse(granted[0]);
    }

    @Test
    public void failedRequestsStillAnswerThePage() throws Exception {
        WebView web = blankPage();
        page(web, "http", "http://127.0.0.1:1/", "{}", 2, "", "onDown");
        assertTrue(answer(web, "onDown").startsWith("javascript:onDown(true,0,"));
        page(web, "safeHttp", server.getBaseUrl() + "taogg-oss/pages/none.html", "{}", 2, "", "", "onMissing");
        // A page the server does not have yields status 0 with 'null' for both headers and body.
        assertEquals("javascript:onMissing(true,0,'null','null')", answer(web, "onMissing"));
    }

    @Test
    public void cacheFilesStayInTheCacheFolderAndAppLinksLeave() throws Exception {
        WebView web = blankPage();
        page(web, "cacheWrite", "../escape.txt", "x");
        // A path climbing out with "../" is neither written nor read back. The check below looks
        // for the file directly in RootFile's folder.
        assertNull(page(web, "cacheRead", "../escape.txt"));
        assertFalse(new java.io.File(com.lorvinex.taogg.file.RootFile.getFileObj(), "escape.txt").exists());

        HtmlWebActivity pay = openPage("weixin://dl/business/?t=abc");
        // A weixin: URL is not loaded in the WebView. It leaves as an intent carrying that URL,
        // and the activity finishes.
        assertEquals("weixin://dl/business/?t=abc", shadowOf(pay).getNextStartedActivity().getDataString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void pageAdsPlayAndReportBack() throws Exception {
        WebView web = blankPage();
        page(web, "showFullscreenAd", "[{\"platform\":\"csj\",\"type\":1,\"position_id\":\"9451\"}]", "onVideo");
        // A rewarded video played to the end answers 1, 0.
        assertEquals("javascript:onVideo(1,0)", answer(web, "onVideo"));

        page(web, "showDlgAd", "签到奖励", 1, "+50积分", "看视频翻倍", 0,
                "[{\"platform\":\"csj\",\"type\":3,\"position_id\":\"9453\",\"width\":300,\"height\":90}]", GDT_VIDEO, "onDlg");
        Dialog dialog = adDialog();
        waitFor("the banner in the dialog", () -> texts(dialog.findViewById(R.id.adLayout)).contains("广告"));
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("签到奖励", "+50积分", "看视频翻倍")));
        // The dialog keeps its layout's width: the button's word stays on one line.
        assertEquals(1, ((TextView) dialog.findViewById(R.id.dialogPositiveButton)).getLineCount());
        dialog.findViewById(R.id.dialogPositiveButton).performClick();
        // The positive button on a dialog with an ad answers 1, 0.
        assertEquals("javascript:onDlg(1,0)", answer(web, "onDlg"));
    }

    @Test
    public void nativeAdShowsAndDeclinedOrEmptyDialogTellsThePage() throws Exception {
        WebView web = blankPage();
        // The fifth argument is 2 here rather than 0, and the first ad list is of type 2, a native
        // ad.
        page(web, "showDlgAd", "签到奖励", 1, "+50积分", "看视频翻倍", 2, GDT_VIDEO.replace("\"type\":1", "\"type\":2"), GDT_VIDEO, "onDlg");
        Dialog dialog = adDialog();
        waitFor("the native ad in the dialog", () -> texts(dialog.findViewById(R.id.adLayout)).contains("广告"));
        View close = dialog.findViewById(R.id.closeBtn);
        assertEquals(View.GONE, close.getVisibility());
        // The main looper's clock is advanced by two seconds, running whatever the dialog
        // scheduled in that span before close is clicked. Closing answers -1, 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        close.performClick();
        assertEquals("javascript:onDlg(-1,0)", answer(web, "onDlg"));

        // With an empty first list and an empty second list, the dialog still shows, and its
        // positive button answers 0, 0.
        page(web, "showDlgAd", "签到奖励", 1, "+50积分", "看视频翻倍", 0, "", "[]", "onEmpty");
        adDialog().findViewById(R.id.dialogPositiveButton).performClick();
        assertEquals("javascript:onEmpty(0,0)", answer(web, "onEmpty"));
    }
}
