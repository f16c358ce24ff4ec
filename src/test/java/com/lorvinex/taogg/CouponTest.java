/*
 * Drives the coupon flow against the test server. A goods detail page is opened from the home
 * feed, and coupon taps are followed through the platform auth dialog, the reward dialog and a
 * card-code top-up. Each outbound link is then checked, along with the amount the server leaves on
 * the user. Each test uses its own phone number, so the server-side amounts of one never affect
 * the other.
 */
package com.lorvinex.taogg;

import android.app.Activity;

import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.ExchangeActivity;
import com.lorvinex.taogg.core.activities.HtmlWebActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.detail.TaoBaoAuthDialog;
import com.lorvinex.taogg.widget.dialog.SaleDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Taking a goods' coupon (领券) spends the user's points (抵用券) and opens the coupon link. */
public class CouponTest extends GoodsTestCase {

    @Test
    public void couponNeedsTaobaoAuthAndPointsThenOpensTheCouponLink() {
        String phone = "13900030002";
        // The same id is later asserted on the server as tb_uid, so authorising takes it from this
        // property; the finally block clears it so it does not carry over into other tests.
        System.setProperty("alibc.user.id", "2200000030002");
        try {
            GoodsInfoActivity detail = tapGoods(home(phone), 0);
            waitForText(detail, "花语女装店");
            detail.findViewById(R.id.couponLayout).performClick();
            TaoBaoAuthDialog auth = (TaoBaoAuthDialog) ShadowDialog.getLatestDialog();
            auth.findViewById(R.id.dialogPositiveButton).performClick();
            // The first coupon tap only authorises, and the toast asks for a second tap; the step
            // below makes that tap and meets the no-points path.
            waitForToast("授权成功，请重新点击兑换");
            assertTrue(server.userInfo(phone).contains("\"tb_uid\":2200000030002"));

            // no points: the server's reward dialog leads to topping up with a card code
            detail.findViewById(R.id.couponLayout).performClick();
            waitFor("the reward dialog", () -> ShadowDialog.getLatestDialog() instanceof SaleDialog);
            ShadowDialog.getLatestDialog().findViewById(R.id.imageView).performClick();
            started(detail, ExchangeActivity.class);
            // Topping up 2500 and then taking the coupon of 20 leaves the 500 asserted below, so
            // the coupon spends 2000 of the amount.
            server.registerCardCode("TG-30002", 2500, 30);
            request(l -> UserHttpManager.getInstance().exchange("TG-30002", l));

            // With the amount now topped up, the coupon-buy entry opens the goods link carrying
            // its coupon value.
            detail.findViewById(R.id.menuCouponBuyLayout).performClick();
            assertEquals("https://item.taobao.com/item.htm?id=600100000001&coupon=20", link(detail));
            assertTrue(server.userInfo(phone).contains("\"amount\":500"));
            // The jump event is polled with waitFor rather than asserted at once, since it may
            // reach the server's log after the click returns.
            waitFor("the link jump log", () -> server.logEvents().toString().contains("\"event\":\"linkJump\",\"params\":{\"goods_title\":\"夏季雪纺碎花连衣裙女中长款\""));
        } finally {
            System.clearProperty("alibc.user.id");
        }
    }

    @Test
    public void jdAndPddGoodsOpenTheirPagesAndCouponsSpendTheirAmount() {
        String phone = "13900030003";
        MainActivity main = home(phone);
        // 5300 covers both coupons below exactly: 50 on the JD goods and 3 on the PDD goods take
        // 5000 and 300, which is why the final check expects an amount of 0.
        server.registerCardCode("TG-30003", 5300, 30);
        request(l -> UserHttpManager.getInstance().exchange("TG-30003", l));

        GoodsInfoActivity jd = tapGoods(main, 4);
        waitForText(jd, "京东价 ");
        // viewing the goods opens its page (and spends nothing: see the amount left at the end)
        jd.findViewById(R.id.btn_view_detail).performClick();
        assertEquals("https://item.m.jd.com/product/600100000005.html", link(jd));
        jd.findViewById(R.id.couponLayout).performClick();
        assertEquals("https://item.jd.com/600100000005.html?coupon=50", link(jd));

        GoodsInfoActivity pdd = tapGoods(main, 3);
        waitForText(pdd, "拼多多 ");
        // This coupon opens inside the in-app web screen, so its link is read from the url extra
        // rather than through link().
        pdd.findViewById(R.id.couponLayout).performClick();
        assertEquals("https://mobile.yangkeduo.com/goods.html?goods_id=600100000004&coupon=3",
                started(pdd, HtmlWebActivity.class).getStringExtra("url"));
        assertTrue(server.userInfo(phone).contains("\"amount\":0"));
    }

    /** The link of the page the app opened next. */
    private static String link(Activity from) {
        // The predicate accepts only a started intent that carries a data URI, and that intent's
        // data string is returned as the link.
        return started(from, "a page", i -> i.getDataString() != null).getDataString();
    }
}
