/*
 * Exercises the voucher screen, which vouchers reaches by opening the membership screen for a
 * member and then its points area. One test rejects an unknown card code, redeems a registered
 * one, spends part of the balance and checks both entries in the history. The other checks that
 * the rating reward is granted once, and that sharing closes the screen and switches the main menu
 * to the coupon store.
 */
package com.lorvinex.taogg;

import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.ExchangeActivity;
import com.lorvinex.taogg.core.activities.RiverActivity;
import com.lorvinex.taogg.home.QuanActivity;
import com.lorvinex.taogg.vip.VipActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Vouchers (抵用券), reached by a member from the me tab through the membership screen. */
public class VoucherTest extends MeTabCase {

    @Test
    public void cardCodeIsExchangedAndShowsInHistory() {
        QuanActivity quan = vouchers("13900045001");
        // The starting 20.00 points and their expiry are what the member has before any exchange.
        waitFor("the points", () -> "20.00".equals(text(quan, R.id.jifenText)));
        assertEquals("有效期至：" + LocalDate.now().plusDays(30), text(quan, R.id.timeText));
        ExchangeActivity exchange = open(quan, R.id.rechageJfBtn, ExchangeActivity.class);
        type(exchange, R.id.inputCard, "UNKNOWN-CARD");
        click(exchange, R.id.exchangeBtn);
        waitForToast("兑换码无效");

        // The value 5000 later appears as +50.00 in the history, the same hundredths scale the
        // membership card uses.
        server.registerCardCode("VOUCHER-CARD-1", 5000, 30);
        type(exchange, R.id.inputCard, "VOUCHER-CARD-1");
        click(exchange, R.id.exchangeBtn);
        confirm("兑换成功");
        // A successful exchange finishes the exchange screen.
        assertTrue(exchange.isFinishing());
        // Spending 12.50 produces the history row checked below, with 使用 and -12.50.
        request(l -> GoodsHttpManager.getInstance().useForPdd(600100000004L, "12.50", l));
        RiverActivity river = open(quan, R.id.jifenListBtn, RiverActivity.class);
        waitForText(river, "+50.00");
        assertTrue(shows(river, "使用") && shows(river, "-12.50"));
    }

    @Test
    public void ratingRewardsOnceAndSharingLeadsToTheStore() {
        QuanActivity quan = vouchers("13900045002");
        click(quan, R.id.goAppStore);
        waitFor("the rating reward", () -> AppConfig.getLoginAccount().getHas_fiveStar() == 1);
        // This second tap comes after the flag is set; the frequency check below shows it added no
        // second +3.00 entry.
        click(quan, R.id.goAppStore);
        RiverActivity river = open(quan, R.id.jifenListBtn, RiverActivity.class);
        waitForText(river, "+3.00");
        assertEquals(1, Collections.frequency(texts(river.getWindow().getDecorView()), "+3.00"));

        click(quan, R.id.goShareBtn);
        assertTrue(quan.isFinishing());
        // getMenuId is static, so it still reports the tab that sharing chose even though quan is
        // finishing.
        assertEquals(R.id.tab_coupon_store, MainActivity.getMenuId());
    }

    private static QuanActivity vouchers(String phone) {
        VipActivity vip = open(memberMeTab(phone), R.id.goVipBtn, VipActivity.class);
        return open(vip, R.id.jfLayout, QuanActivity.class);
    }
}
