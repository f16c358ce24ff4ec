package com.lorvinex.taogg;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.HtmlWebActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.SearchData;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.search.SearchRequest;
import com.lorvinex.taogg.widget.dialog.CopyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The parse page's script host is unreachable here, so the app asks the server (ParseWebView.isWebError),
 * and a goods link copied outside the app is offered on return (CopyUtil, other/clipboardParse, CopyDialog).
 */
public class ParseFallbackTest extends AppTestCase {

    /** The logged-in user's app, once the parse page has failed to load. */
    private static ActivityController<MainActivity> mainAfterParseFallback(String phone) {
        loginAs(phone);
        ActivityController<MainActivity> main = startApp();
        // Every test here starts only after the parse page has failed to load.
        waitForParseFallback(main.get());
        return main;
    }

    private static void copyElsewhere(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    private static boolean copyDialogShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CopyDialog && d.isShowing());
    }

    /** Lets a clipboard lookup the app might have started come back (a server round trip); no CopyDialog shows. */
    private static void noCopyDialogOffered() throws InterruptedException {
        // The clipboard lookup comes back from the server off the main thread. Ten rounds of
        // idling and 100 ms sleeps, about one second, give it time to post a dialog.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertFalse(copyDialogShown());
    }

    /** The page MainActivity starts cannot fetch its script; once that failed, the page's work goes to the server. */
    @Test
    public void unreachableParseScriptSendsItsWorkToTheServer() {
        MainActivity main = mainAfterParseFallback("13900050040").get();
        // The page that failed to load leaves no parse.html in the cache.
        assertFalse(new File(RootFile.getCacheFiles(), "parse.html").exists());
        // Suggestions still come back with no script, since the work now goes to the server.
        SearchData words = request(l -> SearchRequest.suggest(main, "连衣", l));
        assertTrue(words.getD().getData().contains("法式复古方领泡泡袖连衣裙"));
    }

    @Test
    public void goodsCopiedOutsideAreOfferedOnReturn() throws Exception {
        ActivityController<MainActivity> main = mainAfterParseFallback("13900050030");
        // The app is stopped before the copy, so the resume below counts as a return to it.
        main.pause().stop();
        copyElsewhere(main.get(), "【淘宝】纯棉短袖T恤 https://item.taobao.com/item.htm?id=600100000002 复制打开");
        main.restart().resume();
        waitFor("the copy dialog", ParseFallbackTest::copyDialogShown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the server's full title for the item id found in the copied text, not
        // the words copied with it.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("纯棉短袖T恤女宽松百搭上衣"));
        find(dialog.getWindow().getDecorView(), "查看详情").performClick();
        GoodsInfo shown = (GoodsInfo) opened(main.get(), GoodsInfoActivity.class).getIntent()
                .getSerializableExtra(GoodsInfoActivity.EXTRA_GOODS_INFO);
        assertEquals(600100000002L, shown.getItem_id());
    }

    @Test
    public void textTheAppCopiedOrCopiedWhileInTheAppIsNotLookedAt() throws Exception {
        ActivityController<MainActivity> main = mainAfterParseFallback("13900050031");
        // A page copies a goods link through the app: the app's own text. Activities change as on a device.
        main.pause();
        ActivityController<HtmlWebActivity> web = Robolectric.buildActivity(HtmlWebActivity.class,
                new Intent(main.get(), HtmlWebActivity.class).putExtra(HtmlWebActivity.EXTRA_URL, "about:blank")).setup();
        main.stop();
        // The page copies the link through the app, so the clipboard holds the app's own text.
        WebPageTest.page(WebPageTest.webView(web.get()), "copy", "https://item.taobao.com/item.htm?id=600100000003");
        shadowOf(Looper.getMainLooper()).idle();
        web.pause().stop();
        // Leaving and coming back to the web page is a return. Even so, the app's own copy must
        // not be offered.
        web.restart().resume();
        noCopyDialogOffered();

        // Text copied while the app stays in front is left for the next return.
        copyElsewhere(main.get(), "https://item.taobao.com/item.htm?id=600100000008");
        web.pause();
        // Switching from the web page back to MainActivity stays inside the app and is not a
        // return.
        main.restart().resume();
        web.stop().destroy();
        noCopyDialogOffered();
    }
}
