package com.lorvinex.taogg.entity;

/**
 * 相似商品推荐：d.data, the same shape as a category list.
 */
public class RecommendListByKeyData extends CategroyListData {
}
