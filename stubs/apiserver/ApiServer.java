/*
 * Small working replacement of the app's API server, and of the object storage the app uploads
 * avatars to. JDK com.sun.net.httpserver on 127.0.0.1; seed data /apiserver/seed.json on the
 * classpath (see Catalog); users and everything they change are kept in memory (see Account).
 *
 * Start: ApiServer.start(port) (0 = any free port), getBaseUrl() = "http://127.0.0.1:<port>/",
 * stop(). By hand: java -cp <classes with apiserver/seed.json>:<gson jar> apiserver.ApiServer [port]
 * (default 8080); it prints the base URL and runs until killed.
 *
 * API: GET or POST (form body) index.php?c=<controller>&a=<action>&... (also "/?c=..&a=..", the form
 * OssUploadFile uses for other/sts). Every answer is {"s":1,"err_str":"","d":{...}} with d in the
 * field names of the entity the caller parses; a refusal is s=0 with err_str, an unknown action too.
 * Session: the key user/login (and the other log-ins) hand out in userinfo.key, read from a sess_key
 * request parameter or from the sess_key field of the "user-param" header, a URL-encoded form
 * (uid=..&sess_key=..&device_id=..&mac=..&version=..&platform=1). Actions on a user's own data
 * answer s=0 "请先登录" without a known key; the key user/loginForTemp hands out belongs to no user
 * until user/bindPhone binds a phone under it (the unregistered Taobao sign-in).
 * Signed actions (user/send, loginByTaobao, addTaobaoAuth, favorite, loginByWeixin, bindWeixin,
 * addWeixinAuth, goods/getShareInfo, integral/useFor*, other/log) must carry
 * sign = md5(<the caller's fields> + t + mac), 32 lower-case hex; mac is taken from the "mac" field
 * of user-param or from the X-LAMB_DEVICE header (the app's AppUtils.getMacAddress / getIMEI).
 * Object storage: PUT <path> stores the body (path style /<bucket>/<object> for an IP endpoint),
 * answering 200 with an ETag; GET <path> reads it back (a catalogue picture, templates.image, that
 * nobody uploaded reads as a plain placeholder). Signatures of the storage are not checked.
 *
 * Test hooks (instance methods; a user is named by phone or by uid):
 *   String lastCode(String phone)            the last one-time code user/send made for the phone
 *   void registerCardCode(String cardPw, int amount, int days)
 *                                            the only way a card code becomes valid for
 *                                            integral/exchange (adds amount fen of points, valid days,
 *                                            and makes the user a member, vip_level 1, for those days)
 *   void addOrder(String user, long itemId, int userPreFee, int state)
 *                                            a shop reports an order (state 0 void, 1 pending,
 *                                            2 settled: credits the income)
 *   String userInfo(String user)             the user's UserInfo JSON as the server holds it
 *   String deviceId(String user)             the device id user/updateDeviceId stored
 *   List<String> logEvents()                 other/log events received, {"uid","event","params"}
 *   byte[] storedObject(String path)         an object uploaded to the storage, or null
 *   String setSeed(String name, String json) replaces a top-level seed entry read per request
 *                                            ("config", "banners", "lunch_dialog", ...), as an
 *                                            operator would; returns the old entry's JSON
 *   void setClock(Clock clock)               the clock the flash-sale slots follow (the system's
 *                                            until set)
 * Neither the seed data nor any call makes a valid card code, so only an exchanged card makes a member.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Each exchange is read whole in handle: a path of "/" or "/index.php" is parsed into a Call and
 * answered by api while the instance lock is held, and any other path goes to storage. api sends
 * the action to dispatch, which falls through to user and then to member, so an action none of
 * them knows needs a known session before it is refused as unknown. A Fail becomes an s=0 answer,
 * while any other RuntimeException prints its stack trace and gives status 500 with an empty body.
 * The request path and the test hooks share the in-memory maps under that same lock.
 */
public final class ApiServer {

    private static final int PAGE = 20;

    private final HttpServer server;
    private final Catalog catalog;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Account> users = new LinkedHashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Set<String> tempKeys = new HashSet<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final Map<String, int[]> cards = new HashMap<>();
    private final Set<String> usedCards = new HashSet<>();
    private final Map<String, Long> sharePwds = new HashMap<>();
    private final Map<String, Map<String, String>> sentMessages = new HashMap<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private int nextUid = 10001;
    private int nextRecord = 1;

