package com.lorvinex.taogg;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvinex.taogg.brand.BrandActivity;
import com.lorvinex.taogg.brand.BrandInfo;
import com.lorvinex.taogg.brand.BrandInfoActivity;
import com.lorvinex.taogg.cate.CateListActivity;
import com.lorvinex.taogg.cate.ChildCateListActivity;
import com.lorvinex.taogg.core.LauncherActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.entity.TimeTickData;
import com.lorvinex.taogg.home.BlockListActivity;
import com.lorvinex.taogg.home.NewGuyActivity;
import com.lorvinex.taogg.home.PlatformActivity;
import com.lorvinex.taogg.home.TickBuyUtils;
import com.lorvinex.taogg.time_tick.TimeTickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5-J10: the store tab's feed, category pages and the channels, brand, flash-sale and new-user screens it opens. */
public class StoreTest extends AppTestCase {

    /** J5: the home feed shows home/indexCombine's parts, pages through bestChosenGoodsList, goes top, opens goods. */
    @Test
    public void homeFeedShowsIndexCombineAndPages() {
        MainActivity main = openStore();
        View home = page(main, 0);
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        JsonObject d = api("c=home&a=indexCombine");
        expect("the first page", names(d.getAsJsonObject("best_chosen_goods_list").getAsJsonArray("data"), "title"), feed);
        settle();
        assertEquals(d.getAsJsonArray("banner").size(), ((ViewPager) home.findViewById(R.id.banner_pager)).getAdapter().getCount());
        assertEquals(names(d.getAsJsonArray("nav_icons"), "title"), texts(home.findViewById(R.id.navLayout)));
        JsonObject sale = d.getAsJsonObject("seckill_purview");
        View tick = home.findViewById(R.id.tickLayout);
        assertEquals(sale.getAsJsonObject("time_title").get("current").getAsString(), text(tick, R.id.curTimeText));
        assertEquals(names(sale.getAsJsonArray("goods"), "title"), titles(tick.findViewById(R.id.tickRecyclerView)));
        String[] hms = (text(tick, R.id.hourText) + text(tick, R.id.minText) + text(tick, R.id.secText)).split(":");
        int left = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
        assertTrue(left + " s shown", Math.abs(sale.get("time_span").getAsInt() - left) < 10);
        RecyclerView grid = home.findViewById(R.id.banner11Adlayout).findViewById(R.id.recyclerView);
        assertEquals(d.getAsJsonArray("banner_11").get(0).getAsJsonObject().getAsJsonArray("body").size(), grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        assertEquals(3, next(main, BlockListActivity.class).getIntExtra(BlockListActivity.EXTRA_TYPE, 0));

        List<String> all = titles(feed);
        all.addAll(names(api("c=home&a=bestChosenGoodsList&page=2&pagesize=20").getAsJsonArray("data"), "title"));
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        expect("the second page", all, feed);
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        settle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.loadEndView).getVisibility());
        feed.findViewHolderForAdapterPosition(all.size()).itemView.performClick();
        GoodsInfo opened = (GoodsInfo) next(main, GoodsInfoActivity.class).getSerializableExtra(GoodsInfoActivity.EXTRA_GOODS_INFO);
        assertEquals(all.get(all.size() - 1), opened.getTitle());
        View goTop = home.findViewById(R.id.goTopBtn);
        assertEquals(View.VISIBLE, goTop.getVisibility());
        goTop.performClick();
        settle();
        assertEquals(View.GONE, goTop.getVisibility());
        assertEquals(0, ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** J6: a category tab pages and sorts categroy/list15; its subcategory and the category list open sorted child lists. */
    @Test
    public void categoryPagesPageSortAndOpenSubcategories() {
        MainActivity main = openStore();
        View store = main.getSupportFragmentManager().getFragments().get(0).getView();
        click(store, "美妆");
        View page = page(main, ((ViewPager) store.findViewById(R.id.view_pager)).getCurrentItem());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        String query = "c=categroy&a=list15&cat=5&pagesize=20";
        List<String> all = goods(query + "&page=1");
        expect("美妆 page 1", all, list);
        all.addAll(goods(query + "&page=2"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        expect("美妆 page 2", all, list);
        click(page, "价格");
        expect("price ascending", goods(query + "&page=1&sort=price_asc"), list);
        click(page, "价格");
        expect("price descending", goods(query + "&page=1&sort=price_desc"), list);

        click(page, "护肤");
        Activity child = startedFrom(main, ChildCateListActivity.class);
        assertTrue(texts(child.getWindow().getDecorView()).contains("护肤"));
        RecyclerView childList = child.findViewById(R.id.recyclerView);
        expect("护肤", goods(query + "&scat=501&page=1"), childList);
        click(child.getWindow().getDecorView(), "销量");
        expect("护肤 by sales", goods(query + "&scat=501&page=1&sort=total_sales_desc"), childList);

        store.findViewById(R.id.cateBtn).performClick();
        Activity cates = startedFrom(main, CateListActivity.class);
        assertEquals(List.of("护肤", "彩妆"), texts(cates.findViewById(R.id.listLayout)));
        click(cates.getWindow().getDecorView(), "女装");
        click(cates.findViewById(R.id.listLayout), "T恤");
        Activity tees = startedFrom(cates, ChildCateListActivity.class);
        expect("T恤", goods("c=categroy&a=list15&cat=1&scat=102&pagesize=20&page=1"), tees.findViewById(R.id.recyclerView));
    }

    /** J7: platform and block channels show their server tabs and lists; the block sort bar re-sorts. */
    @Test
    public void channelsShowServerTabsAndSortedLists() {
        MainActivity main = openStore();
        View home = page(main, 0);
        expect("the feed", goods("c=home&a=bestChosenGoodsList&page=1&pagesize=20"), home.findViewById(R.id.recyclerView));
        settle();
        click(home, "京东");
        PlatformActivity jd = startedLate(main, PlatformActivity.class);
        List<String> tabs = names(api("c=jd&a=getCategory").getAsJsonArray("cate"), "name");
        waitFor("the JD tabs", () -> texts(jd.findViewById(R.id.tab_category)).equals(tabs));
        View jdPage = fragment(jd, 0);
        expect("JD 精选", goods("c=jd&a=categoryList&cat=0&page=1&pagesize=20"), jdPage.findViewById(R.id.recyclerView));
        assertEquals(View.GONE, jdPage.findViewById(R.id.sortLayout).getVisibility());

        click(home, "大额券");
        BlockListActivity big = startedLate(main, BlockListActivity.class);
        View bigPage = fragment(big, 0);
        RecyclerView list = bigPage.findViewById(R.id.recyclerView);
        String query = "c=block&a=getBigCouponList&cat=0&page=1&pagesize=20";
        expect("big coupons", goods(query), list);
        click(bigPage, "价格");
        expect("big coupons by price", goods(query + "&sort=price_asc"), list);
        click(bigPage, "销量");
        expect("big coupons by sales", goods(query + "&sort=total_sales_desc"), list);
    }

    /** J8: 品牌清仓 lists block/getBrandGoods; a brand opens its goods from block/getGoodsByBrandid. */
    @Test
    public void brandClearanceOpensABrandsGoods() {
        MainActivity main = openStore();
        View home = page(main, 0);
        expect("the feed", goods("c=home&a=bestChosenGoodsList&page=1&pagesize=20"), home.findViewById(R.id.recyclerView));
        settle();
        click(home, "品牌清仓");
        BrandActivity brands = startedFrom(main, BrandActivity.class);
        JsonArray data = api("c=block&a=getBrandGoods").getAsJsonArray("data");
        RecyclerView list = brands.findViewById(R.id.recyclerView);
        expect("the brands", names(data, "brand_name"), list);
        settle();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.brandInfoLayout).performClick();
        BrandInfoActivity brand = startedFrom(brands, BrandInfoActivity.class);
        JsonObject second = data.get(1).getAsJsonObject();
        assertEquals(second.get("brand_name").getAsString(), text(brand.getWindow().getDecorView(), R.id.brandName));
        expect("the brand's goods", goods("c=block&a=getGoodsByBrandid&brand_id=" + second.get("brand_id") + "&page=1&pagesize=20"),
                brand.findViewById(R.id.recyclerView));
    }

    /** J9: the flash-sale screen shows seckill/index's slots at the current one; a slot's goods open unless not yet on sale. */
    @Test
    public void flashSaleShowsSlotsAndOpensBuyableGoods() {
        MainActivity main = openStore();
        View home = page(main, 0);
        expect("the feed", goods("c=home&a=bestChosenGoodsList&page=1&pagesize=20"), home.findViewById(R.id.recyclerView));
        click(home, "更多 >");
        TimeTickActivity sale = startedFrom(main, TimeTickActivity.class);
        JsonObject d = api("c=seckill&a=index").getAsJsonObject("data");
        JsonArray slots = d.getAsJsonArray("data_list");
        RecyclerView menu = sale.findViewById(R.id.menuList);
        RecyclerView list = sale.findViewById(R.id.recyclerView);
        int current = d.get("current_time_title_index").getAsInt();
        expect("the current slot", names(slots.get(current).getAsJsonObject().getAsJsonArray("goods"), "title"), list);
        settle();
        assertEquals(names(slots, "time_title"), titles(menu));
        for (int s = 0; s < slots.size(); s++) {
            menu.findViewHolderForAdapterPosition(s).itemView.performClick();
            JsonObject first = slots.get(s).getAsJsonObject().getAsJsonArray("goods").get(0).getAsJsonObject();
            expect("slot " + s, names(slots.get(s).getAsJsonObject().getAsJsonArray("goods"), "title"), list);
            settle();
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent opened = shadowOf(sale).getNextStartedActivity();
            if (first.get("state").getAsInt() == 2) {
                assertNull(opened);
            } else {
                assertEquals(4, ((GoodsInfo) opened.getSerializableExtra(GoodsInfoActivity.EXTRA_GOODS_INFO)).getUser_type());
            }
        }
    }

    /** J10: the new-user zone lists block/newUser2's packets and the feed; claims count per day against each limit. */
    @Test
    public void newUserZoneCountsDailyClaims() {
        MainActivity main = openStore();
        View home = page(main, 0);
        expect("the feed", goods("c=home&a=bestChosenGoodsList&page=1&pagesize=20"), home.findViewById(R.id.recyclerView));
        settle();
        click(home, "新人专区");
        NewGuyActivity zone = startedFrom(main, NewGuyActivity.class);
        View root = zone.getWindow().getDecorView();
        expect("the zone's goods", goods("c=home&a=bestChosenGoodsList&page=1&pagesize=20"), root.findViewById(R.id.homeRecyclerView));
        RecyclerView packets = root.findViewById(R.id.newRecyclerView);
        List<String> names = names(api("c=block&a=newUser2").getAsJsonArray("ad_data"), "l_title");
        waitFor("the packets", () -> texts(packets).containsAll(names));
        assertEquals(List.of("立即领取", "立即领取"), buttons(packets));
        click(packets, "新人首单0元购");
        assertEquals(NewGuyActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
        settle();
        assertEquals(List.of("9.9包邮天天特价", "新人首单0元购"), rows(packets));
        assertEquals(List.of("立即领取", "已领取"), buttons(packets));
        for (String label : new String[]{"今日已领", "今日已领", "已领取"}) {
            click(packets, "9.9包邮天天特价");
            assertEquals(BlockListActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
            settle();
            assertEquals(label, buttons(packets).get(rows(packets).indexOf("9.9包邮天天特价")));
        }
    }

    /** The flash-sale countdown reads hours, minutes and seconds, also under an hour and once ended. */
    @Test
    public void flashSaleCountdownFormats() {
        BrandActivity host = Robolectric.buildActivity(BrandActivity.class).setup().get();
        TickBuyUtils strip = new TickBuyUtils(host);
        View view = strip.createView();
        for (int[] c : new int[][]{{3725, 3724}, {125, 124}, {1, 0}}) {
            IndexCombine.SeckillPurview p = new IndexCombine.SeckillPurview();
            p.setTime_title(new IndexCombine.TimeTitle());
            p.setGoods(new ArrayList<>());
            p.setTime_span(c[0]);
            strip.setLists(p);
            String want = String.format("%02d:%02d:%02d", c[1] / 3600, c[1] / 60 % 60, c[1] % 60);
            waitFor("countdown " + want, () -> want.equals(text(view, R.id.hourText) + text(view, R.id.minText) + text(view, R.id.secText)));
        }
        strip.stop();
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** Logs a user in and starts the app; returns MainActivity on its store tab. */
    private static MainActivity openStore() {
        loginAs("13900020011");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor("the launcher to hand over", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        return startedFrom(launcher, MainActivity.class);
    }

    /** The store tab's page at index (0 精选). */
    private static View page(MainActivity main, int index) {
        FragmentActivity a = main;
        return a.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(index).getView();
    }

    /**
     * Starts the screen the activity asked for while the server holds back its answers, as a network slower than the
     * screen's first layout does (a channel asks for its first tab's goods before the tab's page exists).
     */
    private static <T extends Activity> T startedLate(Activity from, Class<T> screen) {
        synchronized (server) {
            return startedFrom(from, screen);
        }
    }

    private static View fragment(FragmentActivity a, int index) {
        return a.getSupportFragmentManager().getFragments().get(index).getView();
    }

    /** The intent the activity started, checked to open the given screen. */
    private static Intent next(Activity from, Class<?> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Lets layout passes and posted work run. */
    private static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Taps the view showing the text (or its nearest clickable parent). */
    private static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no " + text + " in " + texts(root));
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = find(((ViewGroup) v).getChildAt(i), text);
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** First text of each row of a list: the packet names of the new-user zone. */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.nameText));
        }
        return out;
    }

    private static List<String> buttons(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.buttonText));
        }
        return out;
    }

    /** Titles of the goods (or time slots) a list holds, in order. */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; a.getItem(i) != null; i++) {
            Object item = a.getItem(i);
            out.add(item instanceof GoodsInfo ? ((GoodsInfo) item).getTitle() : item instanceof BrandInfo
                    ? ((BrandInfo) item).brand_name : ((TimeTickData.ListData) item).time_title);
        }
        return out;
    }

    /** Waits until the list holds the expected titles, then compares them. */
    private static void expect(String what, List<String> expected, RecyclerView list) {
        try {
            waitFor(what, () -> titles(list).equals(expected));
        } catch (AssertionError e) {
            assertEquals(what, expected, titles(list));
        }
    }

    /** The API server's answer (its d) to a query, as the app would get it. */
    private static JsonObject api(String query) {
        try (InputStream in = new URL(server.getBaseUrl() + "index.php?" + query).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("d");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> goods(String query) {
        return names(api(query).getAsJsonArray("data"), "title");
    }

    private static List<String> names(JsonArray a, String field) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject().get(field).getAsString());
        }
        return out;
    }
}
