package com.lorvinex.taogg;

import android.view.View;

import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.core.activities.ExchangeActivity;
import com.lorvinex.taogg.vip.VipActivity;
import com.lorvinex.taogg.vip.VipMoneyListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J26: the membership screen (尊享会员) from the me tab, for a non-member and for a member. */
public class VipTest extends MeTabCase {

    @Test
    public void nonMemberIsSentToRechargeAndACardDoesNotMakeAMember() {
        String phone = "13900045010";
        loginAs(phone);
        VipActivity vip = open(meTab(), R.id.goVipBtn, VipActivity.class);
        waitForText(vip, "您还不是会员，激活后享受专属特权");
        assertEquals("去充值激活会员", text(vip, R.id.bottomBtn));
        assertEquals(View.GONE, vip.findViewById(R.id.jfLayout).getVisibility());

        click(vip, R.id.bottomBtn);
        started(vip, ExchangeActivity.class);
        server.registerCardCode("J26-CARD-1", 2000, 30);
        request(l -> UserHttpManager.getInstance().exchange("J26-CARD-1", l));
        assertTrue(server.userInfo(phone).contains("\"amount\":2000"));
        assertTrue(server.userInfo(phone).contains("\"has_exchanged\":0"));
    }

    @Test
    public void memberSeesWhatTheVouchersSaved() {
        String phone = "13900045011";
        loginAs(phone);
        server.registerCardCode("J26-CARD-2", 2000, 30);
        request(l -> UserHttpManager.getInstance().exchange("J26-CARD-2", l));
        request(l -> GoodsHttpManager.getInstance().integralUse(600100000001L, "5", null, l));

        VipActivity vip = open(memberMeTab(phone), R.id.goVipBtn, VipActivity.class);
        waitForText(vip, "分享尊享特权，赚现金100元/个");
        assertEquals(View.VISIBLE, vip.findViewById(R.id.jfLayout).getVisibility());
        waitFor("the saved 5.00", () -> "5".equals(text(vip, R.id.moneyText1)));
        assertEquals(".00", text(vip, R.id.moneyText2));

        VipMoneyListActivity list = open(vip, R.id.vipMoneyListBtn, VipMoneyListActivity.class);
        waitForText(list, "夏季雪纺碎花连衣裙女中长款");
        assertEquals("5.00", text(list, R.id.allMoneyText));
    }
}
