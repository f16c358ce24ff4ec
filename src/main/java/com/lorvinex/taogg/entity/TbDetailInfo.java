/*
 * Serializable item-detail tree. It holds a top GoodsInfo, a Seller with three CommPoint scores,
 * and a RatePurview with one Purview entry, its SkuMap list and a total count. It also keeps a
 * list of detail picture strings.
 */
package com.lorvinex.taogg.entity;

import java.io.Serializable;
import java.util.List;

public class TbDetailInfo implements Serializable {

    public RatePurview rate_purview;
    public GoodsInfo override;
    public Seller seller;
    public List<String> detail_pics;

    /**
     * Each nested class implements Serializable, because Java serialization of the outer object
     * fails with NotSerializableException on any non-null field whose class does not.
     */
    public static  class  Seller implements Serializable{
        public String shop_name;
        public String avatar;
        public Evaluates evaluates;

    }

    public static  class  Evaluates implements Serializable{
        public CommPoint desc;
        public CommPoint post;
        public CommPoint serv;
    }

    public static  class  CommPoint implements Serializable{
        public String level_txt;
        public String score;
        public int level;
    }


    public static  class  RatePurview implements Serializable{
        public Purview purview;
        public int total_count;
    }

    public static  class  Purview implements Serializable{
        public String user_nick;
        public String feedback;
        public String feedback_date;
        public String user_head_pic;
        public List<SkuMap> sku_map;
    }

    public static class  SkuMap implements Serializable{
        public String sku_value;
        public String sku_name;
    }
}
