/*
 * Starts GoodsInfoActivity with the whole GoodsInfo put under EXTRA_GOODS_INFO, so the detail
 * screen receives the item itself rather than only its id.
 */
package com.lorvinex.taogg.detail;

import android.content.Intent;

import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.GoodsInfo;

/**
 * 打开商品详情
 */
public class GoodsJumpUtil {

    public static void goGoodsInfo(BaseActivity baseActivity, GoodsInfo goodsInfo) {
        Intent intent = new Intent(baseActivity, GoodsInfoActivity.class);
        intent.putExtra(GoodsInfoActivity.EXTRA_GOODS_INFO, goodsInfo);
        baseActivity.startActivity(intent);
    }
}
