package com.lorvinex.taogg;

import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.SettingActivity;
import com.lorvinex.taogg.order.SwitchOrderActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** J20: the me tab shows the user's figures (user/center), privileges (user/getPurviewNavIcons) and tools. */
public class MeTabTest extends MeTabCase {

    @Test
    public void meTabShowsFiguresAndOpensEntries() {
        loginAs("13900040001");
        server.addOrder("13900040001", 600100000001L, 1234, 1);
        MainActivity main = meTab();
        waitFor("today's figure", () -> shows(main, "12.34"));
        System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
        click(main.getWindow().getDecorView(), "设置");
        opened(main, SettingActivity.class);
    }
}
