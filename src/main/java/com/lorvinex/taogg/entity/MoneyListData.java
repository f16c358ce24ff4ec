/*
 * Response model whose payload d holds a list of MoneyLogInfo rows; every field is an int except
 * the summary text.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class MoneyListData extends BaseEntity {

    public D d;
    public static class D{
        public List<MoneyLogInfo> data;
    }
    public static class MoneyLogInfo{
       public int id;
       public int time;
       public int money;
       public String summary;
       public int state;
    }
}
