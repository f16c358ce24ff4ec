/*
 * Carries one page of income records: d.pagesize, plus d.data, a list of IncomeInfo whose id, time
 * and money are plain ints.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class IncomeData extends BaseEntity {
    public D d;

    public static class D{
        public int pagesize;
        public List<IncomeInfo> data;
    }
    public static class IncomeInfo{
        public int id;
        public String summary;
        public int time;
        public int money;
    }
}
