/*
 * Checks the goods detail screen against what the test server holds. The tests cover the fields,
 * seller scores, review count, pictures and similar goods shown after a feed tap. They also cover
 * a campaign banner shown once among the pictures, the full review list, and goods opened by id
 * through a link, including an unknown id. Each test reaches its screen through the base helpers
 * and waits for server-loaded text before asserting.
 */
package com.lorvinex.taogg;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.detail.CommentActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.FloatDlg;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.utils.InvokeControler;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Goods detail and reviews, from a tap on a home feed goods row. */
public class GoodsDetailTest extends GoodsTestCase {

    @Test
    public void detailShowsTheGoodsTheServerHolds() {
        MainActivity main = home("13900030001");
        GoodsInfoActivity detail = tapGoods(main, 0);
        // goods/getTbItemDetail: seller and its scores (from the three reviews: 5, 4 and 2 stars), first review, pictures
        waitForText(detail, "花语女装店");
        waitForText(detail, "为你推荐");
        // Both scores, 3.7, are the mean of the three reviews: (5 + 4 + 2) / 3 = 3.67, shown to
        // one decimal.
        for (String text : new String[]{"夏季雪纺碎花连衣裙女中长款", "淘宝价 ", "￥39.90", "￥129.00", "已售8532", "20元优惠券",
                "宝贝描述  3.7", "物流服务  3.7", "(3)", "面料很舒服，版型好看", "收藏"}) {
            assertTrue(text, shows(detail, text));
        }
        // The detail image layout holds one view per detail picture, two for this goods.
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.imageDetailLayout)).getChildCount());
        // goods/recommendListByKey: goods of the same category, not the goods itself
        ViewGroup similar = detail.findViewById(R.id.recyclerView);
        // The row texts are joined so that contains can match a title inside any row's text.
        assertTrue(String.join("|", texts(similar)).contains("法式复古方领泡泡袖连衣裙"));
        assertFalse(String.join("|", texts(similar)).contains("夏季雪纺碎花连衣裙女中长款"));
        // The server's event log is read as a string, and the event must carry the title and then
        // the id in that order.
        waitFor("the view log", () -> server.logEvents().toString().contains("\"event\":\"view_goods\",\"params\":{\"goods_title\":\"夏季雪纺碎花连衣裙女中长款\",\"goods_id\":\"600100000001\""));
    }

    /** Goods handed over with a campaign banner show it once among their pictures, also after the detail's override. */
    @Test
    public void campaignBannerShowsOnceAmongThePictures() {
        MainActivity main = home("13900030001");
        GoodsInfo goods = new GoodsInfo();
        goods.setItem_id(600100000001L);
        goods.setTitle("夏季雪纺碎花连衣裙女中长款");
        // The handed-over goods carry exactly one small picture, so with the banner the pager
        // should hold two pages.
        goods.setSmall_images(new ArrayList<>(List.of(server.getBaseUrl() + "goods.png")));
        FloatDlg banner = new FloatDlg();
        banner.setImg(server.getBaseUrl() + "banner.png");
        goods.setDetail_banner_happy11(banner);
        GoodsInfoActivity detail = Robolectric.buildActivity(GoodsInfoActivity.class,
                new Intent(main, GoodsInfoActivity.class).putExtra("extraGoodsInfo", goods)).setup().get();
        // Waiting for the seller name ensures the server's detail has replaced the handed-over
        // goods before the pictures are counted.
        waitForText(detail, "花语女装店");
        ViewPager pager = detail.findViewById(R.id.pager_goods_image);
        // Moving one page on from the first picture must read 2/2; a banner added twice would make
        // the total 3.
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        assertEquals("2/2", text(detail, R.id.tv_image_indicator));
    }

    @Test
    public void reviewsListTheServersRatesOfTheGoods() {
        GoodsInfoActivity detail = tapGoods(home("13900030001"), 0);
        waitForText(detail, "(3)");
        // The review row opens the full list, whose header repeats the count of 3 seen on the
        // detail.
        detail.findViewById(R.id.commentLayout).performClick();
        CommentActivity comments = opened(detail, CommentActivity.class);
        waitForText(comments, "全部评价(3)");
        for (String text : new String[]{"面料很舒服，版型好看", "颜色和图片一样，值这个价", "7天后追评：穿了一周没有起球", "尺码偏小，建议拍大一码"}) {
            assertTrue(text, shows(comments, text));
        }
    }

    @Test
    public void goodsKnownOnlyByIdAreFetchedAndUnknownOnesRefused() {
        MainActivity main = home("13900030001");
        // a link names the goods by id only; this one has no coupon, so its buy button tells the commission
        InvokeControler.InvokeTTKVOD(main, Uri.parse("taogg://taogg.com?res=home&page=goods_detail&source=600111000003&dg_platform=1"), false);
        GoodsInfoActivity detail = opened(main, GoodsInfoActivity.class);
        waitForText(detail, "美白面膜15片装");
        waitForText(detail, "美肌小屋");
        assertTrue(shows(detail, "￥29.90"));
        assertTrue(shows(detail, "赚￥2.99\n立即购买"));
        // An id the server does not know still opens the detail screen, which then reports it with
        // a toast.
        InvokeControler.InvokeTTKVOD(main, Uri.parse("taogg://taogg.com?res=home&page=goods_detail&source=600199999999&dg_platform=1"), false);
        opened(main, GoodsInfoActivity.class);
        waitForToast("未找到该商品");
    }
}
