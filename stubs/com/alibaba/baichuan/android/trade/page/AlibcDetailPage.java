// Plain stand-in for Baichuan's AlibcDetailPage: a Taobao item page by item id.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage {
    private final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }

    /**
     * The item's page on the Taobao web site.
     */
    public String getUrl() {
        return "https://item.taobao.com/item.htm?id=" + itemId;
    }
}
