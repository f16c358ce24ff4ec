package com.lorvinex.taogg;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.entity.event.NotifyGameUpdateMessage;
import com.lorvinex.taogg.game.GameFragment;
import com.lorvinex.taogg.home.CzbActivity;
import com.lorvinex.taogg.home.DdhActivity;
import com.lorvinex.taogg.home.MissionFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.URLEncoder;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The game and task tabs (Tencent X5 web views) and the ddh / czb pages load their configured pages. */
public class WebTabsTest extends AppTestCase {

    private static String x5Url(Fragment tab) {
        com.tencent.smtt.sdk.WebView x5 = find(tab.getView(), com.tencent.smtt.sdk.WebView.class);
        return x5.getUrl();
    }

    private static String loadedUrl(android.app.Activity page) {
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        return shadowOf(web).getLastLoadedUrl();
    }

    /** MainActivity opened with a link (as the splash ad passes one), and the screen the link opens. */
    private static <T extends android.app.Activity> T follow(String link, Class<T> type) {
        // The intent has no component; buildActivity supplies MainActivity. The link travels in
        // the "url" extra.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", link)).setup().get();
        // Runs tasks posted up to one second ahead, so the screen the link opens has started
        // before opened() looks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return opened(main, type);
    }

    @Test
    public void webTabsAndPagesLoadTheirConfiguredUrls() throws Exception {
        String base = server.getBaseUrl() + "taogg-oss/pages/";
        loginAs("13900050020");
        saveConfig(d -> {
            // Both tab URLs sit under webview_model_urls; the ddh page has its own top-level key.
            d.getJSONObject("webview_model_urls").put("game", base + "game.html").put("task", base + "task.html");
            d.put("bot_tab_ddh_link_v2", base + "ddh.html");
        });
        // The game_task link opens MainActivity on the task tab; the jifen tab shows the game.
        MainActivity tasks = follow("taogg://taogg.com?res=home&page=game_task", MainActivity.class);
        assertEquals(base + "task.html", x5Url(shownTab(tasks, MissionFragment.class)));
        tasks.findViewById(R.id.tab_jifen).performClick();
        assertEquals(base + "game.html", x5Url(shownTab(tasks, GameFragment.class)));

        DdhActivity ddh = follow("taogg://taogg.com?res=ddh", DdhActivity.class);
        assertEquals(base + "ddh.html", loadedUrl(ddh));
        // The whole link is URL-encoded as the url parameter. {phone} becomes the logged-in
        // number, giving czb.html?phone=13900050020.
        CzbActivity czb = follow("taogg://taogg.com?res=czb_webview&url="
                + URLEncoder.encode(base + "czb.html?phone={phone}", "UTF-8"), CzbActivity.class);
        assertEquals(base + "czb.html?phone=13900050020", loadedUrl(czb));
    }

    /** Without a task page configured the task tab shows no page, and a game update a web page sends is passed over. */
    @Test
    public void taskTabWithoutPageIgnoresGameUpdates() {
        loginAs("13900050021");
        // Only the task URL is removed; the tab still opens and shows the toast url错误.
        saveConfig(d -> d.getJSONObject("webview_model_urls").remove("task"));
        MainActivity tasks = follow("taogg://taogg.com?res=home&page=game_task", MainActivity.class);
        shownTab(tasks, MissionFragment.class);
        waitForToast("url错误");
        // There is no assertion: the test passes if posting the event and running the looper throw
        // nothing.
        EventBus.getDefault().post(new NotifyGameUpdateMessage("{}"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
