package com.lorvinex.taogg;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lorvinex.taogg.core.activities.HtmlWebActivity;
import com.lorvinex.taogg.entity.UserInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J30: an in-app web page (HtmlWebActivity) talks to the app through the outInterface bridge. */
public class WebPageTest extends PageTestCase {

    static HtmlWebActivity openPage(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HtmlWebActivity.class)
                .putExtra(HtmlWebActivity.EXTRA_URL, url);
        return Robolectric.buildActivity(HtmlWebActivity.class, intent).setup().get();
    }

    static WebView webView(HtmlWebActivity activity) {
        return find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** The body argument of an http/safeHttp answer: ...,'headers','body'). */
    private static String body(String js) throws Exception {
        return decoded(js.substring(js.lastIndexOf(",'") + 2, js.length() - 2));
    }

    @Test
    public void pageUsesTheBridgeAndTheAppAnswers() throws Exception {
        UserInfo user = loginAs("13900050010");
        String url = serve("taogg-oss/pages/task.html", "<html><title>任务</title></html>".getBytes(UTF_8));
        HtmlWebActivity activity = openPage(url);
        WebView web = webView(activity);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        JSONObject me = new JSONObject((String) page(web, "getUserInfo"));
        assertEquals(user.getId(), me.getInt("uid"));
        String key = me.getString("sess_key");
        String mac = new JSONObject((String) page(web, "getClientInfo")).getString("mac");

        // A signed API call (OkHttp): the app signs rawSign with the device mac, the server checks it.
        String params = "{\"task\":\"open\"}";
        page(web, "safeHttp", server.getBaseUrl() + "index.php?c=other&a=log&event=task_open&t=1700000000&sess_key="
                        + key + "&params=" + URLEncoder.encode(params, "UTF-8"),
                new JSONObject().put("X-LAMB_DEVICE", mac).toString(), 10, "", params + "1700000000", "onLog");
        String js = answer(web, "onLog");
        assertTrue(js, js.startsWith("javascript:onLog(false,200,") && body(js).contains("\"s\":1"));
        assertTrue(server.logEvents().contains("{\"uid\":" + user.getId() + ",\"event\":\"task_open\",\"params\":" + params + "}"));

        // A form POST (Apache client) with the session key the page read.
        page(web, "http", server.getBaseUrl() + "index.php?c=user&a=center", "{}", 10,
                new JSONObject().put("sess_key", key).toString(), "onCenter");
        assertTrue(body(answer(web, "onCenter")).contains("\"nickname\":\"" + user.getNickname() + "\""));

        page(web, "cacheWrite", "task/state.json", "{\"step\":2}");
        assertEquals("{\"step\":2}", page(web, "cacheRead", "task/state.json"));

        page(web, "copy", "邀请码 7KQ2");
        waitFor("the copy toast", () -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 7KQ2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        page(web, "toast", "签到成功", 2);
        waitFor("the page's toast", () -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));

        page(web, "shareText", "一起来领券");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        page(web, "setWebviewTitle", "每日任务");
        assertNotNull(withText(activity.getWindow().getDecorView(), "每日任务"));

        page(web, "openNewWindowByUrl", url + "?step=2");
        assertEquals(url + "?step=2", shadowOf(webView(opened(activity, HtmlWebActivity.class))).getLastLoadedUrl());
    }

    @Test
    public void failedRequestsStillAnswerThePage() throws Exception {
        WebView web = webView(openPage(server.getBaseUrl() + "taogg-oss/pages/none.html"));
        page(web, "http", "http://127.0.0.1:1/", "{}", 2, "", "onDown");
        assertTrue(answer(web, "onDown").startsWith("javascript:onDown(true,0,"));
        page(web, "safeHttp", server.getBaseUrl() + "taogg-oss/pages/none.html", "{}", 2, "", "", "onMissing");
        assertEquals("javascript:onMissing(true,0,'null','null')", answer(web, "onMissing"));
    }

    @Test
    public void cacheFilesStayInTheCacheFolder() throws Exception {
        WebView web = webView(openPage(server.getBaseUrl() + "taogg-oss/pages/none.html"));
        page(web, "cacheWrite", "../escape.txt", "x");
        assertNull(page(web, "cacheRead", "../escape.txt"));
        assertFalse(new java.io.File(com.lorvinex.taogg.file.RootFile.getFileObj(), "escape.txt").exists());
    }

    @Test
    public void payAndChatLinksOpenTheirApps() {
        HtmlWebActivity activity = openPage("weixin://dl/business/?t=abc");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weixin://dl/business/?t=abc", started.getDataString());
        assertTrue(activity.isFinishing());
    }
}