    private ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        catalog = new Catalog(getBaseUrl());
        seedUsers();
        server.createContext("/", this::handle);
    }

    public static ApiServer start(int port) {
        try {
            ApiServer s = new ApiServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.getBaseUrl());
    }

    // ---- test hooks ---------------------------------------------------------------------------

    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    public synchronized void registerCardCode(String cardPw, int amount, int days) {
        cards.put(cardPw, new int[]{amount, days});
        usedCards.remove(cardPw);
    }

    public synchronized void addOrder(String user, long itemId, int userPreFee, int state) {
        JsonObject g = catalog.byId.get(itemId);
        if (g == null) throw new IllegalArgumentException("no goods " + itemId);
        addOrder(named(user), g, userPreFee, state, Account.now());
    }

    public synchronized String userInfo(String user) {
        return info(named(user), true).toString();
    }

    public synchronized String deviceId(String user) {
        return named(user).deviceId;
    }

    public synchronized List<String> logEvents() {
        List<String> out = new ArrayList<>();
        for (JsonObject e : events) out.add(e.toString());
        return out;
    }

    public synchronized byte[] storedObject(String path) {
        return objects.get(path.startsWith("/") ? path : "/" + path);
    }

    public synchronized String setSeed(String name, String json) {
        JsonElement old = catalog.seed.get(name);
        catalog.seed.add(name, JsonParser.parseString(json));
        return old == null ? null : old.toString();
    }

    public synchronized void setClock(Clock clock) {
        catalog.clock = clock;
    }

    private Account named(String user) {
        for (Account a : users.values()) {
            if (a.phone.equals(user) || String.valueOf(a.uid).equals(user)) return a;
        }
        throw new IllegalArgumentException("no user " + user);
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    /** A refusal: answered as s=0 with this message. */
    private static final class Fail extends RuntimeException {
        Fail(String message) {
            super(message, null, false, false);
        }
    }

    /** One API request: its parameters (query and form body), user-param fields and session key. */
    private final class Call {
        final HttpExchange ex;
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> userParam;
        final String key;

        Call(HttpExchange ex, String body) {
            this.ex = ex;
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body != null && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, p);
            }
            userParam = parseUserParam(ex.getRequestHeaders().getFirst("user-param"));
            String k = p.containsKey("sess_key") ? p.get("sess_key") : userParam.get("sess_key");
            key = k == null || k.isEmpty() ? null : k;
        }

        String s(String name) {
            String v = p.get(name);
            return v == null ? "" : v;
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(s(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String name) {
            try {
                return Long.parseLong(s(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        Account userOrNull() {
            return key == null ? null : sessions.get(key);
        }

        Account user() {
            Account a = userOrNull();
            if (a == null) throw new Fail("请先登录");
            return a;
        }

        /** Checks sign = md5(raw + t + mac) for one of the macs the request names. */
        void signed(String raw) {
            Set<String> macs = new LinkedHashSet<>();
            if (userParam.get("mac") != null) macs.add(userParam.get("mac"));
            String device = ex.getRequestHeaders().getFirst("X-LAMB_DEVICE");
            if (device != null) macs.add(device);
            for (String mac : macs) {
                if (md5(raw + s("t") + mac).equals(s("sign"))) return;
            }
            throw new Fail("签名错误");
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static Map<String, String> parseUserParam(String v) {
        Map<String, String> out = new HashMap<>();
        if (v == null || v.trim().isEmpty()) return out;
        parseForm(v.trim(), out);
        return out;
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    /** MD5 as 32 lower-case hex digits, as the app's AppUtils.md5 writes it. */
    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            if (path.equals("/") || path.equals("/index.php")) {
                String json;
                synchronized (this) {
                    json = api(new Call(ex, new String(body, StandardCharsets.UTF_8)));
                }
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                send(ex, 200, json.getBytes(StandardCharsets.UTF_8));
            } else {
                storage(ex, path, body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, new byte[0]);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** The object storage: PUT stores, GET reads back. */
    private void storage(HttpExchange ex, String path, byte[] body) throws IOException {
        String method = ex.getRequestMethod();
        if (method.equals("PUT")) {
            synchronized (this) {
                objects.put(path, body);
            }
            ex.getResponseHeaders().set("ETag", "\"" + md5(body).toUpperCase() + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(random.nextLong()));
            send(ex, 200, new byte[0]);
        } else if (method.equals("GET")) {
            byte[] data;
            synchronized (this) {
                data = objects.get(path);
            }
            if (data == null && path.startsWith(picturePath())) {
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
                send(ex, 200, placeholder(path));
            } else if (data == null) {
                send(ex, 404, new byte[0]);
            } else {
                ex.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png"
                        : path.endsWith(".jpg") || path.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream");
                send(ex, 200, data);
            }
        } else {
            send(ex, 405, new byte[0]);
        }
    }

    /** The folder of the pictures the catalogue names (templates.image), e.g. "/taogg-oss/pic/". */
    private String picturePath() {
        String url = catalog.image("");
        return url.substring(getBaseUrl().length() - 1, url.lastIndexOf('/') + 1);
    }

    /** A catalogue picture nobody uploaded: a plain placeholder, one solid colour per name. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xFFFF) / 65536f, 0.45f, 0.9f));
        g.fillRect(0, 0, 400, 400);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private String api(Call c) {
        JsonObject out = new JsonObject();
        JsonElement d;
        try {
            d = dispatch(c, c.s("c") + "/" + c.s("a"));
            out.addProperty("s", 1);
            out.addProperty("err_str", "");
        } catch (Fail f) {
            d = new JsonObject();
            out.addProperty("s", 0);
            out.addProperty("err_str", f.getMessage());
        }
        out.add("d", d);
        return gson.toJson(out);
    }

    private JsonElement dispatch(Call c, String action) {
        switch (action) {
            case "home/init": return init();
            case "home/indexCombine": return indexCombine();
            case "home/bestChosenGoodsList": return best(c.i("page", 1), c.i("pagesize", PAGE));
            case "categroy/list15":
                return list(c, catalog.inCat(c.i("cat", 0), c.i("scat", 0)).and(Catalog.onPlatform("tb", "tm")));
            case "jd/categoryList":
                return list(c, catalog.inCat(c.i("cat", c.i("cateid", 0)), 0).and(Catalog.onPlatform("jd")));
            case "pdd/categoryList": return list(c, catalog.inCat(c.i("cat", 0), 0).and(Catalog.onPlatform("pdd")));
            case "block/getDouyinList": return list(c, catalog.inCat(c.i("cat", 0), 0).and(Catalog::hasVideo));
            case "block/getFree99List": return list(c, catalog.inCat(c.i("cat", 0), 0).and(free99()));
            case "block/getBigCouponList": return list(c, catalog.inCat(c.i("cat", 0), 0).and(bigCoupon()));
            case "block/getGoodsByBrandid":
                if (!catalog.hasBrand(c.i("brand_id", 0))) throw new Fail("品牌不存在");
                return list(c, catalog.ofBrand(c.i("brand_id", 0)));
            case "block/getBrandGoods": return obj("data", catalog.brands());
            case "block/getCategory":
                return obj("cates", obj("douyin", catalog.categories(Catalog::hasVideo), "free99", catalog.categories(free99())));
            case "block/newUser":
                return obj("banner", catalog.banners("new_user"), "guide_block", catalog.banners("guide"),
                        "goods", catalog.infos(catalog.find(g -> Catalog.tagged(g, "new_user"))));
            case "block/newUser2": return obj("ad_data", catalog.navIcons("red_pick"));
            case "jd/getCategory": return platformHome("jd", "jd");
            case "pdd/getCategory": return platformHome("pdd", "pdd");
            case "taobao/home": return platformHome("tb", "tb", "tm");
            case "seckill/index": return obj("data", catalog.timeTick());
            case "seckill/item": {
                JsonObject item = catalog.seckillById(c.i("id", 0));
                if (item == null) throw new Fail("商品不存在");
                return obj("item", item);
            }
            case "search/suggest": return suggest(c.s("q"));
            case "search/index13": return search(c);
            case "goods/itemByKey": return item(c, "tb", "tm");
            case "goods/getJdItemByKey": return item(c, "jd");
            case "goods/getPddItemByKey": return item(c, "pdd");
            case "goods/recommendListByKey": return recommend(c.s("key"));
            case "goods/getShareInfo": return shareInfo(c);
            case "goods/getTbItemDetail": return tbDetail(c.s("id"));
            case "goods/getTbRateList": return rates(c);
            case "goods/getDouhuoList": return douhuo(c.i("page_id", 0), c.i("pagesize", 5));
            case "goods/isFaved": {
                Account a = c.userOrNull();
                return obj("is_faved", a != null && fav(a, c.l("item_id"), c.i("pt", 1)) != null ? 1 : 0);
            }
            case "notify/init": return obj("data", messages(c, false));
            case "notify/fresh": return obj("data", messages(c, true));
            case "other/log": return log(c);
            case "other/convertActiveLink": return convertActiveLink(c);
            case "other/clipboardParse": return clipboard(c.s("clipboard_txt"));
            case "other/sts": return sts(c);
            case "integral/useForTaobao":
            case "integral/useForJd":
            case "integral/useForPdd": return useCoupon(c);
            case "integral/isExchanged":
                if (!c.user().exchangedItems.contains(c.l("item_id"))) throw new Fail("未兑换");
                return new JsonObject();
            case "integral/record": return obj("data", newest(c.user().rivers, c.i("page", 1), c.i("pagesize", PAGE)));
            case "integral/exchange": return exchange(c);
            case "integral/addFiveStarReward": return reward(c, true);
            case "integral/addShareReward": return reward(c, false);
            default: return user(c, action);
        }
    }

    // ---- goods --------------------------------------------------------------------------------

    private Predicate<JsonObject> free99() {
        double max = rule("free99_price");
        return g -> Catalog.finalPrice(g) <= max;
    }

    private Predicate<JsonObject> bigCoupon() {
        double min = rule("big_coupon");
        return g -> Catalog.coupon(g) >= min;
    }

    private double rule(String name) {
        return catalog.seed.getAsJsonObject("rules").get(name).getAsDouble();
    }

    /** CategroyListData.d: the filtered goods, sorted and paged by sort / page / pagesize. */
    private JsonObject list(Call c, Predicate<JsonObject> filter) {
        List<JsonObject> all = Catalog.sort(catalog.find(filter), c.s("sort"));
        return obj("data", catalog.infos(Catalog.page(all, c.i("page", 1), c.i("pagesize", PAGE))));
    }

    private JsonObject best(int page, int size) {
        List<JsonObject> all = catalog.find(g -> Catalog.tagged(g, "best"));
        return obj("has_next", page * size < all.size() ? 1 : 0, "data", catalog.infos(Catalog.page(all, page, size)));
    }

    /** ConfigData.d (DynamicConfig) and LunchData.d.lunch_ad read the same home/init answer. */
    private JsonObject init() {
        JsonObject d = catalog.seed.getAsJsonObject("config").deepCopy();
        d.add("cat", catalog.categories(null));
        d.add("middle_nav_btn", catalog.navIcons("middle_nav_btn").get(0));
        d.add("user_center_tools", catalog.navIcons("user_center_tools"));
        d.add("user_center_blocks", new JsonArray());
        d.add("news_user_purview", catalog.navIcons("red_pick"));
        JsonArray lunch = catalog.banners("lunch");
        if (lunch.size() > 0) d.add("lunch_ad", lunch.get(0));
        return d;
    }

    private JsonObject indexCombine() {
        List<JsonObject> videos = catalog.find(Catalog::hasVideo);
        return obj("banner", catalog.banners("home"),
                "super_sale_recommend", catalog.infos(Catalog.sort(catalog.find(g -> Catalog.tagged(g, "super")), "total_sales_desc")),
                "douhuo_goods", catalog.infos(Catalog.page(Catalog.sort(videos, "total_sales_desc"), 1, 6)),
                "best_chosen_goods_list", best(1, PAGE),
                "nav_icons", catalog.navIcons("home"),
                "seckill_purview", catalog.seckillPurview(),
                "home_top_ad", catalog.navIcons("home_top_ad"),
                "banner_11", catalog.banner11("new_user"));
    }

    private JsonObject platformHome(String group, String... pts) {
        return obj("banner", catalog.banners(group), "nav_icons", catalog.navIcons(group),
                "cate", catalog.categories(Catalog.onPlatform(pts)), "banner_11", new JsonArray());
    }

    private JsonObject suggest(String q) {
        Set<String> words = new LinkedHashSet<>();
        String query = q.trim();
        if (!query.isEmpty()) {
            for (JsonElement w : catalog.seed.getAsJsonObject("config").getAsJsonArray("hot_search_keywords")) {
                if (w.getAsString().contains(query)) words.add(w.getAsString());
            }
            for (JsonObject g : Catalog.sort(catalog.find(g -> catalog.matches(g, query)), "total_sales_desc")) {
                words.add(g.get("title").getAsString());
            }
        }
        JsonArray a = new JsonArray();
        words.stream().limit(10).forEach(a::add);
        return obj("data", a);
    }

    /** search/index13: pt 1 Taobao (with Tmall), 2 Tmall, 3 JD, 4 PDD; has_coupon 1 only couponed goods. */
    private JsonObject search(Call c) {
        int pt = c.i("pt", 1);
        Predicate<JsonObject> platform = pt == 2 ? Catalog.onPlatform("tm") : pt == 3 ? Catalog.onPlatform("jd")
                : pt == 4 ? Catalog.onPlatform("pdd") : Catalog.onPlatform("tb", "tm");
        String q = c.s("q");
        Predicate<JsonObject> filter = platform.and(g -> catalog.matches(g, q));
        if (c.i("has_coupon", 0) == 1) filter = filter.and(g -> Catalog.coupon(g) > 0);
        List<JsonObject> all = Catalog.sort(catalog.find(filter), c.s("sort"));
        int page = c.i("page", 1);
        JsonObject d = obj("search_result", catalog.infos(Catalog.page(all, page, c.i("pagesize", PAGE))));
        if (all.isEmpty() && page <= 1) {
            d.add("recommend_list", catalog.infos(Catalog.page(Catalog.sort(catalog.find(platform), "total_sales_desc"), 1, 10)));
        }
        return d;
    }

    /** Goods by key: a share password getShareInfo made, an item id, or a link holding one. */
    private JsonObject item(Call c, String... pts) {
        String key = c.s("key");
        JsonObject g = sharePwds.containsKey(key.trim()) ? catalog.byId.get(sharePwds.get(key.trim())) : catalog.resolve(key);
        if (g == null || !List.of(pts).contains(g.get("pt").getAsString())) throw new Fail("未找到该商品");
        return obj("data", catalog.goodsInfo(g));
    }

    /** Goods of the same category as the key's, best sellers first. */
    private JsonObject recommend(String key) {
        JsonObject g = catalog.resolve(key);
        if (g == null) throw new Fail("商品不存在");
        int cat = catalog.cat(g);
        List<JsonObject> same = catalog.find(x -> catalog.cat(x) == cat && x != g);
        return obj("data", catalog.infos(Catalog.page(Catalog.sort(same, "total_sales_desc"), 1, 10)));
    }

    private JsonObject shareInfo(Call c) {
        c.signed(c.s("item_id") + c.s("title") + c.s("item_url") + c.s("pic_url"));
        Account a = c.userOrNull();
        String code = a == null ? "" : a.invite_code;
        long itemId = c.l("item_id");
        String pwd = "";
        if (c.i("pt", 1) == 1) {
            pwd = "￥" + md5(itemId + ":" + code).substring(0, 11) + "￥";
            sharePwds.put(pwd, itemId);
        }
        String url = template("share_url").replace("{item_id}", String.valueOf(itemId))
                .replace("{pt}", String.valueOf(c.i("pt", 1))).replace("{code}", code);
        return obj("tb_pwd", pwd, "share_url", url);
    }

    private List<JsonObject> comments(long itemId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalog.seed.getAsJsonArray("comments")) {
            if (e.getAsJsonObject().get("item_id").getAsLong() == itemId) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject commentInfo(JsonObject r, int index) {
        JsonArray pics = new JsonArray();
        if (r.has("pics")) pics.add(catalog.image("rate_" + r.get("item_id").getAsLong() + "_" + index));
        JsonObject o = obj("user_star", r.get("user_star").getAsInt(), "user_nick", r.get("user_nick").getAsString(),
                "user_head_pic", catalog.image("head_" + index), "user_star_pic", catalog.image("star_" + r.get("user_star").getAsInt()),
                "feedback", r.get("feedback").getAsString(), "feedback_date", r.get("feedback_date").getAsString(),
                "sku_map", new JsonArray(), "share_pic_list", pics);
        if (r.has("append")) {
            o.add("appended_feed", obj("pic_list", new JsonArray(), "feedback", r.get("append").getAsString(), "interval_day", 7));
        }
        return o;
    }

    /**
     * TbDetailInfo: the goods, its seller with scores from the reviews of all the shop's goods
     * ("0.0", level 0 without any), first review, pictures.
     */
    private JsonObject tbDetail(String id) {
        JsonObject g = catalog.resolve(id);
        if (g == null) throw new Fail("商品不存在");
        List<JsonObject> rates = comments(Catalog.itemId(g));
        java.util.IntSummaryStatistics stars = catalog.find(x -> x.get("shop").equals(g.get("shop"))).stream()
                .flatMap(x -> comments(Catalog.itemId(x)).stream()).mapToInt(r -> r.get("user_star").getAsInt()).summaryStatistics();
        double avg = stars.getAverage();
        int level = stars.getCount() == 0 ? 0 : avg >= 4.7 ? 1 : avg >= 4 ? 0 : -1;
        JsonObject point = obj("level_txt", level == 1 ? "高" : level == 0 ? "平" : "低",
                "score", String.format(java.util.Locale.ROOT, "%.1f", avg), "level", level);
        JsonObject info = catalog.goodsInfo(g);
        JsonObject rate = obj("total_count", rates.size());
        if (!rates.isEmpty()) {
            JsonObject first = commentInfo(rates.get(0), 0);
            rate.add("purview", obj("user_nick", first.get("user_nick"), "feedback", first.get("feedback"),
                    "feedback_date", first.get("feedback_date"), "user_head_pic", first.get("user_head_pic"),
                    "sku_map", new JsonArray()));
        }
        // The app writes each override value over its goods as text, so only the plain fields go in.
        JsonObject override = new JsonObject();
        for (Map.Entry<String, JsonElement> e : info.entrySet()) {
            if (e.getValue().isJsonPrimitive()) override.add(e.getKey(), e.getValue());
        }
        return obj("override", override, "rate_purview", rate, "detail_pics", info.get("small_images"),
                "seller", obj("shop_name", g.get("shop").getAsString(), "avatar", catalog.image("shop_" + g.get("shop").getAsString().hashCode()),
                        "evaluates", obj("desc", point, "post", point, "serv", point)));
    }

    /** CommentData.d; type 0 all, 1 good (4-5 stars), 2 with pictures, 3 with follow-up, 4 bad (1-2 stars). */
    private JsonObject rates(Call c) {
        List<JsonObject> all = comments(c.l("id"));
        Predicate<JsonObject> good = r -> r.get("user_star").getAsInt() >= 4;
        Predicate<JsonObject> bad = r -> r.get("user_star").getAsInt() <= 2;
        Predicate<JsonObject> pic = r -> r.has("pics");
        Predicate<JsonObject> append = r -> r.has("append");
        int type = c.i("type", 0);
        Predicate<JsonObject> filter = type == 1 ? good : type == 2 ? pic : type == 3 ? append : type == 4 ? bad : r -> true;
        JsonArray list = new JsonArray();
        List<JsonObject> shown = Catalog.page(all.stream().filter(filter).toList(), c.i("page", 1), c.i("pagesize", PAGE));
        for (JsonObject r : shown) list.add(commentInfo(r, all.indexOf(r)));
        return obj("all_count", all.size(), "good_count", all.stream().filter(good).count(),
                "pic_count", all.stream().filter(pic).count(), "append_count", all.stream().filter(append).count(),
                "bad_count", all.stream().filter(bad).count(), "rate_list", list);
    }

    /** DouHuoData.d: page_id is the offset into the video goods; the answer carries the next one. */
    private JsonObject douhuo(int offset, int size) {
        List<JsonObject> videos = Catalog.sort(catalog.find(Catalog::hasVideo), "total_sales_desc");
        JsonArray a = new JsonArray();
        int from = Math.max(0, offset);
        int to = Math.min(videos.size(), from + Math.max(size, 1));
        for (int i = from; i < to; i++) a.add(catalog.videoEntity(videos.get(i)));
        return obj("data", a, "page_id", Math.max(from, to));
    }

    private JsonObject clipboard(String text) {
        JsonObject g = null;
        for (Map.Entry<String, Long> e : sharePwds.entrySet()) {
            if (text.contains(e.getKey())) g = catalog.byId.get(e.getValue());
        }
        if (g == null) g = catalog.resolve(text);
        if (g == null) {
            for (JsonObject x : catalog.goods) {
                if (!text.isBlank() && (text.contains(x.get("title").getAsString()) || x.get("title").getAsString().equals(text.trim()))) g = x;
            }
        }
        if (g == null) throw new Fail("未识别到商品");
        JsonObject info = catalog.goodsInfo(g);
        return obj("user_type", info.get("user_type"), "item_id", info.get("item_id"), "item_url", info.get("item_url"),
                "pic_url", info.get("pict_url"), "title", info.get("title"));
    }

    private String template(String name) {
        return catalog.seed.getAsJsonObject("templates").get(name).getAsString();
    }

    // ---- other --------------------------------------------------------------------------------

    private JsonObject log(Call c) {
        c.signed(c.s("params"));
        Account a = c.userOrNull();
        JsonElement params;
        try {
            params = JsonParser.parseString(c.s("params"));
        } catch (RuntimeException e) {
            throw new Fail("参数错误");
        }
        events.add(obj("uid", a == null ? 0 : a.uid, "event", c.s("event"), "params", params));
        return new JsonObject();
    }

    private JsonObject convertActiveLink(Call c) {
        JsonObject links = catalog.seed.getAsJsonObject("active_links");
        if (!links.has(c.s("params"))) throw new Fail("活动不存在或已结束");
        Account a = c.userOrNull();
        return obj("redirect_url", links.get(c.s("params")).getAsString().replace("{uid}", String.valueOf(a == null ? 0 : a.uid)));
    }

    /** Temporary storage credentials in the fields OssUploadFile reads. */
    private JsonObject sts(Call c) {
        c.user();
        return obj("AccessKeyId", "STS." + token().substring(0, 16), "AccessKeySecret", token(),
                "SecurityToken", token() + token(),
                "Expiration", Instant.now().plusSeconds(3600).truncatedTo(ChronoUnit.SECONDS).toString());
    }

    private List<JsonObject> messageModules() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : catalog.seed.getAsJsonArray("messages")) out.add(e.getAsJsonObject());
        return out;
    }

    /**
     * MessageListData.d.data: one entry per module (system, order, income, fans) summing up the
     * user's latest of each; notify/fresh gives only the modules changed since this session last
     * asked.
     */
    private JsonArray messages(Call c, boolean fresh) {
        Account a = c.userOrNull();
        Map<String, String> sent = sentMessages.computeIfAbsent(c.key == null ? "" : c.key, k -> new HashMap<>());
        if (!fresh) sent.clear();
        JsonArray out = new JsonArray();
        for (JsonObject m : messageModules()) {
            String module = m.get("module_name").getAsString();
            String summary = null;
            int time = 0;
            if (module.equals("system")) {
                summary = m.get("summary").getAsString();
            } else if (a != null && module.equals("order") && !a.orders.isEmpty()) {
                Account.Order o = a.orders.stream().max(Comparator.comparingInt(x -> x.order_create_time)).get();
                summary = "订单「" + o.item_title + "」" + (o.state == 2 ? "已结算" : o.state == 1 ? "待结算" : "已失效");
                time = o.order_create_time;
            } else if (a != null && module.equals("income") && !a.incomes.isEmpty()) {
                Account.Income i = a.incomes.stream().max(Comparator.comparingInt(x -> x.time)).get();
                summary = i.summary + " +" + Catalog.money(i.money / 100.0);
                time = i.time;
            } else if (a != null && module.equals("fans") && !fans(a).isEmpty()) {
                Account f = fans(a).stream().max(Comparator.comparingInt(x -> x.regtime)).get();
                summary = "新粉丝「" + f.nickname + "」加入";
                time = f.regtime;
            }
            if (summary == null || (fresh && summary.equals(sent.get(module)))) continue;
            sent.put(module, summary);
            out.add(obj("module_name", module, "title", m.get("title").getAsString(), "summary", summary,
                    "icon", catalog.image("msg_" + module), "link", m.get("link").getAsString(), "state", 1,
                    "date", time == 0 ? "" : date(time)));
        }
        return out;
    }

    private static String date(long epochSeconds) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSeconds), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    // ---- points, coupons, cards ---------------------------------------------------------------

    /**
     * integral/useFor*: taking a coupon of `amount` yuan spends as many points; 0 takes none. The
     * answer's link is the coupon's (or the item's) link; with too few points nothing is spent and
     * the answer is the reward dialog (seed reward_dialog) that leads to topping up instead.
     */
    private JsonObject useCoupon(Call c) {
        Account a = c.user();
        c.signed(c.s("item_id") + c.s("amount") + "");
        long itemId = c.l("item_id");
        int fen;
        try {
            fen = (int) Math.round(Double.parseDouble(c.s("amount")) * 100);
        } catch (NumberFormatException e) {
            throw new Fail("参数错误");
        }
        JsonObject g = catalog.byId.get(itemId);
        if (fen > 0) {
            if (a.points() < fen) return obj("reward_dialog", catalog.seed.getAsJsonObject("reward_dialog"));
            a.amount = a.points() - fen;
            river(a, 2, -fen);
            Account.Discount d = new Account.Discount();
            d.item_title = g == null ? "" : g.get("title").getAsString();
            d.item_img = g == null ? "" : catalog.image("goods_" + itemId);
            d.own_tk_create_time = Account.now();
            d.discount_fee = fen;
            a.discounts.add(d);
            a.exchangedItems.add(itemId);
        }
        String link = !c.s("coupon_link").isEmpty() ? c.s("coupon_link")
                : g != null && fen > 0 ? Catalog.couponLink(g) : g != null ? Catalog.itemUrl(g) : c.s("item_url");
        return obj("link", link);
    }

    private void river(Account a, int type, int amount) {
        Account.River r = new Account.River();
        r.type = type;
        r.amount = amount;
        r.time = Account.now();
        a.rivers.add(r);
    }

    /** integral/exchange: a card code registerCardCode made valid, once; adds its points and days and makes a member for them. */
    private JsonObject exchange(Call c) {
        Account a = c.user();
        String pw = c.s("card_pw").trim();
        int[] card = cards.get(pw);
        if (card == null) throw new Fail("兑换码无效");
        if (usedCards.contains(pw)) throw new Fail("兑换码已被使用");
        usedCards.add(pw);
        a.amount = a.points() + card[0];
        a.expire_at = Math.max(a.expire_at, Account.now()) + card[1] * 86400;
        a.vip_expire = Math.max(a.vip_expire, Account.now()) + card[1] * 86400;
        a.has_exchanged = 1;
        a.vip_level = 1;
        river(a, 1, card[0]);
        return obj("amount", card[0], "expire_at", a.expire_at);
    }

    private JsonObject reward(Call c, boolean fiveStar) {
        Account a = c.user();
        if (fiveStar) {
            if (a.has_fiveStar == 1) throw new Fail("已领取过好评奖励");
            a.has_fiveStar = 1;
        }
        int points = (int) rule(fiveStar ? "five_star_reward" : "share_reward");
        a.amount = a.points() + points;
        river(a, 3, points);
        return new JsonObject();
    }

    // ---- users --------------------------------------------------------------------------------

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        return md5(new String(b, StandardCharsets.ISO_8859_1) + System.nanoTime());
    }

    private Account newUser(String phone) {
        Account a = new Account();
        a.id = a.uid = nextUid++;
        a.phone = phone == null ? "" : phone;
        a.nickname = phone == null ? "用户" + a.uid : "用户" + phone.substring(phone.length() - 4);
        a.invite_code = Integer.toString(a.uid * 7 + 1000, 36).toUpperCase();
        a.regtime = a.time = Account.now();
        a.progress_end_fee = (int) rule("invite_progress_end_fee");
        users.put(a.uid, a);
        return a;
    }

    private Account byPhone(String phone) {
        for (Account a : users.values()) {
            if (a.phone.equals(phone)) return a;
        }
        return null;
    }

    private String login(Account a) {
        a.key = token();
        sessions.put(a.key, a);
        return a.key;
    }

    private void seedUsers() {
        for (JsonElement e : catalog.seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            Account a = newUser(u.get("phone").getAsString());
            a.nickname = u.get("nickname").getAsString();
            if (u.has("wx")) a.wx = u.get("wx").getAsString();
            if (u.has("parent")) a.puid = byPhone(u.get("parent").getAsString()).uid;
            for (JsonElement o : u.getAsJsonArray("orders")) {
                JsonArray t = o.getAsJsonArray();
                addOrder(a, catalog.byId.get(t.get(0).getAsLong()), t.get(1).getAsInt(), t.get(2).getAsInt(),
                        Account.now() - t.get(3).getAsInt() * 86400);
            }
        }
    }

    private void addOrder(Account a, JsonObject g, int fee, int state, int created) {
        Account.Order o = new Account.Order();
        o.id = nextRecord++;
        o.type = Catalog.userType(g);
        o.trade_id = String.valueOf(2000000000L + created + o.id);
        o.item_id = String.valueOf(Catalog.itemId(g));
        o.item_title = g.get("title").getAsString();
        o.pic = catalog.image("goods_" + o.item_id);
        o.state = state;
        o.user_pre_fee = fee;
        o.order_amount = (int) Math.round(Catalog.finalPrice(g) * 100);
        o.order_create_time = created;
        a.orders.add(o);
        if (state == 2) {
            Account.Income i = new Account.Income();
            i.id = nextRecord++;
            i.summary = "订单结算：" + o.item_title;
            i.time = created;
            i.money = fee;
            a.incomes.add(i);
        }
    }

    private List<Account> fans(Account a) {
        List<Account> out = new ArrayList<>();
        for (Account u : users.values()) {
            if (u.puid == a.uid && u != a) out.add(u);
        }
        return out;
    }

    private List<Account> secondFans(Account a) {
        List<Account> out = new ArrayList<>();
        for (Account f : fans(a)) out.addAll(fans(f));
        return out;
    }

    /** The user in UserInfo's field names; the session key only in the user's own answers. */
    private JsonObject info(Account a, boolean own) {
        a.refresh(fans(a).size());
        return asInfo(a, own);
    }

    /** The user as info gives it, with the computed fields as last refreshed. */
    private JsonObject asInfo(Account a, boolean own) {
        JsonObject o = gson.toJsonTree(a).getAsJsonObject();
        if (!own) {
            o.remove("key");
            o.remove("alipay_account");
            o.remove("alipay_name");
            if (a.phone.length() == 11) o.addProperty("phone", a.phone.substring(0, 3) + "****" + a.phone.substring(7));
        }
        return o;
    }

    private List<Account.Order> fansOrders(Account a) {
        List<Account.Order> out = new ArrayList<>();
        for (Account f : fans(a)) {
            for (Account.Order o : f.orders) out.add(copyFrom(o, 1));
        }
        for (Account f : secondFans(a)) {
            for (Account.Order o : f.orders) out.add(copyFrom(o, 2));
        }
        return out;
    }

    private Account.Order copyFrom(Account.Order o, int fromType) {
        Account.Order c = gson.fromJson(gson.toJson(o), Account.Order.class);
        c.from_type = fromType;
        return c;
    }

    /** LoginData.d: the user, money waiting and withdrawn, order income by period, points (redpacket, in whole yuan). */
    private JsonObject center(Account a) {
        JsonObject info = info(a, true);
        long[] yesterday = Account.periods()[1];
        JsonObject fee = obj("today_pre_fee", a.today_pre_fee,
                "yesterday_pre_fee", Account.preFee(a.orders, yesterday[0], yesterday[1], false),
                "current_month_pre_fee", a.current_month_pre_fee, "last_month_pre_fee", a.last_month_pre_fee,
                "all_pre_fee", a.all_pre_fee);
        return obj("userinfo", info, "fee", fee, "redpacket", a.amount / 100,
                "invite_money", obj("prepare_fee", a.coming_fee, "coming_fee", Account.pending(fansOrders(a)),
                        "withdraw_fee", a.withdrawn()));
    }

    private JsonObject dashboard(List<Account.Order> orders) {
        long[][] p = Account.periods();
        JsonObject[] m = new JsonObject[5];
        for (int i = 0; i < 5; i++) {
            m[i] = obj("pre_fee", Account.preFee(orders, p[i][0], p[i][1], false),
                    "account_pre_fee", Account.preFee(orders, p[i][0], p[i][1], true),
                    "order_num", Account.count(orders, p[i][0], p[i][1]));
        }
        return obj("day", obj("today", m[0], "yesterday", m[1]), "month", obj("current", m[2], "last", m[3], "all", m[4]));
    }

    private void checkCode(String phone, String verify, String token) {
        String[] code = codes.get(phone);
        if (code == null || !code[1].equals(token)) throw new Fail("请先获取验证码");
        if (!code[0].equals(verify.trim())) throw new Fail("验证码错误");
        codes.remove(phone);
    }

    private JsonObject sendCode(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail("手机号码格式错误");
        String code = String.format("%06d", random.nextInt(1000000));
        String token = token();
        codes.put(phone, new String[]{code, token});
        System.out.println("code for " + phone + ": " + code);
        return obj("token", token);
    }

    private JsonObject fav(Account a, long itemId, int pt) {
        for (JsonObject f : a.favs) {
            if (f.get("item_id").getAsLong() == itemId && ptOf(f.get("user_type").getAsInt()) == pt) return f;
        }
        return null;
    }

    /** The app's pt for a user_type: 1 Taobao/Tmall, 2 JD, 3 PDD. */
    private static int ptOf(int userType) {
        return userType == 2 ? 2 : userType == 3 ? 3 : 1;
    }

    private static <T> List<T> newest(List<T> list, int page, int size) {
        List<T> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return Catalog.page(copy, page, size);
    }

    /** Fans lists: state -1 all, 1 active (a first order that is not void), 0 others; keyword on nickname/phone; order month_fee, today_fee or regtime. */
    private JsonObject fansList(Call c, Account a, List<Account> list) {
        String keyword = c.s("keyword").trim();
        int state = c.i("state", -1);
        List<Account> shown = new ArrayList<>();
        for (Account f : list) {
            f.refresh(fans(f).size());
            if ((state == -1 || f.state == state) && (keyword.isEmpty() || f.nickname.contains(keyword) || f.phone.contains(keyword))) {
                shown.add(f);
            }
        }
        String order = c.s("order");
        if (order.equals("month_fee")) shown.sort(Comparator.comparingInt((Account f) -> f.current_month_pre_fee).reversed());
        else if (order.equals("today_fee")) shown.sort(Comparator.comparingInt((Account f) -> f.today_pre_fee).reversed());
        else shown.sort(Comparator.comparingInt((Account f) -> f.regtime).reversed());
        JsonArray data = new JsonArray();
        for (Account f : Catalog.page(shown, c.i("page", 1), PAGE)) data.add(asInfo(f, false));
        Account parent = users.get(a.puid);
        JsonObject fixed = obj("is_can_input_invite_code", parent == null ? 1 : 0,
                "parent_info", parent == null ? null : info(parent, false),
                "all_funs_num", fans(a).size() + secondFans(a).size());
        return obj("num", list.size(), "current_num", shown.size(),
                "active_fans_num", list.stream().filter(f -> f.state == 1).count(), "fixed_data", fixed, "data", data);
    }

    /** Orders, newest first; type filters the state ("" all), pt the platform (1 Taobao/Tmall, 2 JD, 3 PDD, "" all). */
    private JsonObject orders(Call c, List<Account.Order> list) {
        int state = c.i("type", -1);
        int pt = c.i("pt", 0);
        List<Account.Order> shown = new ArrayList<>();
        for (Account.Order o : list) {
            if ((state == -1 || o.state == state) && (pt == 0 || ptOf(o.type) == pt)) shown.add(o);
        }
        shown.sort(Comparator.comparingInt((Account.Order o) -> o.order_create_time).reversed());
        return obj("data", Catalog.page(shown, c.i("page", 1), PAGE));
    }

    private JsonObject inviteInfo(Account a) {
        JsonObject t = catalog.seed.getAsJsonObject("invite_share");
        return obj("invite_url", template("invite_url").replace("{code}", a.invite_code),
                "share_title", t.get("share_title").getAsString(), "share_desc", t.get("share_desc").getAsString(),
                "invite_txt", t.get("invite_txt").getAsString().replace("{code}", a.invite_code));
    }

    private Account wxOwner(String openId) {
        for (Account u : users.values()) {
            if (u.wx_open_id.equals(openId)) return u;
        }
        return null;
    }

    /** Binds the WeChat account the auth code stands for (the stand-in SDK's code is that account). */
    private void bindWx(Account a, String code) {
        Account owner = wxOwner(code);
        if (owner != null && owner != a) throw new Fail("该微信已绑定其他账号");
        a.wx_open_id = code;
        a.is_bind_wx = 1;
    }

    private JsonElement user(Call c, String action) {
        switch (action) {
            case "user/send":
                c.signed(c.s("phone"));
                return sendCode(c.s("phone"));
            case "user/login": {
                String phone = c.s("phone");
                checkCode(phone, c.s("verify"), c.s("token"));
                Account a = byPhone(phone);
                if (a == null) a = newUser(phone);
                login(a);
                return center(a);
            }
            case "user/getPurviewNavIcons":
                return obj("data", catalog.navIcons("user_center"), "user_center_ad", catalog.navIcons("user_center_ad"));
            case "user/loginForTemp": {
                String key = token();
                tempKeys.add(key);
                return obj("userinfo", obj("id", 0, "uid", 0, "key", key, "nickname", "游客"));
            }
            case "user/loginByTaobao": {
                c.signed(c.s("tb_uid"));
                long tb = c.l("tb_uid");
                for (Account a : users.values()) {
                    if (tb != 0 && a.tb_uid == tb) {
                        login(a);
                        return obj("is_registered", 1, "userInfo", info(a, true));
                    }
                }
                return obj("is_registered", 0);
            }
            case "user/loginByWeixin": {
                c.signed(c.s("code"));
                if (c.s("code").isEmpty()) throw new Fail("微信授权失败");
                Account a = wxOwner(c.s("code"));
                int registered = a != null && !a.phone.isEmpty() ? 1 : 0;
                if (a == null) {
                    a = newUser(null);
                    a.nickname = "微信用户" + a.uid;
                    bindWx(a, c.s("code"));
                }
                login(a);
                return obj("is_registered", registered, "userinfo", info(a, true));
            }
            case "user/bindPhone":
                if (c.userOrNull() == null && c.key != null && tempKeys.contains(c.key)) {
                    // A visitor (after an unregistered Taobao sign-in) binds a phone: the temporary
                    // session becomes that phone's account, new or existing.
                    String phone = c.s("phone");
                    checkCode(phone, c.s("verify"), c.s("token"));
                    Account owner = byPhone(phone);
                    sessions.put(c.key, owner != null ? owner : newUser(phone));
                    return new JsonObject();
                }
                return member(c, c.user(), action);
            default:
                return member(c, c.user(), action);
        }
    }

    /** Actions on the logged-in user's own data; any other action is unknown. */
    private JsonElement member(Call c, Account a, String action) {
        switch (action) {
            case "user/center": return center(a);
            case "user/updateDeviceId": {
                a.deviceId = c.s("device_id");
                String key = token();
                sessions.put(key, a);
                a.key = key;
                return obj("sess_key", key, "lunch_dialog", catalog.seed.getAsJsonObject("lunch_dialog"));
            }
            case "user/updateInfo":
                if (!c.s("nickname").trim().isEmpty()) a.nickname = c.s("nickname").trim();
                if (!c.s("avatar").isEmpty()) a.avatar = c.s("avatar");
                if (c.p.containsKey("sign")) a.sign = c.s("sign");
                return new JsonObject();
            case "user/sendSmsForDeleteAccount":
                if (a.phone.isEmpty()) throw new Fail("未绑定手机号");
                return sendCode(a.phone);
            case "user/deleteAccount":
                checkCode(a.phone, c.s("verify"), c.s("token"));
                users.remove(a.uid);
                sessions.values().removeIf(x -> x == a);
                for (Account f : fans(a)) f.puid = 0;
                return new JsonObject();
            case "user/bindPhone": {
                String phone = c.s("phone");
                checkCode(phone, c.s("verify"), c.s("token"));
                Account owner = byPhone(phone);
                if (owner != null && owner != a) throw new Fail("该手机号已注册");
                a.phone = phone;
                return new JsonObject();
            }
            case "user/addTaobaoAuth": {
                c.signed(c.s("tb_uid"));
                long tb = c.l("tb_uid");
                if (tb == 0) throw new Fail("淘宝授权失败");
                for (Account u : users.values()) {
                    if (u != a && u.tb_uid == tb) throw new Fail("该淘宝账号已绑定其他用户");
                }
                a.tb_uid = tb;
                return new JsonObject();
            }
            case "user/bindWeixin":
                c.signed(c.s("code"));
                bindWx(a, c.s("code"));
                return obj("is_registered", 1, "userinfo", info(a, true));
            case "user/addWeixinAuth":
                c.signed(c.s("code"));
                bindWx(a, c.s("code"));
                return new JsonObject();
            case "user/getInviteInfo":
            case "user/getInviteShareUrl": return inviteInfo(a);
            case "user/favorite": {
                c.signed(c.s("item_id") + c.s("pt") + c.s("pict_url") + c.s("title"));
                long itemId = c.l("item_id");
                int pt = c.i("pt", 1);
                JsonObject f = fav(a, itemId, pt);
                if (f != null) {
                    a.favs.remove(f);
                    return obj("action", 0);
                }
                JsonObject g = catalog.byId.get(itemId);
                boolean held = g != null && ptOf(Catalog.userType(g)) == pt;
                f = held ? catalog.goodsInfo(g) : obj("item_id", itemId, "user_type", pt == 2 ? 2 : pt == 3 ? 3 : 0);
                f.addProperty("state", held ? 1 : 0);
                f.addProperty("id", a.nextFavId++);
                f.addProperty("title", c.s("title"));
                f.addProperty("pict_url", c.s("pict_url"));
                a.favs.add(f);
                return obj("action", 1);
            }
            case "user/favoriteList": {
                int pt = c.i("pt", 1);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject f : a.favs) {
                    if (ptOf(f.get("user_type").getAsInt()) == pt) list.add(f);
                }
                return obj("data", newest(list, c.i("page", 1), c.i("pagesize", PAGE)));
            }
            case "user/favoriteDelete": {
                Set<String> ids = new HashSet<>(List.of(c.s("ids").split(",")));
                a.favs.removeIf(f -> ids.contains(f.get("id").getAsString()));
                return new JsonObject();
            }
            case "user/incomeDashboard":
                return dashboard(c.i("is_fans", 0) == 1 ? fansOrders(a) : a.orders);
            case "user/directFansList": return fansList(c, a, fans(a));
            case "user/recommFansList": {
                int puid = c.i("puid", 0);
                if (puid == 0) return fansList(c, a, secondFans(a));
                Account f = users.get(puid);
                if (f == null || f.puid != a.uid) throw new Fail("无权查看");
                return fansList(c, a, fans(f));
            }
            case "user/inviteList": {
                int uid = c.i("uid", 0);
                Account of = uid == 0 ? a : users.get(uid);
                if (uid != 0 && (of == null || of.puid != a.uid)) throw new Fail("无权查看");
                JsonArray data = new JsonArray();
                for (Account f : Catalog.page(fans(of), c.i("page", 1), PAGE)) data.add(info(f, false));
                return obj("invite_num", fans(of).size(), "data", data);
            }
            case "user/fanliOrderList": return orders(c, a.orders);
            case "user/fansFanliOrderList": return orders(c, fansOrders(a));
            case "user/incomeLog":
                return obj("pagesize", PAGE, "data", newest(a.incomes, c.i("page", 1), PAGE));
            case "user/withdrawLog":
                return obj("data", newest(a.withdrawals, c.i("page", 1), PAGE));
            case "user/balanceLog": {
                List<Account.MoneyLog> all = new ArrayList<>();
                for (Account.Income i : a.incomes) {
                    Account.MoneyLog m = new Account.MoneyLog();
                    m.id = i.id;
                    m.time = i.time;
                    m.money = i.money;
                    m.summary = i.summary;
                    m.state = 1;
                    all.add(m);
                }
                for (Account.MoneyLog w : a.withdrawals) {
                    Account.MoneyLog m = gson.fromJson(gson.toJson(w), Account.MoneyLog.class);
                    m.money = -w.money;
                    all.add(m);
                }
                all.sort(Comparator.comparingInt(m -> m.time));
                return obj("data", newest(all, c.i("page", 1), PAGE));
            }
            case "user/isBindAlipay": return obj("is_bind", a.alipay_account.isEmpty() ? 0 : 1);
            case "user/setAlipay":
                if (c.s("alipay_name").trim().isEmpty() || c.s("alipay_account").trim().isEmpty()) {
                    throw new Fail("请填写支付宝姓名和账号");
                }
                a.alipay_name = c.s("alipay_name").trim();
                a.alipay_account = c.s("alipay_account").trim();
                return new JsonObject();
            case "user/getAlipayAuthinfo":
                return obj("auth_url", template("alipay_auth_url").replace("{uid}", String.valueOf(a.uid)));
            case "user/alipayAuth":
                if (!c.s("target_id").equals(String.valueOf(a.uid)) || c.s("user_id").isEmpty()) throw new Fail("支付宝授权失败");
                a.alipay_account = c.s("user_id");
                return new JsonObject();
            case "user/withdraw": {
                int money = c.i("money", 0);
                if (a.alipay_account.isEmpty()) throw new Fail("请先绑定支付宝");
                if (money <= 0) throw new Fail("请输入提现金额");
                if (money > a.balance()) throw new Fail("可提现余额不足");
                Account.MoneyLog w = new Account.MoneyLog();
                w.id = nextRecord++;
                w.time = Account.now();
                w.money = money;
                w.state = 0;
                String acc = a.alipay_account;
                w.summary = "提现到支付宝 " + (acc.length() > 4 ? "***" + acc.substring(acc.length() - 4) : acc);
                a.withdrawals.add(w);
                return new JsonObject();
            }
            case "user/vipIndex":
                return obj("discount_fee", a.discounts.stream().mapToInt(x -> x.discount_fee).sum(),
                        "user_vip_purview", catalog.vipPurview());
            case "user/getDiscountOrder":
                return obj("discount_fee", a.discounts.stream().mapToInt(x -> x.discount_fee).sum(),
                        "data", newest(a.discounts, c.i("page", 1), PAGE));
            case "user/vipShareIndex": {
                JsonArray notes = new JsonArray();
                for (Account u : users.values()) {
                    for (Account.MoneyLog w : u.withdrawals) {
                        notes.add(u.nickname + " 刚刚提现 ￥" + Catalog.money(w.money / 100.0));
                    }
                }
                return obj("share_pwd", a.sharePwd, "notify_msg", notes, "prepare_fee", Account.pending(fansOrders(a)),
                        "withdraw_fee", a.withdrawn(), "invite_num", fans(a).size(), "user_vip_share_purview", catalog.vipPurview());
            }
            case "user/setSharePwd": {
                String pwd = c.s("share_pwd").trim();
                if (pwd.isEmpty()) throw new Fail("请输入淘密令");
                if (!a.sharePwd.isEmpty()) throw new Fail("淘密令设置后不可修改");
                for (Account u : users.values()) {
                    if (pwd.equals(u.sharePwd)) throw new Fail("该淘密令已被使用");
                }
                a.sharePwd = pwd;
                return new JsonObject();
            }
            default:
                throw new Fail("未知接口 " + action);
        }
    }

    private JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v != null) o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }
}
