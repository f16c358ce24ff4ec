/*
 * Covers the membership screen opened from the me tab, for a user who is not a member and for one
 * who is. The first test redeems a card code through the recharge button, then checks the member
 * text, the points and an expiry 30 days out. The second records a voucher use, then checks the
 * savings figures and the bill list. The third fills more than one bill page, asks for the next
 * page while the network reads as absent, and checks that a later tap still loads the rest. Each
 * test uses its own phone number.
 */
package com.lorvinex.taogg;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.ExchangeActivity;
import com.lorvinex.taogg.vip.VipActivity;
import com.lorvinex.taogg.vip.VipMoneyListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.time.LocalDate;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The membership screen (尊享会员) from the me tab, for a non-member and for a member. */
public class VipTest extends MeTabCase {

    @Test
    public void nonMemberBecomesAMemberByACardFromRecharge() {
        String phone = "13900045010";
        loginAs(phone);
        MainActivity main = meTab();
        VipActivity vip = open(main, R.id.goVipBtn, VipActivity.class);
        waitForText(vip, "您还不是会员，激活后享受专属特权");
        assertEquals("去充值激活会员", text(vip, R.id.bottomBtn));
        // A non-member has no points area; memberSeesWhatTheVouchersSaved expects the same view to
        // be visible.
        assertEquals(View.GONE, vip.findViewById(R.id.jfLayout).getVisibility());

        // The card value 2000 later shows as 20.00 points, so amounts are in hundredths, and its
        // 30 days show up as an expiry of today plus 30.
        server.registerCardCode("VIP-CARD-1", 2000, 30);
        ExchangeActivity exchange = open(vip, R.id.bottomBtn, ExchangeActivity.class);
        type(exchange, R.id.inputCard, "VIP-CARD-1");
        click(exchange, R.id.exchangeBtn);
        confirm("兑换成功");
        // The stored login account is updated only after the exchange completes; waiting for
        // has_exchanged to reach 1 keeps the screen opened next from reading the old state.
        waitFor("the membership", () -> AppConfig.getLoginAccount().getHas_exchanged() == 1);
        // A fresh VipActivity is opened from main instead of reusing vip, so it loads the
        // membership as it now stands.
        VipActivity member = open(main, R.id.goVipBtn, VipActivity.class);
        assertEquals("分享尊享特权，赚现金100元/个", text(member, R.id.bottomBtn));
        waitFor("the points", () -> "20.00".equals(text(member, R.id.jfText)));
        assertEquals(LocalDate.now().plusDays(30) + " 到期", text(member, R.id.jfTime));
    }

    @Test
    public void memberSeesWhatTheVouchersSaved() {
        MainActivity main = memberMeTab("13900045011");
        // A single use of 5 against one goods id gives the saved total that the screen below must
        // show.
        request(l -> GoodsHttpManager.getInstance().integralUse(600100000001L, "5", null, l));

        VipActivity vip = open(main, R.id.goVipBtn, VipActivity.class);
        waitForText(vip, "分享尊享特权，赚现金100元/个");
        assertEquals(View.VISIBLE, vip.findViewById(R.id.jfLayout).getVisibility());
        waitFor("the saved 5.00", () -> "5".equals(text(vip, R.id.moneyText1)));
        // The amount is split into an integer view and a decimal view, so 5.00 reads as "5" and
        // then ".00".
        assertEquals(Arrays.asList("累计节省(元)", "5", ".00", "收益明细"), texts(vip.findViewById(R.id.vipLogLayout)));

        VipMoneyListActivity list = open(vip, R.id.vipMoneyListBtn, VipMoneyListActivity.class);
        waitForText(list, "夏季雪纺碎花连衣裙女中长款");
        assertEquals("5.00", text(list, R.id.allMoneyText));
    }

    @Test
    public void billPageThatFailedOfflineIsAskedForAgain() {
        MainActivity main = memberMeTab("13900045012");
        // 21 uses are one more than the first page's 20 rows, so a second page holds exactly one
        // row.
        for (int i = 0; i < 21; i++) {
            request(l -> GoodsHttpManager.getInstance().integralUse(600100000001L, "0.5", null, l));
        }
        VipActivity vip = open(main, R.id.goVipBtn, VipActivity.class);
        waitForText(vip, "分享尊享特权，赚现金100元/个");
        VipMoneyListActivity list = open(vip, R.id.vipMoneyListBtn, VipMoneyListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor("the first page", () -> rows.getAdapter().getItemCount() == 20);

        ConnectivityManager manager = (ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that the same connection can be restored after the
        // offline tap.
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(manager);
        // With no active network the first tap on moneyBtn cannot fetch; the second tap, made
        // after the network is restored, must ask for that page again.
        net.setActiveNetworkInfo(null);
        click(list, R.id.moneyBtn);
        net.setActiveNetworkInfo(online);
        click(list, R.id.moneyBtn);
        // Stops once the count leaves 20 or the more button is hidden, and the assertion below
        // then requires 21: the one row of page two added to the first 20.
        waitFor("the next page", () -> rows.getAdapter().getItemCount() != 20 || !list.findViewById(R.id.moneyBtn).isShown());
        assertEquals(21, rows.getAdapter().getItemCount());
    }
}
