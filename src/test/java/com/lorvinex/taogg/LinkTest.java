/*
 * Checks that in-app links followed through InvokeControler open the screen named by their res and
 * page parameters, with the extras that screen needs. Most tests follow links from a MainActivity
 * built for a given user or for nobody, and check the intent that was started. One test instead
 * checks that MainActivity follows the link it was started with. User links open the login screen
 * until someone is logged in. Active links are converted by the server, and unknown ones are
 * refused with a toast.
 */
package com.lorvinex.taogg;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.brand.BrandActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.AboutUsActivity;
import com.lorvinex.taogg.core.activities.HtmlWebActivity;
import com.lorvinex.taogg.core.activities.LoginActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.home.BlockListActivity;
import com.lorvinex.taogg.home.DdhActivity;
import com.lorvinex.taogg.home.NewGuyActivity;
import com.lorvinex.taogg.home.PlatformActivity;
import com.lorvinex.taogg.invite.FansActivity;
import com.lorvinex.taogg.search.SearchTggActivity;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.wallet.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In-app links (InvokeControler) open the screen their res/page name. */
public class LinkTest extends AppTestCase {

    @Test
    public void mainOpensTheLinkItWasStartedWith() {
        MainActivity main = host("13900010020", "taogg://taogg.com?res=webview&url=https%3A%2F%2Fwww.shopapp.example%2Fhelp&title=%E5%B8%AE%E5%8A%A9");
        // The start link is only followed once the main looper runs, so one second is idled before
        // looking for the web screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HtmlWebActivity web = opened(main, HtmlWebActivity.class);
        // The title and URL come from the link's query, percent-decoded.
        assertEquals("帮助", web.getIntent().getStringExtra("extraTitle"));
        assertEquals("https://www.shopapp.example/help", web.getIntent().getStringExtra("url"));
    }

    @Test
    public void webAndBlockLinks() {
        Activity host = host(null, null);
        Intent black = open(host, "taogg://taogg.com?res=black_webview&url=https%3A%2F%2Fm.shopapp.example%2F", HtmlWebActivity.class);
        assertEquals("https://m.shopapp.example/", black.getStringExtra("url"));
        // The black webview link opens the same web screen, marked by a flag extra instead.
        assertTrue(black.getBooleanExtra("IS_BLACK_WEBVIEW", false));
        Intent free99 = open(host, "taogg://taogg.com?res=block&page=free99", BlockListActivity.class);
        assertEquals(3, free99.getIntExtra("extraType", 0));
        assertEquals("9.9包邮", free99.getStringExtra("extraTitle"));
        open(host, "taogg://taogg.com?res=block&page=brand_sale", BrandActivity.class);
        // A different scheme and host still reach the block screen, so the screen is chosen from
        // the query, not from the scheme or host.
        open(host, "appscheme://app.example?res=block&page=new_exclusive", NewGuyActivity.class);
    }

    @Test
    public void homeLinks() {
        Activity host = host("13900010021", null);
        assertEquals("耳机", open(host, "taogg://taogg.com?res=home&page=search&q=耳机", SearchTggActivity.class)
                .getStringExtra("extraKeywords"));
        GoodsInfo goods = (GoodsInfo) open(host, "taogg://taogg.com?res=home&page=goods_detail&source=600100000005&dg_platform=2",
                GoodsInfoActivity.class).getSerializableExtra("extraGoodsInfo");
        assertEquals(600100000005L, goods.getItem_id());
        // dg_platform=2 becomes the goods' user type 2.
        assertEquals(2, goods.getUser_type());
        assertEquals(1, open(host, "taogg://taogg.com?res=home&page=jd_index", PlatformActivity.class).getIntExtra("extraType", 0));
    }

    @Test
    public void userLinksAskForLoginFirst() {
        Activity host = host(null, null);
        // While logged out, the wallet link opens login, but the about link opens directly.
        open(host, "taogg://taogg.com?res=user&page=wallet", LoginActivity.class);
        open(host, "taogg://taogg.com?res=user&page=about", AboutUsActivity.class);
        loginAs("13900010022");
        open(host, "taogg://taogg.com?res=user&page=wallet", WalletActivity.class);
        assertEquals(1, open(host, "taogg://taogg.com?res=user&page=recomm_fans", FansActivity.class).getIntExtra("extraType", 0));
        open(host, "taogg://taogg.com?res=user&page=index", MainActivity.class);
        // The user index link selects the my tab, read back through MainActivity's static menu id.
        assertEquals(R.id.tab_my, MainActivity.getMenuId());
        assertEquals("https://ddh.shopapp.example/",
                open(host, "taogg://taogg.com?res=ddh&url=https%3A%2F%2Fddh.shopapp.example%2F", DdhActivity.class).getStringExtra("url"));
    }

    @Test
    public void activeLinksAreConvertedByTheServer() {
        Activity host = host("13900010023", null);
        Intent web = open(host, "taogg://taogg.com?res=convert_active_link&params=new618", HtmlWebActivity.class);
        // The server turns the params into the page URL, with the current user id appended.
        assertEquals("https://www.shopapp.example/a/618?uid=" + AppConfig.getUserId(), web.getStringExtra("url"));
        InvokeControler.InvokeTTKVOD(host, Uri.parse("taogg://taogg.com?res=convert_active_link&params=gone"), false);
        // An unknown params value is refused by the server, shown as a toast instead of opening a
        // screen.
        waitForToast("活动不存在或已结束");
    }

    /** MainActivity, which hands links on, for the phone's user (or nobody), started with a link or none. */
    private static MainActivity host(String phone, String url) {
        if (phone != null) {
            loginAs(phone);
        }
        saveConfig(d -> { });
        // A null url extra starts MainActivity with no link to follow.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(MainActivity.class, start).setup().get();
    }

    /** Follows the link from host; the intent of the screen of the expected class it opened. */
    private static Intent open(Activity host, String link, Class<? extends Activity> expected) {
        InvokeControler.InvokeTTKVOD(host, Uri.parse(link), false);
        // The next started screen must be of the expected class, and its intent is returned for
        // checks on its extras.
        return started(host, expected);
    }
}
