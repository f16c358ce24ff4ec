// Plain stand-in for Baichuan's AlibcTradeResult: the result handed to onTradeSuccess (no trade is made here).
package com.alibaba.baichuan.trade.biz.context;

/**
 * No fields in this stub; Baichuan's result carries the result type and the pay result.
 */
public class AlibcTradeResult {
}
