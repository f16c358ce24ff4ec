/*
 * Small working replacement of the app's API server: the catalogue part. Reads the seed data file
 * (/apiserver/seed.json on the classpath) and answers goods, categories, brands, flash-sale slots,
 * banners and nav icons in the field names of the app's entity classes (GoodsInfo, Category,
 * Banner, Banner11, IndexCombine.HomeNav, BrandInfo, TimeTickData...). Goods are filtered, sorted
 * and paged by the request's own parameters.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class Catalog {

    /** Seed platform codes in GoodsInfo.user_type order: 0 Taobao, 1 Tmall, 2 JD, 3 PDD. */
    static final List<String> PLATFORMS = List.of("tb", "tm", "jd", "pdd");

    final JsonObject seed;
    final List<JsonObject> goods = new ArrayList<>();
    final Map<Long, JsonObject> byId = new LinkedHashMap<>();
    final Map<Integer, String> catNames = new LinkedHashMap<>();
    final Map<Integer, Integer> parentCat = new LinkedHashMap<>();
    /** The clock the flash-sale slots follow (a test may set it). */
    Clock clock = Clock.systemDefaultZone();

    Catalog(String baseUrl) {
        try (InputStream in = Catalog.class.getResourceAsStream("/apiserver/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("/apiserver/seed.json is not on the classpath");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            String text = out.toString(StandardCharsets.UTF_8).replace("{base}", baseUrl);
            seed = JsonParser.parseString(text).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement c : seed.getAsJsonArray("categories")) {
            JsonObject cat = c.getAsJsonObject();
            int id = cat.get("cat").getAsInt();
            catNames.put(id, cat.get("name").getAsString());
            for (JsonElement s : cat.getAsJsonArray("subs")) {
                int sid = s.getAsJsonObject().get("cat").getAsInt();
                catNames.put(sid, s.getAsJsonObject().get("name").getAsString());
                parentCat.put(sid, id);
            }
        }
        for (JsonElement e : seed.getAsJsonArray("goods")) {
            JsonObject g = e.getAsJsonObject();
            goods.add(g);
            byId.put(g.get("item_id").getAsLong(), g);
        }
    }

    // ---- goods fields -------------------------------------------------------------------------

    static int userType(JsonObject g) {
        return PLATFORMS.indexOf(g.get("pt").getAsString());
    }

    static long itemId(JsonObject g) {
        return g.get("item_id").getAsLong();
    }

    static double price(JsonObject g) {
        return g.get("price").getAsDouble();
    }

    static int coupon(JsonObject g) {
        return g.get("coupon").getAsInt();
    }

    /** Price after the coupon. */
    static double finalPrice(JsonObject g) {
        return Math.max(0, price(g) - coupon(g));
    }

    /** Commission on the price shown (after the coupon, or the flash price): a tenth of it, in fen. */
    static int commission(double price) {
        return (int) Math.round(price * 10);
    }

    int cat(JsonObject g) {
        return parentCat.get(g.get("scat").getAsInt());
    }

    static boolean tagged(JsonObject g, String tag) {
        for (JsonElement t : g.getAsJsonArray("tags")) {
            if (t.getAsString().equals(tag)) return true;
        }
        return false;
    }

    static boolean hasVideo(JsonObject g) {
        return g.has("video");
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static String itemUrl(JsonObject g) {
        long id = itemId(g);
        switch (g.get("pt").getAsString()) {
            case "tm": return "https://detail.tmall.com/item.htm?id=" + id;
            case "jd": return "https://item.jd.com/" + id + ".html";
            case "pdd": return "https://mobile.yangkeduo.com/goods.html?goods_id=" + id;
            default: return "https://item.taobao.com/item.htm?id=" + id;
        }
    }

    static String couponLink(JsonObject g) {
        String url = itemUrl(g);
        return url + (url.contains("?") ? "&" : "?") + "coupon=" + coupon(g);
    }

    String image(String name) {
        return seed.getAsJsonObject("templates").get("image").getAsString().replace("{name}", name);
    }

    /** One goods in GoodsInfo's field names. */
    JsonObject goodsInfo(JsonObject g) {
        long id = itemId(g);
        int scat = g.get("scat").getAsInt();
        int cat = parentCat.get(scat);
        String pic = image("goods_" + id);
        JsonObject o = new JsonObject();
        o.addProperty("item_id", id);
        o.addProperty("title", g.get("title").getAsString());
        o.addProperty("d_title", g.get("title").getAsString());
        o.addProperty("user_type", userType(g));
        o.addProperty("origin_price", money(g.get("origin").getAsDouble()));
        o.addProperty("zk_final_price", money(finalPrice(g)));
        o.addProperty("coupon_amount", coupon(g));
        o.addProperty("volume", g.get("volume").getAsInt());
        o.addProperty("item_url", itemUrl(g));
        o.addProperty("pict_url", pic);
        o.addProperty("pic", pic);
        JsonArray small = new JsonArray();
        small.add(pic);
        small.add(image("goods_" + id + "_2"));
        o.add("small_images", small);
        o.addProperty("level_one_category_id", String.valueOf(cat));
        o.addProperty("level_one_category_name", catNames.get(cat));
        o.addProperty("category_id", String.valueOf(scat));
        o.addProperty("category_name", catNames.get(scat));
        o.addProperty("shop_title", g.get("shop").getAsString());
        o.addProperty("seller_id", String.valueOf(Math.abs(g.get("shop").getAsString().hashCode())));
        o.addProperty("commission_fee", commission(finalPrice(g)));
        if (coupon(g) > 0) {
            JsonObject c = new JsonObject();
            c.addProperty("link", couponLink(g));
            c.addProperty("coupon_amount", String.valueOf(coupon(g)));
            c.addProperty("coupon_start_time", LocalDate.now().toString());
            c.addProperty("coupon_end_time", LocalDate.now().plusDays(7).toString());
            o.add("coupon_info", c);
        }
        if (hasVideo(g)) {
            o.addProperty("video_url", image("video_" + id).replace(".jpg", ".mp4"));
            o.addProperty("first_frame_pic", image("frame_" + id));
            o.addProperty("video_like_count", g.get("volume").getAsInt() / 10);
        }
        return o;
    }

    /** One goods in home.play.VideoEntity's field names (short-video feed). */
    JsonObject videoEntity(JsonObject g) {
        JsonObject info = goodsInfo(g);
        JsonObject o = new JsonObject();
        o.addProperty("itemType", 0);
        o.addProperty("shopname", g.get("shop").getAsString());
        for (String k : new String[]{"user_type", "item_id", "title", "volume", "pict_url", "origin_price",
                "zk_final_price", "coupon_amount", "first_frame_pic", "video_url", "video_like_count"}) {
            o.add(k, info.get(k));
        }
        return o;
    }

    // ---- queries ------------------------------------------------------------------------------

    List<JsonObject> find(Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goods) {
            if (filter.test(g)) out.add(g);
        }
        return out;
    }

    /** cat 0 (or absent) is every category; scat, when given, narrows to one sub-category. */
    Predicate<JsonObject> inCat(int cat, int scat) {
        return g -> (cat <= 0 || cat(g) == cat) && (scat <= 0 || g.get("scat").getAsInt() == scat);
    }

    static Predicate<JsonObject> onPlatform(String... pts) {
        List<String> list = List.of(pts);
        return g -> list.contains(g.get("pt").getAsString());
    }

    /**
     * "" keeps seed order; total_sales_desc, price_asc and price_desc as the app's sort bars send,
     * the price ones by zk_final_price, the price the lists show.
     */
    static List<JsonObject> sort(List<JsonObject> list, String sort) {
        List<JsonObject> out = new ArrayList<>(list);
        if ("total_sales_desc".equals(sort)) {
            out.sort(Comparator.comparingInt((JsonObject g) -> g.get("volume").getAsInt()).reversed());
        } else if ("price_asc".equals(sort)) {
            out.sort(Comparator.comparingDouble(Catalog::finalPrice));
        } else if ("price_desc".equals(sort)) {
            out.sort(Comparator.comparingDouble(Catalog::finalPrice).reversed());
        }
        return out;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * Math.max(size, 1));
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    JsonArray infos(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject g : list) a.add(goodsInfo(g));
        return a;
    }

    /** Whitespace-separated terms, each found in the title, shop or category name. */
    boolean matches(JsonObject g, String q) {
        String text = (g.get("title").getAsString() + " " + g.get("shop").getAsString() + " "
                + catNames.get(cat(g)) + " " + catNames.get(g.get("scat").getAsInt())).toLowerCase(Locale.ROOT);
        for (String term : q.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!term.isEmpty() && !text.contains(term)) return false;
        }
        return !q.trim().isEmpty();
    }

    /** Finds goods by item id, or by the first long run of digits in a link or text. */
    JsonObject resolve(String key) {
        if (key == null) return null;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d{6,}").matcher(key);
        while (m.find()) {
            JsonObject g = byId.get(Long.parseLong(m.group()));
            if (g != null) return g;
        }
        return null;
    }

    // ---- categories, banners, nav icons -------------------------------------------------------

    private JsonObject category(int cat, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", cat);
        o.addProperty("cat", cat);
        o.addProperty("name", name);
        o.addProperty("pic", image("cat_" + cat));
        o.addProperty("isMore", 0);
        return o;
    }

    /** Category list; with a filter only the top categories that hold matching goods, "精选" (cat 0) first. */
    JsonArray categories(Predicate<JsonObject> having) {
        JsonArray a = new JsonArray();
        if (having != null) a.add(category(0, "精选"));
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            int id = c.get("cat").getAsInt();
            if (having != null && find(having.and(inCat(id, 0))).isEmpty()) continue;
            JsonObject o = category(id, c.get("name").getAsString());
            JsonArray subs = new JsonArray();
            for (JsonElement s : c.getAsJsonArray("subs")) {
                int sid = s.getAsJsonObject().get("cat").getAsInt();
                subs.add(category(sid, catNames.get(sid)));
            }
            o.add("subs", subs);
            a.add(o);
        }
        return a;
    }

    JsonArray banners(String group) {
        JsonArray a = new JsonArray();
        JsonArray list = seed.getAsJsonObject("banners").getAsJsonArray(group);
        for (int i = 0; i < list.size(); i++) {
            JsonObject b = list.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("title", b.get("title").getAsString());
            o.addProperty("pic_url", image("banner_" + group + "_" + i));
            o.addProperty("type", "link");
            o.addProperty("link", b.get("link").getAsString());
            o.addProperty("duration", b.get("duration").getAsInt());
            a.add(o);
        }
        return a;
    }

    /** A Banner11 block: the group's first banner as header, the rest as body. */
    JsonArray banner11(String group) {
        JsonArray list = banners(group);
        JsonArray a = new JsonArray();
        if (list.size() == 0) return a;
        JsonObject o = new JsonObject();
        o.addProperty("bg_color", "FFF4F4");
        o.add("header", list.get(0));
        JsonArray body = new JsonArray();
        for (int i = 1; i < list.size(); i++) body.add(list.get(i));
        o.add("body", body);
        a.add(o);
        return a;
    }

    JsonArray navIcons(String group) {
        JsonArray a = new JsonArray();
        JsonArray list = seed.getAsJsonObject("nav_icons").getAsJsonArray(group);
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject().deepCopy();
            o.addProperty("icon", image("nav_" + group + "_" + i));
            o.addProperty("position", i);
            a.add(o);
        }
        return a;
    }

    JsonArray vipPurview() {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("vip_purview")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("cate_name", p.get("cate_name").getAsString());
            JsonArray items = new JsonArray();
            JsonArray src = p.getAsJsonArray("items");
            for (int i = 0; i < src.size(); i++) {
                JsonObject n = src.get(i).getAsJsonObject().deepCopy();
                n.addProperty("icon", image("vip_" + i));
                items.add(n);
            }
            o.add("items", items);
            a.add(o);
        }
        return a;
    }

    // ---- brands -------------------------------------------------------------------------------

    Predicate<JsonObject> ofBrand(int brandId) {
        return g -> g.has("brand_id") && g.get("brand_id").getAsInt() == brandId;
    }

    boolean hasBrand(int brandId) {
        for (JsonElement e : seed.getAsJsonArray("brands")) {
            if (e.getAsJsonObject().get("brand_id").getAsInt() == brandId) return true;
        }
        return false;
    }

    /** BrandInfo list: brands that have goods, each with its three best sellers. */
    JsonArray brands() {
        JsonArray a = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("brands")) {
            JsonObject b = e.getAsJsonObject();
            int id = b.get("brand_id").getAsInt();
            List<JsonObject> list = sort(find(ofBrand(id)), "total_sales_desc");
            if (list.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("brand_id", id);
            o.addProperty("brand_name", b.get("brand_name").getAsString());
            o.addProperty("brand_logo", image("brand_" + id));
            o.addProperty("one_word", b.get("one_word").getAsString());
            o.add("goods", infos(page(list, 1, 3)));
            a.add(o);
        }
        return a;
    }

    // ---- flash sale ---------------------------------------------------------------------------

    JsonArray slots() {
        return seed.getAsJsonArray("seckill");
    }

    /** Index of the slot running now (the last one started today), -1 before the first. */
    int currentSlot(LocalTime now) {
        int cur = -1;
        for (int i = 0; i < slots().size(); i++) {
            if (!LocalTime.parse(slotTime(i)).isAfter(now)) cur = i;
        }
        return cur;
    }

    String slotTime(int i) {
        return slots().get(i).getAsJsonObject().get("time").getAsString();
    }

    /**
     * Flash-sale goods of one slot: GoodsInfo with the slot's id, price and stock; state 2 not
     * yet open, -1 ended, 0 sold out, 1 buyable (as TimeTickAdapter reads it).
     */
    JsonArray slotGoods(int slot, int current) {
        JsonArray a = new JsonArray();
        for (JsonElement e : slots().get(slot).getAsJsonObject().getAsJsonArray("items")) {
            a.add(seckillItem(e.getAsJsonArray(), slot, current));
        }
        return a;
    }

    private JsonObject seckillItem(JsonArray it, int slot, int current) {
        JsonObject o = goodsInfo(byId.get(it.get(1).getAsLong()));
        int stock = it.get(3).getAsInt();
        int sold = it.get(4).getAsInt();
        o.addProperty("id", it.get(0).getAsInt());
        o.addProperty("user_type", 4);
        o.addProperty("zk_final_price", it.get(2).getAsString());
        o.addProperty("commission_fee", commission(it.get(2).getAsDouble()));
        o.addProperty("quan_num", stock);
        o.addProperty("quan_used", slot > current ? 0 : sold);
        int state = slot > current ? 2 : slot < current ? -1 : sold >= stock ? 0 : 1;
        o.addProperty("state", state);
        return o;
    }

    JsonObject seckillById(int id) {
        LocalTime now = LocalTime.now(clock);
        int current = currentSlot(now);
        for (int s = 0; s < slots().size(); s++) {
            for (JsonElement e : slots().get(s).getAsJsonObject().getAsJsonArray("items")) {
                if (e.getAsJsonArray().get(0).getAsInt() == id) return seckillItem(e.getAsJsonArray(), s, current);
            }
        }
        return null;
    }

    /** TimeTickData.d.data: every slot with its state (0 coming, 1 running, 2 started) and goods. */
    JsonObject timeTick() {
        int current = currentSlot(LocalTime.now(clock));
        JsonArray list = new JsonArray();
        for (int i = 0; i < slots().size(); i++) {
            JsonObject o = new JsonObject();
            o.addProperty("time_title", slotTime(i));
            o.addProperty("state", i > current ? 0 : i == current ? 1 : 2);
            o.add("goods", slotGoods(i, current));
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("data_list", list);
        d.addProperty("current_time_title_index", Math.max(current, 0));
        return d;
    }

    /** IndexCombine.SeckillPurview: slot titles around now, seconds to the next slot, its goods. */
    JsonObject seckillPurview() {
        LocalDateTime now = LocalDateTime.now(clock);
        int current = currentSlot(now.toLocalTime());
        int n = slots().size();
        int shown = Math.max(current, 0);
        JsonObject title = new JsonObject();
        title.addProperty("pre", shown > 0 ? slotTime(shown - 1) : "");
        title.addProperty("current", slotTime(shown));
        title.addProperty("next", shown + 1 < n ? slotTime(shown + 1) : "明日" + slotTime(0));
        LocalDateTime next = current + 1 < n
                ? now.toLocalDate().atTime(LocalTime.parse(slotTime(current + 1)))
                : now.toLocalDate().plusDays(1).atTime(LocalTime.parse(slotTime(0)));
        JsonObject o = new JsonObject();
        o.add("time_title", title);
        o.addProperty("time_span", (int) java.time.Duration.between(now, next).getSeconds());
        o.add("goods", slotGoods(shown, current));
        return o;
    }
}
