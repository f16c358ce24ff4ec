// Plain stand-in for Baichuan's AlibcFailModeType: what to do when the Taobao client cannot be opened.
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
    /**
     * Send the user to the Taobao client's download page.
     */
    AlibcNativeFailModeJumpDOWNLOAD
}
