package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.entity.http.HttpEntity;

/**
 * RX 接口 goods/item 的商品数据体
 */
public class Goods extends HttpEntity.DataBody {
}
