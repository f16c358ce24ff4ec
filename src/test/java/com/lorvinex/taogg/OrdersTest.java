/*
 * Opens the rebate order list from the me tab and checks its tabs and its filter against orders
 * held by the server. One test narrows a fresh user's own orders to one platform; the other shows
 * a seed user's fans' orders, first all of them and then only the settled ones. titles tells
 * listed orders apart from other text by keeping the rows whose text starts with two spaces.
 */
package com.lorvinex.taogg;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.order.SwitchOrderActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Rebate orders from the me tab: my / fans tabs, state tabs, the platform filter, an order opens its goods. */
public class OrdersTest extends MeTabCase {

    /**
     * Titles the server gives for the goods ordered below; SILK's item is the only JD order.
     */
    private static final String DRESS = "夏季雪纺碎花连衣裙女中长款";
    private static final String SILK = "真丝印花连衣裙收腰显瘦";
    private static final String SHIRT = "冰丝宽松T恤女学生韩版";

    @Test
    public void myOrdersFilteredByPlatformOpenTheirGoods() {
        loginAs("13900040020");
        // Three orders for this user, each for different goods with its own amount and last
        // argument.
        server.addOrder("13900040020", 600100000001L, 1200, 1);
        server.addOrder("13900040020", 600100000005L, 3600, 2);
        server.addOrder("13900040020", 600100000004L, 990, 0);
        MainActivity main = meTab();
        main.findViewById(R.id.order_river).performClick();
        SwitchOrderActivity orders = opened(main, SwitchOrderActivity.class);
        // Waits until all three rows are listed before checking which ones they are.
        waitFor("my orders", () -> titles(orders.getWindow().getDecorView()).size() == 3);
        assertTrue(titles(orders.getWindow().getDecorView()).containsAll(List.of(DRESS, SILK, SHIRT)));

        click(orders.getWindow().getDecorView(), "筛选");
        click(orders.findViewById(R.id.menuLayout), "京东");
        waitFor("the JD orders", () -> titles(orders.getWindow().getDecorView()).equals(List.of(SILK)));
        // Choosing a platform also closes the filter menu.
        assertEquals(View.GONE, orders.findViewById(R.id.menuLayout).getVisibility());

        ((RecyclerView) orders.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        Intent goods = started(orders, GoodsInfoActivity.class);
        assertEquals(600100000005L, ((GoodsInfo) goods.getSerializableExtra("extraGoodsInfo")).getItem_id());
    }

    @Test
    public void fansTabAndStateTabsListTheirOwnOrders() {
        loginAs("13800000001"); // seed user with fans (read only)
        MainActivity main = meTab();
        main.findViewById(R.id.order_river).performClick();
        SwitchOrderActivity orders = opened(main, SwitchOrderActivity.class);
        // The seed user's own four orders load first, before the fans tab is chosen.
        waitFor("my orders", () -> titles(orders.getWindow().getDecorView()).size() == 4);
        click(orders.getWindow().getDecorView(), "粉丝订单");
        waitFor("the fans' orders, newest first", () -> titles(orders.getWindow().getDecorView()).equals(List.of(
                "特级明前龙井茶叶250g", "玻尿酸补水面膜20片", "不粘锅炒锅家用", "手机壳防摔透明硅胶")));
        // Pager fragments are tagged android:switcher: followed by the container id and the item
        // id; here the item id is the fans tab's view id.
        Fragment fans = orders.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fragmentContent + ":" + R.id.fansOrderText);
        click(fans.getView(), "已结算");
        // Index 2 of the fans fragment's inner pager is the settled tab.
        waitFor("the settled fans' orders", () -> titles(fans.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":2").getView())
                .equals(List.of("玻尿酸补水面膜20片", "手机壳防摔透明硅胶")));
    }

    /** Titles of the orders listed in the view. */
    private static List<String> titles(View root) {
        List<String> out = new ArrayList<>();
        for (String t : texts(root)) {
            // Only rows whose text starts with two spaces count as titles; "  真丝印花连衣裙收腰显瘦" is
            // added as the trimmed "真丝印花连衣裙收腰显瘦".
            if (t.startsWith("  ")) out.add(t.trim());
        }
        return out;
    }
}
