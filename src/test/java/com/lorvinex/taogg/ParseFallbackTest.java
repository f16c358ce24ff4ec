package com.lorvinex.taogg;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.HtmlWebActivity;
import com.lorvinex.taogg.detail.CommentActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.search.SearchTggActivity;
import com.lorvinex.taogg.widget.SearchEditText;
import com.lorvinex.taogg.widget.dialog.CopyDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J34 the parse page's script host is unreachable here, so the app asks the server (ParseWebView.isWebError);
 * J33 a goods link copied outside the app is offered on return (CopyUtil, other/clipboardParse, CopyDialog).
 */
public class ParseFallbackTest extends AppTestCase {

    /** The logged-in user's MainActivity, once the parse page has failed to load. */
    private static ActivityController<MainActivity> mainAfterParseFallback(String phone) {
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

    /** Lets any clipboard lookup the app started come back, then tells whether a CopyDialog shows. */
    private static boolean copyDialogShown() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            waitFor("the main looper", () -> true);
            Thread.sleep(100);
        }
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CopyDialog && d.isShowing());
    }

    @Test
    public void suggestionsDetailsAndReviewsComeFromTheServer() throws Exception {
        MainActivity main = mainAfterParseFallback("13900050040").get();
        main.findViewById(R.id.searchLayout).performClick();
        SearchTggActivity search = opened(main, SearchTggActivity.class);
        ((SearchEditText) search.findViewById(R.id.et_search)).getInputView().setText("连衣");
        waitFor("suggestions", () -> texts(search.findViewById(R.id.recyclerView)).contains("法式复古方领泡泡袖连衣裙"));

        GoodsInfo goods = new GoodsInfo();
        goods.setItem_id(600100000001L);
        GoodsInfoActivity detail = Robolectric.buildActivity(GoodsInfoActivity.class, new Intent(main,
                GoodsInfoActivity.class).putExtra(GoodsInfoActivity.EXTRA_GOODS_INFO, goods)).setup().get();
        waitFor("the seller and review summary", () -> texts(detail.getWindow().getDecorView())
                .containsAll(Arrays.asList("花语女装店", "(3)", "面料很舒服，版型好看")));
        CommentActivity reviews = Robolectric.buildActivity(CommentActivity.class,
                new Intent(detail, CommentActivity.class).putExtra("extraId", 600100000001L)).setup().get();
        waitFor("the reviews", () -> texts(reviews.getWindow().getDecorView())
                .containsAll(Arrays.asList("全部评价(3)", "尺码偏小，建议拍大一码")));
    }

    @Test
    public void goodsCopiedOutsideAreOfferedOnReturn() throws Exception {
        ActivityController<MainActivity> main = mainAfterParseFallback("13900050030");
        main.pause().stop();
        copyElsewhere(main.get(), "【淘宝】纯棉短袖T恤 https://item.taobao.com/item.htm?id=600100000002 复制打开");
        main.restart().resume();
        assertTrue(copyDialogShown());
        Dialog dialog = ShadowDialog.getLatestDialog();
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
        WebPageTest.page(WebPageTest.webView(web.get()), "copy", "https://item.taobao.com/item.htm?id=600100000003");
        shadowOf(Looper.getMainLooper()).idle();
        web.pause().stop();
        web.restart().resume();
        assertFalse(copyDialogShown());

        // Text copied while the app stays in front is left for the next return.
        copyElsewhere(main.get(), "https://item.taobao.com/item.htm?id=600100000008");
        web.pause();
        main.restart().resume();
        web.stop().destroy();
        assertFalse(copyDialogShown());
    }
}
