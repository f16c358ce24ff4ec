package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;

/**
 * 是否已兑换 integral/isExchanged 的应答，只用到 s 与 err_str
 */
public class IsExchangeData extends BaseEntity {
}
