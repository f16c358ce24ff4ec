/*
 * Exercises the store tab and the screens it leads to, checking each list against what the test
 * server answers for the same query. api() fetches the raw "d" payload over HTTP, goods() and
 * names() reduce it to titles, and expect() polls items() of a RecyclerView until they match,
 * failing with a diff otherwise. settle() and explicit main-looper idling let queued UI work run,
 * and pageToEnd() scrolls until the adapter stops paging. Tests that pin the server clock with
 * at() get the system clock back from restoreServerClock after each test.
 */
package com.lorvinex.taogg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvinex.taogg.app.AppConfig;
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
import com.lorvinex.taogg.home.DdhActivity;
import com.lorvinex.taogg.home.NewGuyActivity;
import com.lorvinex.taogg.home.PlatformActivity;
import com.lorvinex.taogg.home.TickBuyUtils;
import com.lorvinex.taogg.search.SearchTggActivity;
import com.lorvinex.taogg.time_tick.TimeTickActivity;
import com.lorvinex.taogg.widget.SearchEditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store tab's feed and category pages, and the channel, brand, flash-sale, new-user and search screens. */
public class StoreTest extends AppTestCase {
    /**
     * Query prefix for the best-chosen feed with the page number appended, so BEST + 2 asks for
     * page 2.
     */
    private static final String BEST = "c=home&a=bestChosenGoodsList&pagesize=20&page=";

