/*
 * Response model: d holds Data, whose data_list has ListData entries with a title, a GoodsInfo
 * list and a state, alongside current_time_title_index.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

import java.util.List;

public class TimeTickData extends BaseEntity {
    public D d;
    public static class D{
        public Data data;
    }
    public static class Data{
        public List<ListData> data_list;
        public int current_time_title_index;
    }
    public static class ListData{
        public String time_title;
        public List<GoodsInfo> goods;
        public int state;
    }
}
