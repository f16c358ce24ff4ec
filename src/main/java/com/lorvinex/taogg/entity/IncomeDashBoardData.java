/*
 * Shapes a dashboard response as d.day.today and d.day.yesterday, plus d.month.current, last and
 * all. Each of these five is a MoneyInfo of three int counters, read by walking public fields.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

public class IncomeDashBoardData extends BaseEntity {
    public D d;

    public static class MoneyInfo{
        public int pre_fee;
        public int account_pre_fee;
        public int order_num;
    }
    public static class D{
        public Day day;
        public Month month;
    }
    public static class Day{
        public MoneyInfo today;
        public MoneyInfo yesterday;
    }
    public static class Month{
        public MoneyInfo current;
        public MoneyInfo last;
        public MoneyInfo all;
    }
}