    /** The feed shows home/indexCombine's parts, pages through bestChosenGoodsList, opens goods, goes top. */
    @Test
    public void homeFeedShowsIndexCombineAndPages() {
        MainActivity main = openStore();
        View home = page(main, 0);
        RecyclerView feed = home.findViewById(R.id.recyclerView);
        // The same indexCombine payload the feed was built from, compared section by section with
        // what the screen shows.
        JsonObject d = api("c=home&a=indexCombine");
        // The feed's first page comes from best_chosen_goods_list inside indexCombine, not from a
        // separate bestChosenGoodsList call.
        expect("page 1", names(d.getAsJsonObject("best_chosen_goods_list").getAsJsonArray("data"), "title"), feed);
        settle();
        ViewPager banners = home.findViewById(R.id.banner_pager);
        assertEquals(d.getAsJsonArray("banner").size(), banners.getAdapter().getCount());
        banners.getChildAt(0).performClick();
        String link = d.getAsJsonArray("banner").get(0).getAsJsonObject().get("link").getAsString();
        // Tapping the first banner opens the goods whose item id equals the banner link's source
        // parameter. The id is compared as a string.
        assertEquals(Uri.parse(link).getQueryParameter("source"),
                "" + ((GoodsInfo) started(main, GoodsInfoActivity.class).getSerializableExtra("extraGoodsInfo")).getItem_id());
        assertEquals(names(d.getAsJsonArray("nav_icons"), "title"), texts(home.findViewById(R.id.navLayout)));
        JsonObject sale = d.getAsJsonObject("seckill_purview");
        View tick = home.findViewById(R.id.tickLayout);
        assertEquals(sale.getAsJsonObject("time_title").get("current").getAsString(), text(tick, R.id.curTimeText));
        assertEquals(names(sale.getAsJsonArray("goods"), "title"), items(tick.findViewById(R.id.tickRecyclerView)));
        // Each of the three views holds its part with the colon inside it, so the joined text is
        // "HH:MM:SS". For example "01:02:05" becomes 3600 + 120 + 5 = 3725 seconds, which must be
        // within 10 s of time_span to allow for time passing.
        String[] hms = (text(tick, R.id.hourText) + text(tick, R.id.minText) + text(tick, R.id.secText)).split(":");
        int left = Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
        assertTrue(left + " s shown", Math.abs(sale.get("time_span").getAsInt() - left) < 10);
        RecyclerView grid = home.findViewById(R.id.banner11Adlayout).findViewById(R.id.recyclerView);
        assertEquals(d.getAsJsonArray("banner_11").get(0).getAsJsonObject().getAsJsonArray("body").size(), grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        // The first cell of the banner_11 grid opens BlockListActivity with EXTRA_TYPE 3.
        assertEquals(3, started(main, BlockListActivity.class).getIntExtra(BlockListActivity.EXTRA_TYPE, 0));

        // items() returns a fresh ArrayList, so page 2's titles can be appended to the shown page
        // 1. Scrolling to the last position triggers the load of the next page.
        List<String> all = items(feed);
        all.addAll(goods(BEST + 2));
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        expect("page 2", all, feed);
        feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
        settle();
        // A second scroll past page 2 ends the feed: the load-end view shows and no third page is
        // added.
        assertEquals(View.VISIBLE, home.findViewById(R.id.loadEndView).getVisibility());
        // Adapter positions run one ahead of the data index, so position all.size() is the last
        // goods, which all.get(all.size() - 1) names.
        feed.findViewHolderForAdapterPosition(all.size()).itemView.performClick();
        assertEquals(all.get(all.size() - 1), ((GoodsInfo) started(main, GoodsInfoActivity.class).getSerializableExtra("extraGoodsInfo")).getTitle());
        View goTop = home.findViewById(R.id.goTopBtn);
        assertEquals(View.VISIBLE, goTop.getVisibility());
        goTop.performClick();
        settle();
        assertEquals(View.GONE, goTop.getVisibility());
        assertEquals(0, ((LinearLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /** A category tab pages and sorts categroy/list15; its subcategory and the category list open sorted child lists. */
    @Test
    public void categoryPagesPageSortAndOpenSubcategories() {
        MainActivity main = openStore();
        // Fragment 0 of MainActivity is the store tab, whose category pages are its child
        // fragments.
        View store = main.getSupportFragmentManager().getFragments().get(0).getView();
        click(store, "美妆");
        // The page for the tapped category is found through the view pager's current item after
        // the tab click.
        View page = page(main, ((ViewPager) store.findViewById(R.id.view_pager)).getCurrentItem());
        RecyclerView list = page.findViewById(R.id.recyclerView);
        String query = "c=categroy&a=list15&cat=5&pagesize=20&page=";
        List<String> all = goods(query + 1);
        expect("美妆 page 1", all, list);
        all.addAll(goods(query + 2));
        // The full list must equal pages 1 and 2, so the server has exactly two pages for this
        // category.
        assertEquals("美妆 to its end", all, pageToEnd(list));
        // The first tap on the price label sorts ascending and a second tap switches to
        // descending. Each re-sort reloads from page 1.
        click(page, "价格");
        List<String> byPrice = goods(query + "1&sort=price_asc");
        expect("price ascending", byPrice, list);
        byPrice.addAll(goods(query + "2&sort=price_asc"));
        assertEquals("price ascending to its end", byPrice, pageToEnd(list));
        click(page, "价格");
        expect("price descending", goods(query + "1&sort=price_desc"), list);

        click(page, "护肤");
        Activity child = opened(main, ChildCateListActivity.class);
        assertTrue(texts(child.getWindow().getDecorView()).contains("护肤"));
        RecyclerView skin = child.findViewById(R.id.recyclerView);
        expect("护肤", goods(query + "1&scat=501"), skin);
        // All pages are loaded first, so the sort below must drop them and start again from page
        // 1.
        pageToEnd(skin);
        click(child.getWindow().getDecorView(), "销量");
        List<String> bySales = goods(query + "1&scat=501&sort=total_sales_desc");
        expect("护肤 by sales", bySales, skin);
        bySales.addAll(goods(query + "2&scat=501&sort=total_sales_desc"));
        assertEquals("护肤 by sales to its end", bySales, pageToEnd(skin));

        store.findViewById(R.id.cateBtn).performClick();
        Activity cates = opened(main, CateListActivity.class);
        // The category list opens on the current category (美妆), listing its subcategories, until
        // another category is tapped.
        assertEquals(List.of("护肤", "彩妆"), texts(cates.findViewById(R.id.listLayout)));
        click(cates.getWindow().getDecorView(), "女装");
        click(cates.findViewById(R.id.listLayout), "T恤");
        Activity tees = opened(cates, ChildCateListActivity.class);
        expect("T恤", goods("c=categroy&a=list15&cat=1&scat=102&pagesize=20&page=1"), tees.findViewById(R.id.recyclerView));
    }

    /** The JD channel shows its server tabs and list; a block channel's sort bar re-sorts its list. */
    @Test
    public void channelsShowServerTabsAndSortedLists() {
        MainActivity main = openStore();
        View home = feed(main);
        click(home, "京东");
        PlatformActivity jd = opened(main, PlatformActivity.class);
        List<String> tabs = names(api("c=jd&a=getCategory").getAsJsonArray("cate"), "name");
        // The tabs arrive after the network answer, so they are polled.
        waitFor("the JD tabs", () -> texts(jd.findViewById(R.id.tab_category)).equals(tabs));
        assertTitlesReadable(jd.findViewById(R.id.tab_category));
        View jdPage = jd.getSupportFragmentManager().getFragments().get(0).getView();
        expect("JD 精选", goods("c=jd&a=categoryList&cat=0&page=1&pagesize=20"), jdPage.findViewById(R.id.recyclerView));
        // This channel hides its sort bar.
        assertEquals(View.GONE, jdPage.findViewById(R.id.sortLayout).getVisibility());
        click(home, "淘宝天猫");
        PlatformActivity tb = opened(main, PlatformActivity.class);
        List<String> cats = new ArrayList<>();
        // This channel's tabs come from the cached dynamic config's cat list, not from a call made
        // when the channel opens.
        AppConfig.getDynamicConfig().getCat().forEach(c -> cats.add(c.name));
        waitFor("the Taobao tabs", () -> texts(tb.findViewById(R.id.tab_category)).equals(cats));
        expect("Taobao's first", goods("c=categroy&a=list15&page=1&pagesize=20&cat=" + AppConfig.getDynamicConfig().getCat().get(0).cat),
                tb.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerView));
        click(tb.findViewById(R.id.tab_category), "美妆");
        // The test expects the 美妆 page to be the fifth fragment, index 4, once its tab is
        // selected.
        View beauty = tb.getSupportFragmentManager().getFragments().get(4).getView();
        RecyclerView beautyList = beauty.findViewById(R.id.recyclerView);
        expect("Taobao's 美妆", goods("c=categroy&a=list15&page=1&pagesize=20&cat=5"), beautyList);
        List<String> allBeauty = pageToEnd(beautyList);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it takes the same path a finished pull gesture does, without simulating the gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(beauty.findViewById(R.id.referLayout), "mListener").onRefresh();
        expect("美妆 refreshed", goods("c=categroy&a=list15&page=1&pagesize=20&cat=5"), beautyList);
        // After the refresh the list restarts at page 1 and pages to the same full content, so
        // nothing from the earlier load is left over or doubled.
        assertEquals("美妆 refreshed to its end", allBeauty, pageToEnd(beautyList));
        click(home, "淘宝天猫");
        PlatformActivity tbAgain = opened(main, PlatformActivity.class);
        // Opening the channel a second time builds the same tabs again.
        waitFor("the Taobao tabs again", () -> texts(tbAgain.findViewById(R.id.tab_category)).equals(cats));

        click(home, "大额券");
        BlockListActivity big = opened(main, BlockListActivity.class);
        waitFor("the big-coupon tabs", () -> ((SlidingTabLayout) big.findViewById(R.id.tab_category)).getTabCount() > 0);
        assertTitlesReadable(big.findViewById(R.id.tab_category));
        View bigPage = big.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView list = bigPage.findViewById(R.id.recyclerView);
        String query = "c=block&a=getBigCouponList&cat=0&page=1&pagesize=20";
        expect("big coupons", goods(query), list);
        click(bigPage, "价格");
        // The price label sorts by price_asc and the sales label by total_sales_desc, each time
        // reloading page 1.
        expect("big coupons by price", goods(query + "&sort=price_asc"), list);
        click(bigPage, "销量");
        expect("big coupons by sales", goods(query + "&sort=total_sales_desc"), list);
        click(big.findViewById(R.id.tab_category), "美食");
        expect("美食's big coupons", goods(query.replace("cat=0", "cat=2")),
                big.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.recyclerView));
    }

    /** A refresh answered with no goods empties the list shown, on a category tab and on a channel tab alike. */
    @Test
    public void refreshWithNoGoodsEmptiesTheShownList() throws Exception {
        MainActivity main = openStore();
        click(feed(main), "大额券");
        View bigPage = opened(main, BlockListActivity.class).getSupportFragmentManager().getFragments().get(0).getView();
        expect("big coupons", goods("c=block&a=getBigCouponList&cat=0&page=1&pagesize=20"), bigPage.findViewById(R.id.recyclerView));
        View store = main.getSupportFragmentManager().getFragments().get(0).getView();
        click(store, "美妆");
        View beauty = page(main, ((ViewPager) store.findViewById(R.id.view_pager)).getCurrentItem());
        expect("美妆", goods("c=categroy&a=list15&cat=5&pagesize=20&page=1"), beauty.findViewById(R.id.recyclerView));
        // A canned answer with s=1 and an empty data array is served under empty/. Pointing the
        // API url property at that prefix sends every following request to it.
        serve("empty/index.php", "{\"s\":1,\"err_str\":\"\",\"d\":{\"data\":[]}}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("taogg.api.url", server.getBaseUrl() + "empty/");
        for (View page : List.of(beauty, bigPage)) {
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(page.findViewById(R.id.referLayout), "mListener").onRefresh();
            RecyclerView list = page.findViewById(R.id.recyclerView);
            expect("no goods", List.of(), list);
            settle();
            // Once settled, the shown rows match the adapter count, so no row of the earlier list
            // stays on screen after the empty answer.
            assertEquals("rows shown", list.getAdapter().getItemCount(), list.getChildCount());
        }
    }

    /** A closed app's home feed stops turning its banners. */
    @Test
    public void closedHomeFeedStopsTurningBanners() throws InterruptedException {
        loginAs("13900020011");
        ActivityController<MainActivity> app = startApp();
        ViewPager banners = feed(app.get()).findViewById(R.id.banner_pager);
        app.pause().stop().destroy();
        int shown = banners.getCurrentItem();
        // Sleeps in real time and idles the main looper between sleeps, 25 × 200 ms = 5 s. A
        // banner timer driven by either clock has time to fire, yet the page shown must not change
        // after destroy.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(shown, banners.getCurrentItem());
    }

    /** 品牌清仓 lists block/getBrandGoods; a brand opens its goods from block/getGoodsByBrandid. */
    @Test
    public void brandClearanceOpensABrandsGoods() {
        MainActivity main = openStore();
        click(feed(main), "品牌清仓");
        BrandActivity brands = opened(main, BrandActivity.class);
        JsonArray data = api("c=block&a=getBrandGoods").getAsJsonArray("data");
        RecyclerView list = brands.findViewById(R.id.recyclerView);
        expect("the brands", names(data, "brand_name"), list);
        settle();
        // a refresh binds the rows again: each brand's goods grid keeps its one divider
        SwipeRefreshLayout refresh = brands.findViewById(R.id.referLayout);
        // Refreshing is turned on first, so the poll below ends only when the refresh turns it
        // off.
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor("the refreshed brands", () -> !refresh.isRefreshing());
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each brand row's nested goods grid must keep exactly one item decoration, so binding
            // a row again must not add another.
            assertEquals(1, ((RecyclerView) list.getChildAt(i).findViewById(R.id.recyclerView)).getItemDecorationCount());
        }
        // Here position 1 maps straight to data.get(1), since this list has no leading row.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.brandInfoLayout).performClick();
        BrandInfoActivity brand = opened(brands, BrandInfoActivity.class);
        JsonObject second = data.get(1).getAsJsonObject();
        assertEquals(second.get("brand_name").getAsString(), text(brand.getWindow().getDecorView(), R.id.brandName));
        // brand_id is appended through JsonElement.toString(), so it must be a JSON number to
        // print bare. A JSON string would print with quotes.
        expect("the brand's goods", goods("c=block&a=getGoodsByBrandid&page=1&pagesize=20&brand_id=" + second.get("brand_id")),
                brand.findViewById(R.id.recyclerView));
    }

    /** The flash sale shows seckill/index's slots from the current one; a slot's goods on sale open as seckill items. */
    @Test
    public void flashSaleShowsSlotsAndOpensBuyableGoods() {
        // Clock.fixed at 07:00 UTC, before the day's first slot. The strip then shows no previous
        // slot, 08:00 as the current one and 10:00 as the next.
        server.setClock(at("07:00"));
        MainActivity main = openStore();
        View home = feed(main);
        // before the day's first slot the strip shows that slot coming and the one after it next
        assertEquals(List.of("", "08:00", "10:00"), List.of(text(home, R.id.preTimeText), text(home, R.id.curTimeText), text(home, R.id.nextTimeText)));
        // The clock moves to 10:30 before the sale screen opens, so the screen and api() both get
        // seckill/index as of that time.
        server.setClock(at("10:30"));
        click(home, "更多 >");
        TimeTickActivity sale = opened(main, TimeTickActivity.class);
        JsonObject d = api("c=seckill&a=index").getAsJsonObject("data");
        JsonArray slots = d.getAsJsonArray("data_list");
        RecyclerView menu = sale.findViewById(R.id.menuList);
        RecyclerView list = sale.findViewById(R.id.recyclerView);
        // The server itself names the current slot by its index into data_list.
        JsonObject current = slots.get(d.get("current_time_title_index").getAsInt()).getAsJsonObject();
        expect("the current slot", names(current.getAsJsonArray("goods"), "title"), list);
        settle();
        assertEquals(names(slots, "time_title"), items(menu));
        for (int s = 0; s < slots.size(); s++) {
            menu.findViewHolderForAdapterPosition(s).itemView.performClick();
            JsonArray goods = slots.get(s).getAsJsonObject().getAsJsonArray("goods");
            expect("slot " + s, names(goods, "title"), list);
            settle();
            View row = list.findViewHolderForAdapterPosition(0).itemView;
            // started intents are handed newest first: a tap that opens nothing leaves the newest as it was
            Intent before = shadowOf(sale).peekNextStartedActivity();
            row.performClick();
            Intent opened = shadowOf(sale).getNextStartedActivity();
            // A first goods with state 2 is not yet on sale: the tap must start nothing, and the
            // row shows "已抢0件". Otherwise the tap opens the goods as a seckill item, user_type 4.
            if (goods.get(0).getAsJsonObject().get("state").getAsInt() == 2) {
                assertSame("slot " + s + " opens nothing", before, opened);
                assertEquals("slot " + s + " not yet on sale", "已抢0件", text(row, R.id.contentText));
            } else {
                assertEquals(4, ((GoodsInfo) opened.getSerializableExtra("extraGoodsInfo")).getUser_type());
            }
        }
    }

    /** The new-user zone lists block/newUser2's packets and the feed; claims count per day against each limit. */
    @Test
    public void newUserZoneCountsDailyClaims() {
        MainActivity main = openStore();
        click(feed(main), "新人专区");
        NewGuyActivity zone = opened(main, NewGuyActivity.class);
        expect("the zone's goods", goods(BEST + 1), zone.findViewById(R.id.homeRecyclerView));
        RecyclerView packets = zone.findViewById(R.id.newRecyclerView);
        List<String> names = names(api("c=block&a=newUser2").getAsJsonArray("ad_data"), "l_title");
        // The packet names are the l_title of each entry of newUser2's ad_data, polled until the
        // rows show them.
        waitFor("the packets", () -> column(packets, R.id.nameText).equals(names));
        assertEquals(List.of("立即领取", "立即领取"), column(packets, R.id.buttonText));
        click(packets, "新人首单0元购");
        started(zone, NewGuyActivity.class);
        settle();
        // A claimed packet moves after the unclaimed one, and its button turns to 已领取.
        assertEquals(List.of("9.9包邮天天特价", "新人首单0元购"), column(packets, R.id.nameText));
        assertEquals(List.of("立即领取", "已领取"), column(packets, R.id.buttonText));
        // Each claim of the same packet opens BlockListActivity. The label after each of three
        // claims is checked in turn: 今日已领 after the first two, 已领取 after the third.
        for (String label : new String[]{"今日已领", "今日已领", "已领取"}) {
            click(packets, "9.9包邮天天特价");
            started(zone, BlockListActivity.class);
            settle();
            assertEquals(label, column(packets, R.id.buttonText).get(column(packets, R.id.nameText).indexOf("9.9包邮天天特价")));
        }
    }

    /** A packet's link opens from the zone it is tapped in, not from a zone shown and closed before it. */
    @Test
    public void newUserZoneOpensLinksFromItself() {
        // setSeed returns the previous seed. The test rewrites the first red_pick link into a ddh
        // deep link and puts the original back in finally, so other tests see the seed unchanged.
        String old = server.setSeed("nav_icons", "{}");
        JsonObject icons = JsonParser.parseString(old).getAsJsonObject();
        icons.getAsJsonArray("red_pick").get(0).getAsJsonObject()
                .addProperty("link", "taogg://taogg.com?res=ddh&url=https%3A%2F%2Fddh.shopapp.example%2F");
        server.setSeed("nav_icons", icons.toString());
        try {
            loginAs("13900020012");
            ActivityController<NewGuyActivity> closed = Robolectric.buildActivity(NewGuyActivity.class).setup();
            packets(closed.get());
            // A first zone loads its packets and is destroyed before the second opens. The click
            // in the second zone must start DdhActivity from that zone, with the login_layout_in
            // enter animation.
            closed.pause().stop().destroy();
            NewGuyActivity zone = Robolectric.buildActivity(NewGuyActivity.class).setup().get();
            click(packets(zone), "新人首单0元购");
            started(zone, DdhActivity.class);
            assertEquals(R.anim.login_layout_in, shadowOf(zone).getPendingTransitionEnterAnimationResourceId());
        } finally {
            server.setSeed("nav_icons", old);
        }
    }

    /** Suggestions come from search/suggest; a search is remembered and lists search/index13 paged, sorted, per platform. */
    @Test
    public void searchSuggestsRemembersAndListsResults() {
        MainActivity main = openStore();
        main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.searchLayout).performClick();
        SearchTggActivity search = opened(main, SearchTggActivity.class);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tbLine).getVisibility());
        waitForParseFallback(search);
        RecyclerView suggestions = search.findViewById(R.id.recyclerView);
        ((SearchEditText) search.findViewById(R.id.et_search)).getInputView().setText("面膜");
        // A null field makes names() read each suggestion element as a plain string.
        expect("suggestions", names(api("c=search&a=suggest&q=" + enc("面膜")).getAsJsonArray("data"), null), suggestions);
        settle();
        suggestions.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a suggestion runs the search and hides the suggestion list.
        assertEquals(View.GONE, suggestions.getVisibility());

        // The query ends in pt=, so the platform number is appended: pt 1 for the default tab, pt
        // 3 after the 京东 tab.
        String query = "c=search&a=index13&pagesize=20&has_coupon=0&q=" + enc("面膜") + "&pt=";
        RecyclerView list = results(search).findViewById(R.id.recyclerView);
        List<String> all = names(api(query + "1&page=1").getAsJsonArray("search_result"), "title");
        expect("page 1", all, list);
        all.addAll(names(api(query + "1&page=2").getAsJsonArray("search_result"), "title"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        expect("page 2", all, list);
        click(results(search), "价格");
        List<String> byPrice = names(api(query + "1&page=1&sort=price_asc").getAsJsonArray("search_result"), "title");
        expect("price ascending", byPrice, list);
        byPrice.addAll(names(api(query + "1&page=2&sort=price_asc").getAsJsonArray("search_result"), "title"));
        assertEquals("price ascending to its end", byPrice, pageToEnd(list));
        results(search).findViewById(R.id.hasCouponImage).performClick();
        // Turning the coupon filter on sets has_coupon=1, keeps the price_asc sort and restarts at
        // page 1.
        expect("with coupons", names(api(query.replace("has_coupon=0", "has_coupon=1") + "1&page=1&sort=price_asc")
                .getAsJsonArray("search_result"), "title"), list);

        click(search.findViewById(R.id.jdLayout), "京东");
        View jd = results(search);
        expect("JD's best sellers instead", names(api(query + "3&page=1").getAsJsonArray("recommend_list"), "title"),
                jd.findViewById(R.id.recyclerView));
        assertEquals(View.VISIBLE, jd.findViewById(R.id.emptyView).getVisibility());

        SearchTggActivity again = Robolectric.buildActivity(SearchTggActivity.class).setup().get();
        // A new search screen reads the saved history: the one keyword, recorded once.
        assertEquals(List.of("面膜"), texts(again.findViewById(R.id.searchHisLayout)));
        click(again.findViewById(R.id.searchHisLayout), "面膜");
        expect("the remembered search", names(api(query + "1&page=1").getAsJsonArray("search_result"), "title"),
                results(again).findViewById(R.id.recyclerView));
    }

    /** The empty view of a search without results goes once a changed coupon filter brings results. */
    @Test
    public void searchHidesItsEmptyViewOnceResultsCome() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        SearchTggActivity search = Robolectric.buildActivity(SearchTggActivity.class).setup().get();
        TextView input = ((SearchEditText) search.findViewById(R.id.et_search)).getInputView();
        input.setText("绿茶面膜");
        // IME_ACTION_SEND submits the keyword the way the keyboard's action key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        View results = results(search);
        RecyclerView list = results.findViewById(R.id.recyclerView);
        String query = "c=search&a=index13&pagesize=20&pt=1&page=1&q=" + enc("绿茶面膜") + "&has_coupon=";
        List<String> found = names(api(query + 0).getAsJsonArray("search_result"), "title");
        expect("绿茶面膜", found, list);
        results.findViewById(R.id.hasCouponImage).performClick();
        expect("best sellers instead", names(api(query + 1).getAsJsonArray("recommend_list"), "title"), list);
        // With coupons on there are no results, so best sellers fill the list and the empty view
        // shows. Turning coupons off again must bring the results back and hide it.
        assertEquals(View.VISIBLE, results.findViewById(R.id.emptyView).getVisibility());
        results.findViewById(R.id.hasCouponImage).performClick();
        expect("绿茶面膜 again", found, list);
        assertEquals(View.GONE, results.findViewById(R.id.emptyView).getVisibility());
    }

    /** An empty keyword starts no search and is not remembered; history keeps the ten newest, each once. */
    @Test
    public void searchHistoryKeepsTenNewestAndRefusesEmptyKeywords() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        SearchTggActivity search = Robolectric.buildActivity(SearchTggActivity.class).setup().get();
        click(search.findViewById(R.id.tmLayout), "天猫");
        // Tapping a platform tab with no keyword opens no results fragment.
        assertNull(search.getSupportFragmentManager().findFragmentById(R.id.content_containter));
        ((SearchEditText) search.findViewById(R.id.et_search)).getInputView().setText("  ");
        ((SearchEditText) search.findViewById(R.id.et_search)).getInputView().onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A whitespace-only keyword is not saved, so the record stays null and the history stays
        // hidden.
        assertNull(AppConfig.getSearchRecord());
        assertEquals(View.GONE, search.findViewById(R.id.hisParentLayout).getVisibility());
        for (int i = 1; i <= 11; i++) {
            search.addRecord("词" + i);
        }
        search.addRecord("词5");
        // Adding 词1 to 词11 keeps the ten newest, 词11 down to 词2, so 词1 drops. Adding 词5 again
        // moves it to the front instead of adding a duplicate, so the list stays at ten.
        List<String> newest = List.of("词5", "词11", "词10", "词9", "词8", "词7", "词6", "词4", "词3", "词2");
        assertEquals(newest, AppConfig.getSearchRecord());
        assertEquals(newest, texts(search.findViewById(R.id.searchHisLayout)));
    }

