/*
 * Tests the wallet reached from the me tab. Orders are added on the server for a phone before the
 * wallet opens, and the fragment at index 0 supplies the personal income figures. The first test
 * is sent to bind Alipay before it can withdraw, then checks amount validation and the withdrawal
 * log. The second recreates the wallet and checks that the fans page still shows its own figures.
 * The third changes the bound account and withdraws only the income from settled orders.
 */
package com.lorvinex.taogg;

import android.view.View;

import com.lorvinex.taogg.Volleyhttp.VipHttpManager;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.MyBasicActivity;
import com.lorvinex.taogg.wallet.BindAlipayActivity;
import com.lorvinex.taogg.wallet.WalletActivity;
import com.lorvinex.taogg.wallet.WalletListActivity;
import com.lorvinex.taogg.wallet.WithDrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The wallet from the me tab — income dashboard, Alipay binding, withdrawals and their log. */
public class WalletTest extends MeTabCase {

    @Test
    public void settledIncomeIsWithdrawnToANewlyBoundAlipay() {
        String phone = "13900045040";
        loginAs(phone);
        // One order of 1000 with status 2 shows up as 10.00 and as a ￥10.00 balance, so amounts
        // are in hundredths and status 2 counts toward what can be withdrawn.
        server.addOrder(phone, 600100000001L, 1000, 2);
        WalletActivity wallet = open(meTab(), R.id.walletBtn, WalletActivity.class);
        // Fragment 0 is the personal dashboard, and its view holds the figures read below.
        View mine = wallet.getSupportFragmentManager().getFragments().get(0).getView();
        waitFor("the dashboard", () -> "1".equals(text(mine, R.id.allMonthPayNumText)));
        assertEquals("10.00", text(mine, R.id.allMonthAmountPreFeeText));
        waitFor("the points", () -> "0.00".equals(text(wallet, R.id.prepareFeeText)));
        // The points row is reached by going two parents up from the value view; the list follows
        // the on-screen order of label, hint, value and button.
        assertEquals(Arrays.asList("我的积分", " ? ", "0.00", "提现"),
                texts((View) wallet.findViewById(R.id.prepareFeeText).getParent().getParent()));

        WithDrawActivity unbound = open(wallet, R.id.withDrawBtn, WithDrawActivity.class);
        // With no bound account, the withdraw screen asks first and then starts MyBasicActivity
        // with EXTRA_BIND_ALIPAY set to true.
        confirm("请先绑定提现支付宝账号");
        assertTrue(started(unbound, MyBasicActivity.class).getBooleanExtra(MyBasicActivity.EXTRA_BIND_ALIPAY, false));
        // Binding goes straight through the HTTP manager instead of the screen, and a new
        // WithDrawActivity is opened so that it loads the bound state.
        request(l -> VipHttpManager.getInstance().setAlipay("王五", "wangwu@example.com", l));
        WithDrawActivity withdraw = open(wallet, R.id.withDrawBtn, WithDrawActivity.class);
        waitFor("the bound account's balance", () -> "已绑定".equals(text(withdraw, R.id.inputAlipay))
                && shows(withdraw, "可提现余额 ￥10.00"));

        // The three inputs take three paths: "." is not an amount, 20 is more than the 10.00
        // balance, and 2.10 is accepted.
        type(withdraw, R.id.inputMoney, ".");
        click(withdraw, R.id.confimBtn);
        waitForToast("请输入正确的提现金额");
        type(withdraw, R.id.inputMoney, "20");
        click(withdraw, R.id.confimBtn);
        waitForToast("可提现余额不足");
        type(withdraw, R.id.inputMoney, "2.10");
        click(withdraw, R.id.confimBtn);
        waitForToast("提现成功");
        assertTrue(withdraw.isFinishing());

        WalletListActivity log = open(wallet, R.id.btn_right_text_menu, WalletListActivity.class);
        // The new withdrawal is listed as ￥2.10元 with the status 处理中.
        waitForText(log, "￥2.10元");
        assertTrue(texts(log.getWindow().getDecorView()).contains("处理中"));
    }

    @Test
    public void recreatedWalletKeepsTheFansPageOnTheFansFigures() {
        String phone = "13900045042";
        loginAs(phone);
        server.addOrder(phone, 600100000001L, 1000, 2);
        MainActivity main = meTab();
        click(main, R.id.walletBtn);
        // The click only records the start intent; building from that intent gives the activity
        // the same extras as the real launch, and it is then recreated.
        ActivityController<WalletActivity> wallet = Robolectric.buildActivity(WalletActivity.class, started(main, WalletActivity.class)).setup();
        wallet.recreate();
        // After recreation the page fragment is found by the ViewPager tag android:switcher:<pager
        // id>:<position>, where position 1 is the fans page.
        View fans = wallet.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView();
        waitFor("the fans' dashboard", () -> !text(fans, R.id.allMonthPayNumText).isEmpty());
        // The fans page shows 0 orders although this phone has one, which shows it did not take
        // the personal figures.
        assertEquals("0", text(fans, R.id.allMonthPayNumText));
    }

    @Test
    public void boundAlipayIsChangedAndOnlySettledIncomeIsWithdrawn() {
        String phone = "13900045041";
        loginAs(phone);
        server.addOrder(phone, 600100000002L, 800, 2);
        server.addOrder(phone, 600100000003L, 500, 1);
        request(l -> VipHttpManager.getInstance().setAlipay("张三", "zhangsan@example.com", l));
        WalletActivity wallet = open(meTab(), R.id.walletBtn, WalletActivity.class);
        View mine = wallet.getSupportFragmentManager().getFragments().get(0).getView();
        // The two orders total 8.00 + 5.00 = 13.00, but only the status-2 order's 8.00 appears in
        // allMonthAmountPreFeeText and in the balance.
        waitFor("the dashboard", () -> "13.00".equals(text(mine, R.id.allMonthPreFeeText)));
        assertEquals("8.00", text(mine, R.id.allMonthAmountPreFeeText));

        WithDrawActivity withdraw = open(wallet, R.id.withDrawBtn, WithDrawActivity.class);
        waitForText(withdraw, "可提现余额 ￥8.00");
        assertEquals("到账记录", text(withdraw, R.id.title1));
        waitForText(withdraw, "订单结算：纯棉短袖T恤女宽松百搭上衣");

        BindAlipayActivity bind = open(withdraw, R.id.changeBtn, BindAlipayActivity.class);
        assertEquals("zhangsan@example.com", text(bind, R.id.inputAlipay));
        // A name made of a single space is rejected with 请输入姓名.
        type(bind, R.id.inputName, " ");
        click(bind, R.id.confimBtn);
        waitForToast("请输入姓名");
        type(bind, R.id.inputName, "张三丰");
        type(bind, R.id.inputAlipay, "zsf@example.com");
        click(bind, R.id.confimBtn);
        waitForToast("修改成功");
        // The server's user record is read directly to confirm the new account was saved.
        assertTrue(server.userInfo(phone).contains("\"alipay_account\":\"zsf@example.com\""));
        // Hands the bind screen's result to withdraw, as the system does when the bind screen
        // finishes.
        returnResult(bind, withdraw);

        // The withdraw-all button fills in the full 8.00, and after the withdrawal available_money
        // drops to 0.
        click(withdraw, R.id.allWithDrawBtn);
        assertEquals("8.00", text(withdraw, R.id.inputMoney));
        click(withdraw, R.id.confimBtn);
        waitForToast("提现成功");
        assertTrue(server.userInfo(phone).contains("\"available_money\":0"));
    }
}
