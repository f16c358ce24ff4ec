package com.lorvinex.taogg;

import android.widget.TextView;

import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.AboutUsActivity;
import com.lorvinex.taogg.core.activities.SettingActivity;
import com.lorvinex.taogg.order.SwitchOrderActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** J20: the me tab shows the user's figures (user/center) and opens its privilege (user/getPurviewNavIcons) and tool entries. */
public class MeTabTest extends MeTabCase {

    @Test
    public void meTabShowsFiguresAndOpensEntries() {
        loginAs("13900040001");
        server.addOrder("13900040001", 600100000001L, 1234, 1);
        MainActivity main = meTab();
        waitFor("today's estimate", () -> "12.34".equals(text(main, R.id.prepareFeeText)));
        assertEquals("12.34", text(main, R.id.allFeeText));
        assertEquals("用户0001", text(main, R.id.tv_nickname));

        click(main.findViewById(R.id.purviewNavLayout), "我的订单");
        opened(main, SwitchOrderActivity.class);
        click(main.findViewById(R.id.utilsLayout), "设置");
        opened(main, SettingActivity.class);
        click(main.findViewById(R.id.utilsLayout), "关于我们");
        opened(main, AboutUsActivity.class);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