    /** The flash-sale countdown reads hours, minutes and seconds, also under an hour and once ended. */
    @Test
    public void flashSaleCountdownFormats() {
        TickBuyUtils strip = new TickBuyUtils(Robolectric.buildActivity(BrandActivity.class).setup().get());
        View view = strip.createView();
        // Each pair is {time_span, expected display}: the strip shows one second less than the
        // span. For example 3725 shows 3724 as 01:02:04, 125 shows 00:02:04, and 1 shows 00:00:00.
        for (int[] c : new int[][]{{3725, 3724}, {125, 124}, {1, 0}}) {
            IndexCombine.SeckillPurview p = new IndexCombine.SeckillPurview();
            p.setTime_title(new IndexCombine.TimeTitle());
            p.setGoods(new ArrayList<>());
            p.setTime_span(c[0]);
            strip.setLists(p);
            String want = String.format("%02d:%02d:%02d", c[1] / 3600, c[1] / 60 % 60, c[1] % 60);
            waitFor("countdown " + want, () -> want.equals(text(view, R.id.hourText) + text(view, R.id.minText) + text(view, R.id.secText)));
        }
        // Stops the strip's countdown so it does not keep running after the test.
        strip.stop();
    }

    @After
    public void restoreServerClock() {
        // Runs after every test, so a clock pinned by at() does not carry into the next one.
        server.setClock(Clock.systemDefaultZone());
    }

