/*
 * Walks the share screen opened from a goods detail page against the test server, in one ordered
 * test. The share text and the decoded QR code must carry the same link. A rendered poster must
 * join the two goods pictures in the grid, first and ticked. Copying puts the goods text on the
 * clipboard and hands it, through a dialog, to the com.tencent.mm package. Saving and sharing
 * pictures then show up on the server as a reward and a log event.
 */
package com.lorvinex.taogg;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.detail.ShareActivity;
import com.lorvinex.taogg.detail.ShareImageInfo;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.widget.images.ImageGalleryActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a goods from its detail page: share text and QR code, poster, gallery, copied text, share menu. */
public class ShareGoodsTest extends GoodsTestCase {

    @Test
    public void sharePageBuildsThePosterAndShares() throws Exception {
        String phone = "13900030006";
        GoodsInfoActivity detail = tapGoods(home(phone), 0);
        waitFor("the detail", () -> shows(detail, "花语女装店"));
        detail.findViewById(R.id.btn_share).performClick();
        ShareActivity share = opened(detail, ShareActivity.class);
        // goods/getShareInfo: the share link is in the text and in the QR code
        waitForText(share, "复制这条消息https://www.shopapp.example/s?id=600100000001&pt=1&code=");
        String text = ((android.widget.TextView) share.findViewById(R.id.taokouText)).getText().toString();
        assertEquals("3.99", text(share, R.id.maxBackFeeText));
        // The QR bitmap is decoded back to text, and it must equal the share text without its
        // leading label, so the code holds only the link part.
        assertEquals(text.substring("复制这条消息".length()), qrText(((BitmapDrawable) ((ImageView) share.findViewById(R.id.qrcodeImage)).getDrawable()).getBitmap()));

        // the poster (a shot of the QR layout) joins the two goods pictures, first and ticked
        RecyclerView grid = share.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> images = (BaseQuickAdapter<?, ?>) grid.getAdapter();
        // The grid starts with the two goods pictures, and the poster is added once its layout has
        // been captured, giving 3 items with the poster at index 0.
        waitFor("the poster", () -> images.getItemCount() == 3);
        ShareImageInfo poster = (ShareImageInfo) images.getItem(0);
        // An isSelect value of 1 means the poster starts ticked.
        assertEquals(1, poster.getIsSelect());
        assertTrue(new File(poster.getUrl()).length() > 0);

        waitFor("the grid", () -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        ImageGalleryActivity gallery = opened(share, ImageGalleryActivity.class);
        // Tapping grid position 1, the first goods picture, opens the gallery at "2/3": a 1-based
        // index out of the 3 grid images.
        assertTrue(shows(gallery, "2/3"));

        share.findViewById(R.id.copyTaoBtn).performClick();
        String copied = ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        assertTrue(copied, copied.startsWith("夏季雪纺碎花连衣裙女中长款\n【在售价】129.00元\n【券后价】39.90\n" + text));
        // The copy shows a confirm dialog, and its positive button starts the intent aimed at the
        // com.tencent.mm package with the copied text.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogPositiveButton).performClick();
        Intent wechat = shadowOf(share).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals(copied, wechat.getStringExtra(Intent.EXTRA_TEXT));

        // tick a goods picture too, then save both and share them to QQ
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.selectBtn).performClick();
        File shared = new File(RootFile.createImagePath(""));
        // The share image directory gets the poster and the two downloaded goods pictures, 3
        // files, before the save. The save then copies only the 2 ticked ones into
        // RootFile.getImagePath().
        waitFor("the poster and the two downloaded pictures", () -> shared.list() != null && shared.list().length == 3);
        share.findViewById(R.id.shareImageBtn).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.saveFileBtn).performClick();
        waitFor("the save", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("保存成功"));
        assertEquals(2, RootFile.getImagePath().listFiles().length);
        // (the pictures reach QQ through the system's media store, which this host lacks)
        menu.findViewById(R.id.qqFriend).performClick();
        // The share is rewarded on the server: the user's record gains an amount of 10.
        waitFor("the share reward", () -> server.userInfo(phone).contains("\"amount\":10"));
        waitFor("the share log", () -> server.logEvents().toString().contains("\"event\":\"shareItem\",\"params\":{\"pt\":1,\"goods_id\":\"600100000001\"}"));
    }
}
