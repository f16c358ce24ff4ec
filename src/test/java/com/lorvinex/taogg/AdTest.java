package com.lorvinex.taogg;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.lorvinex.taogg.core.activities.HtmlWebActivity;
import com.lorvinex.taogg.game.AdAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32: ads a page asks for (AppWebView showFullscreenAd / showDlgAd) play through AdManage and report back. */
public class AdTest extends PageTestCase {

    private static final String CSJ_VIDEO = "[{\"platform\":\"csj\",\"type\":1,\"position_id\":\"945000001\"}]";
    private static final String GDT_VIDEO = "[{\"platform\":\"gdt\",\"type\":1,\"appid\":\"1110000001\",\"position_id\":\"7000000001\"}]";

    private static AdAlertDialog dialog() {
        waitFor("the ad dialog", () -> ShadowDialog.getLatestDialog() instanceof AdAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AdAlertDialog) ShadowDialog.getLatestDialog();
    }

    private static WebView page() {
        return WebPageTest.webView(WebPageTest.openPage(server.getBaseUrl() + "taogg-oss/pages/ad.html"));
    }

    @Test
    public void pageAdsPlayAndReportBack() throws Exception {
        WebView web = page();
        page(web, "showFullscreenAd", CSJ_VIDEO, "onVideo");
        assertEquals("javascript:onVideo(1,0)", answer(web, "onVideo"));

        page(web, "showDlgAd", "签到奖励", 1, "+50积分", "看视频翻倍", 0,
                "[{\"platform\":\"csj\",\"type\":3,\"position_id\":\"945000003\",\"width\":300,\"height\":90}]", GDT_VIDEO, "onDlg");
        Dialog dialog = dialog();
        waitFor("the banner in the dialog", () -> texts(dialog.getWindow().getDecorView()).contains("广告"));
        assertTrue(texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("签到奖励", "+50积分", "看视频翻倍")));
        dialog.findViewById(R.id.dialogPositiveButton).performClick();
        assertEquals("javascript:onDlg(1,0)", answer(web, "onDlg"));
    }

    @Test
    public void nativeAndInterstitialAdsShow() throws Exception {
        HtmlWebActivity activity = WebPageTest.openPage(server.getBaseUrl() + "taogg-oss/pages/ad.html");
        WebView web = WebPageTest.webView(activity);
        page(web, "showDlgAd", "", 1, "+10积分", "", 0,
                "[{\"platform\":\"gdt\",\"type\":2,\"appid\":\"1110000001\",\"position_id\":\"7000000002\"}]", "", "onDlg");
        Dialog dialog = dialog();
        waitFor("the native ad in the dialog", () -> texts(dialog.findViewById(R.id.adLayout)).contains("广告"));
        dialog.findViewById(R.id.closeBtn).performClick();

        // An interstitial covers the page for a moment; it reports nothing back.
        View content = activity.findViewById(android.R.id.content);
        page(web, "showFullscreenAd", "[{\"platform\":\"gdt\",\"type\":4,\"appid\":\"1110000001\",\"position_id\":\"7000000004\"}]", "onInter");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        boolean shown = false;
        for (int i = 0; i < 20 && !shown; i++) {
            looper.runOneTask();
            shown = texts(content).contains("广告");
        }
        assertTrue(shown);
        looper.idle();
        assertFalse(texts(content).contains("广告"));
    }

    @Test
    public void declinedOrEmptyAdDialogTellsThePage() throws Exception {
        WebView web = page();
        page(web, "showDlgAd", "签到奖励", 1, "+50积分", "看视频翻倍", 2, "", GDT_VIDEO, "onDlg");
        View close = dialog().findViewById(R.id.closeBtn);
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        close.performClick();
        assertEquals("javascript:onDlg(-1,0)", answer(web, "onDlg"));

        page(web, "showDlgAd", "签到奖励", 1, "+50积分", "看视频翻倍", 0, "", "[]", "onEmpty");
        dialog().findViewById(R.id.dialogPositiveButton).performClick();
        assertEquals("javascript:onEmpty(0,0)", answer(web, "onEmpty"));
    }
}
