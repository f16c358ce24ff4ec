/*
 * Opens MainActivity for a freshly logged-in user, with the server's home/init config changed per
 * test. It checks what the config and the first-run state decide: the consent dialog, which tabs
 * show, the timed jump to the new-user zone, the launch popup and leaving by back. openMain and
 * openMainAfterFirstRun set the login, the config and the stored flags before building the
 * activity. Time is moved forward by idling the main looper, not by waiting.
 */
package com.lorvinex.taogg;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;


import com.lorvinex.taogg.ad.AdManage;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.StoreFragment;
import com.lorvinex.taogg.game.GameFragment;
import com.lorvinex.taogg.home.BlockListActivity;
import com.lorvinex.taogg.home.NewGuyActivity;
import com.lorvinex.taogg.home.UserFragment;
import com.lorvinex.taogg.core.activities.AgreementActivity;
import com.lorvinex.taogg.manager.SharedPreferenceManager;
import com.lorvinex.taogg.widget.dialog.SaleDialog;
import com.lorvinex.taogg.widget.dialog.SecDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen — consent, tabs as the config sets them, launch popup, back. */
public class MainScreenTest extends AppTestCase {

    @Test
    public void firstRunAsksConsentAndSwitchesTabs() {
        // An empty change leaves the seed config as it is.
        MainActivity main = openMain("13900010002", d -> { });
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof SecDialog && consent.isShowing());
        TextView terms = consent.findViewById(R.id.argmentText);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        AgreementActivity agreement = opened(main, AgreementActivity.class);
        // The terms are a page bundled in the app's assets, not one fetched from the server.
        assertEquals("file:///android_asset/html/register_agreement.html",
                shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
        consent.findViewById(R.id.dialogPositiveButton).performClick();
        // Accepting closes the dialog and stores consent under isShowArgee, the same flag
        // openMainAfterFirstRun sets ahead of time.
        assertTrue(!consent.isShowing() && AppConfig.getBooleanByKey("isShowArgee", false));

        // the seed config has no game page and no Duoyou wall: those tabs stay hidden
        assertEquals(View.GONE, main.findViewById(R.id.tab_jifen).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tab_ddh).getVisibility());
        // With neither the game page nor Duoyou configured, the store fragment is shown first.
        shownTab(main, StoreFragment.class);
        main.findViewById(R.id.tab_my).performClick();
        shownTab(main, UserFragment.class);
        main.findViewById(R.id.tab_coupon_store).performClick();
        shownTab(main, StoreFragment.class);

        // first run: the middle button, whose link names the new-user zone, is pressed after 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        started(main, NewGuyActivity.class);
    }

    @Test
    public void configuredTabsShow() {
        // Both switches are set here. is_show_douyou set to 1 shows the Duoyou tab, and a game URL
        // under webview_model_urls shows the game page, which then becomes the first page shown.
        MainActivity main = openMain("13900010003", d -> d.put("is_show_douyou", 1)
                .getJSONObject("webview_model_urls").put("game", "https://game.shopapp.example/"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_ddh).getVisibility());
        shownTab(main, GameFragment.class);
    }

    @Test
    public void launchPopupIsTheAppsOwnOrAnInterstitial() {
        // setSeed returns the value it replaces, and the finally block puts that value back so
        // later tests get the seed popup config.
        String old = server.setSeed("lunch_dialog", "{\"is_open\":1,\"type\":\"self\",\"data\":{\"pic_url\":\"\","
                + "\"url\":\"taogg://taogg.com?res=block&page=free99\",\"width\":600,\"height\":800}}");
        try {
            MainActivity main = openMainAfterFirstRun("13900010005");
            // Each poll moves the clock one second, so the popup, which is due after five seconds,
            // appears on about the fifth poll.
            waitFor("the launch popup", () -> oneSecondLater() instanceof SaleDialog);
            // The self popup's link uses the app's own scheme and names the block page, so tapping
            // the image opens BlockListActivity.
            ShadowDialog.getLatestDialog().findViewById(R.id.imageView).performClick();
            started(main, BlockListActivity.class);

            server.setSeed("lunch_dialog", "{\"is_open\":1,\"type\":\"third_ad\",\"data\":{\"platform_type\":\"gdt\","
                    + "\"appid\":\"1110000001\",\"position_id\":\"4000000001\"}}");
            // Cleared so that a non-null value can only come from this second start.
            AdManage.interstitialAd = null;
            // A second user and a new MainActivity pick up the changed popup config.
            openMainAfterFirstRun("13900010006");
            waitFor("the interstitial", () -> {
                oneSecondLater();
                return AdManage.interstitialAd != null;
            });
        } finally {
            server.setSeed("lunch_dialog", old);
        }
    }

    @Test
    public void backTwiceLeavesForHome() {
        MainActivity main = openMain("13900010007", d -> { });
        // The first back press only warns and starts nothing; the second one starts the home
        // screen and leaves the app.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.onBackPressed();
        assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    /** Logs in and opens MainActivity over home/init with the change (as a server so set would send it). */
    private static MainActivity openMain(String phone, ConfigChange change) {
        // Login comes first so the config change and the activity apply to this user.
        loginAs(phone);
        saveConfig(change);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Consent given and first-run jump done on an earlier start. */
    private static MainActivity openMainAfterFirstRun(String phone) {
        // Both flags say an earlier start already happened, so neither the consent dialog nor the
        // three-second jump gets in the way of the popup.
        AppConfig.setBooleanByKey("isShowArgee", true);
        SharedPreferenceManager.newInstance("firstData").put("isFirst", true);
        return openMain(phone, d -> { });
    }

    /** Lets a second pass on the main looper's clock (the popup waits 5 s); the latest dialog. */
    private static Dialog oneSecondLater() {
        // One second per call keeps each wait short but still lets delayed posts run in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ShadowDialog.getLatestDialog();
    }
}
