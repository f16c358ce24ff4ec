package com.lorvinex.taogg;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.HtmlWebActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.widget.dialog.CopyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J33: a goods link copied outside the app is offered on return (CopyUtil, other/clipboardParse, CopyDialog). */
public class ClipboardTest extends PageTestCase {

    private static ActivityController<MainActivity> main(String phone) throws Exception {
        loginAs(phone);
        saveConfig(d -> { });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForParseFallback(main.get());
        return main;
    }

    private static void copyElsewhere(Context context, String text) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    private static boolean copyDialogShown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof CopyDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Lets any clipboard lookup the app started come back. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            waitFor("the main looper", () -> true);
            Thread.sleep(100);
        }
    }

    @Test
    public void goodsCopiedOutsideAreOfferedOnReturn() throws Exception {
        ActivityController<MainActivity> main = main("13900050030");
        main.pause().stop();
        copyElsewhere(main.get(), "【淘宝】纯棉短袖T恤女宽松百搭上衣 https://item.taobao.com/item.htm?id=600100000002 复制打开");
        main.restart().resume();
        waitFor("the clipboard dialog", ClipboardTest::copyDialogShown);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("纯棉短袖T恤女宽松百搭上衣"));
        withText(dialog.getWindow().getDecorView(), "查看详情").performClick();
        GoodsInfoActivity goods = opened(main.get(), GoodsInfoActivity.class);
        GoodsInfo shown = (GoodsInfo) goods.getIntent().getSerializableExtra(GoodsInfoActivity.EXTRA_GOODS_INFO);
        assertEquals(600100000002L, shown.getItem_id());
    }

    @Test
    public void textTheAppCopiedOrCopiedWhileInTheAppIsNotLookedAt() throws Exception {
        ActivityController<MainActivity> main = main("13900050031");
        // A page copies a goods link through the app: it is the app's own text.
        Intent intent = new Intent(main.get(), HtmlWebActivity.class)
                .putExtra(HtmlWebActivity.EXTRA_URL, server.getBaseUrl() + "taogg-oss/pages/share.html");
        main.pause();
        ActivityController<HtmlWebActivity> web = Robolectric.buildActivity(HtmlWebActivity.class, intent).setup();
        main.stop();
        WebView page = WebPageTest.webView(web.get());
        page(page, "copy", "https://item.taobao.com/item.htm?id=600100000003");
        settle();
        web.pause().stop();
        web.restart().resume();
        settle();
        assertFalse(copyDialogShown());

        // Text copied while the app stays in front is left for the next return.
        copyElsewhere(main.get(), "https://item.taobao.com/item.htm?id=600100000008");
        web.pause();
        main.restart().resume();
        web.stop().destroy();
        settle();
        assertFalse(copyDialogShown());
    }
}