    /** Logs a user in and starts the app: MainActivity on its store tab. */
    private static MainActivity openStore() {
        loginAs("13900020011");
        return startApp().get();
    }

    /** The store tab's page at index (0 精选). */
    private static View page(MainActivity main, int index) {
        // The store tab is fragment 0 of MainActivity, and its pages are that fragment's child
        // fragments in index order.
        return main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(index).getView();
    }

    /** The 精选 page once its feed is in. */
    private static View feed(MainActivity main) {
        View home = page(main, 0);
        expect("the feed", goods(BEST + 1), home.findViewById(R.id.recyclerView));
        settle();
        return home;
    }

    /** A server clock stopped at the time of day. */
    private static Clock at(String time) {
        // Only the time of day varies; the date part is fixed and the offset is UTC.
        return Clock.fixed(Instant.parse("2024-06-03T" + time + ":00Z"), ZoneOffset.UTC);
    }

    private static View results(SearchTggActivity search) {
        // Idling first commits any pending fragment transaction, so the results fragment exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return search.getSupportFragmentManager().findFragmentById(R.id.content_containter).getView();
    }

    private static void settle() {
        // Five 20 ms steps of the main looper's clock, 100 ms in all, run posted and lightly
        // delayed UI work.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Scrolls the list to its foot until it stops paging (its load-more row is gone); what it then holds. */
    private static List<String> pageToEnd(RecyclerView list) {
        waitFor("the list's end", () -> {
            // Each poll scrolls to the last position, which triggers the next page. Paging is done
            // once the adapter count equals the data count, meaning no load-more row remains.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == items(list).size();
        });
        return items(list);
    }

    /** Every tab title is drawn in a colour other than the strip's background. */
    private static void assertTitlesReadable(SlidingTabLayout strip) {
        // Masking to the low 24 bits compares RGB only, so a difference in alpha alone does not
        // count as readable.
        int background = ((ColorDrawable) strip.getBackground()).getColor() & 0xFFFFFF;
        for (int i = 0; i < strip.getTabCount(); i++) {
            TextView title = strip.getTitleView(i);
            assertNotEquals(title.getText().toString(), background, title.getCurrentTextColor() & 0xFFFFFF);
        }
    }

    /** The new-user zone's packets once they are in. */
    private static RecyclerView packets(NewGuyActivity zone) {
        RecyclerView packets = zone.findViewById(R.id.newRecyclerView);
        waitFor("the packets", () -> packets.getChildCount() > 0);
        return packets;
    }

    /** The text of one view in each shown row. */
    private static List<String> column(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Reads only rows currently laid out as children, not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), id));
        }
        return out;
    }

    /** What a list holds: goods titles, brand names, time slots or words. */
    private static List<String> items(RecyclerView list) {
        List<String> out = new ArrayList<>();
        BaseQuickAdapter<?, ?> a = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The loop stops at the first null from getItem, which BaseQuickAdapter returns past the
        // end of its data.
        for (int i = 0; a.getItem(i) != null; i++) {
            Object item = a.getItem(i);
            // Anything other than goods, brands or time slots, such as suggestion words, is listed
            // by its toString().
            out.add(item instanceof GoodsInfo ? ((GoodsInfo) item).getTitle() : item instanceof BrandInfo ? ((BrandInfo) item).brand_name
                    : item instanceof TimeTickData.ListData ? ((TimeTickData.ListData) item).time_title : item.toString());
        }
        return out;
    }

    private static void expect(String what, List<String> expected, RecyclerView list) {
        // If the poll times out, its AssertionError is replaced by assertEquals, so the failure
        // reports the expected and the shown titles.
        try {
            waitFor(what, () -> items(list).equals(expected));
        } catch (AssertionError e) {
            assertEquals(what, expected, items(list));
        }
    }

    /** The server's answer (d) to a query. */
    private static JsonObject api(String query) {
        // Reads the same index.php the app calls and returns its "d" object. Any error becomes an
        // AssertionError, so callers need no checked exceptions.
        try (InputStream in = new URL(server.getBaseUrl() + "index.php?" + query).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("d");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> goods(String query) {
        return names(api(query).getAsJsonArray("data"), "title");
    }

    /** A field of each object (each string for null). */
    private static List<String> names(JsonArray a, String field) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(field == null ? e.getAsString() : e.getAsJsonObject().get(field).getAsString());
        }
        return out;
    }

    private static String enc(String s) {
        // Form-encodes in UTF-8, so a space becomes "+" in the query.
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
