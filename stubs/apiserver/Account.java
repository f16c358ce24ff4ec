/*
 * Small working replacement of the app's API server: one user's state, kept in memory. The plain
 * fields carry the names of the app's UserInfo entity (Gson writes them as they are); the transient
 * ones hold what the calls change (favourites, orders, income, withdrawals, points...). The nested
 * record classes carry the field names of OrderInfo, IncomeData.IncomeInfo, MoneyListData.MoneyLogInfo,
 * River and VipMoneyListData.MoneyItem. Money and points are in fen.
 */
package apiserver;

import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class Account {

    // ---- UserInfo fields ----------------------------------------------------------------------
    int id;
    int uid;
    String key;
    String phone = "";
    String nickname = "";
    String avatar = "";
    String sign = "";
    long tb_uid;
    long tb_relation_id;
    String wx = "";
    String wx_open_id = "";
    int is_bind_wx;
    String invite_code = "";
    int regtime;
    int time;
    int amount;
    int expire_at;
    int has_exchanged;
    int has_fiveStar;
    int vip_level;
    int vip_expire;
    int level;
    int state;
    int commission_rate = 50;
    String alipay_account = "";
    String alipay_name = "";
    int available_money;
    int coming_fee;
    int progress_end_fee;
    int invite_num;
    int all_pre_fee;
    int today_pre_fee;
    int current_month_pre_fee;
    int last_month_pre_fee;

    // ---- state the calls change ---------------------------------------------------------------
    transient int puid;
    transient String sharePwd = "";
    transient String deviceId = "";
    transient int nextFavId = 1;
    transient final List<JsonObject> favs = new ArrayList<>();
    transient final List<Order> orders = new ArrayList<>();
    transient final List<Income> incomes = new ArrayList<>();
    transient final List<MoneyLog> withdrawals = new ArrayList<>();
    transient final List<River> rivers = new ArrayList<>();
    transient final List<Discount> discounts = new ArrayList<>();
    transient final Set<Long> exchangedItems = new HashSet<>();

    static final class Order {
        int id;
        int type;
        String trade_id;
        String item_id;
        String item_title;
        String pic;
        int state;
        int user_pre_fee;
        int order_amount;
        int order_create_time;
        int is_free_order;
        int from_type = -1;
    }

    static final class Income {
        int id;
        String summary;
        int time;
        int money;
    }

    static final class MoneyLog {
        int id;
        int time;
        int money;
        String summary;
        int state;
    }

    /** type 1 card exchange, 2 coupon use (a negative amount), 3 reward. */
    static final class River {
        int type;
        int amount;
        long time;
    }

    static final class Discount {
        String item_img;
        String item_title;
        int own_tk_create_time;
        int discount_fee;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** Points left; points past their expiry count as none. */
    int points() {
        return expire_at > 0 && expire_at < now() ? 0 : amount;
    }

    int withdrawn() {
        int sum = 0;
        for (MoneyLog w : withdrawals) {
            if (w.state >= 0) sum += w.money;
        }
        return sum;
    }

    int balance() {
        int sum = 0;
        for (Income i : incomes) sum += i.money;
        return sum - withdrawn();
    }

    /** Sum of user_pre_fee of counting orders (pending or settled) created in [from, to). */
    static int preFee(List<Order> list, long from, long to, boolean settledOnly) {
        int sum = 0;
        for (Order o : list) {
            if (o.state >= (settledOnly ? 2 : 1) && o.order_create_time >= from && o.order_create_time < to) {
                sum += o.user_pre_fee;
            }
        }
        return sum;
    }

    /** Income of orders still pending: counting orders less settled ones. */
    static int pending(List<Order> list) {
        return preFee(list, 0, Long.MAX_VALUE, false) - preFee(list, 0, Long.MAX_VALUE, true);
    }

    static int count(List<Order> list, long from, long to) {
        int n = 0;
        for (Order o : list) {
            if (o.state >= 1 && o.order_create_time >= from && o.order_create_time < to) n++;
        }
        return n;
    }

    static long dayStart(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Period bounds: today, yesterday, this month, last month, all time (epoch seconds). */
    static long[][] periods() {
        LocalDate today = LocalDate.now();
        LocalDate month = today.withDayOfMonth(1);
        long end = Instant.now().getEpochSecond() + 1;
        return new long[][]{
                {dayStart(today), end},
                {dayStart(today.minusDays(1)), dayStart(today)},
                {dayStart(month), end},
                {dayStart(month.minusMonths(1)), dayStart(month)},
                {0, end}};
    }

    /** Brings the computed UserInfo fields up to date with the state. */
    void refresh(int directFans) {
        long[][] p = periods();
        today_pre_fee = preFee(orders, p[0][0], p[0][1], false);
        current_month_pre_fee = preFee(orders, p[2][0], p[2][1], false);
        last_month_pre_fee = preFee(orders, p[3][0], p[3][1], false);
        all_pre_fee = preFee(orders, p[4][0], p[4][1], false);
        coming_fee = pending(orders);
        available_money = balance();
        amount = points();
        invite_num = directFans;
        if (vip_expire > 0 && vip_expire < now()) {
            has_exchanged = 0;
            vip_level = 0;
        }
        state = count(orders, 0, Long.MAX_VALUE) > 0 ? 1 : 0;
        level = vip_level;
    }
}
