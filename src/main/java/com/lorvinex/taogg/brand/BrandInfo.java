/*
 * A brand record with its goods. It is Serializable so it can pass between activities as an Intent
 * extra.
 */
package com.lorvinex.taogg.brand;

import com.lorvinex.taogg.entity.GoodsInfo;

import java.io.Serializable;
import java.util.List;

public class BrandInfo implements Serializable{

    public int brand_id;
    public String brand_logo;
    public String brand_name;
    public String one_word;
    public List<GoodsInfo> goods;


}
