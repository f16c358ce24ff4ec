package com.lorvinex.taogg.detail;

/**
 * One image of the share grid: its url and whether it is ticked (1) or not (0).
 */
public class ShareImageInfo {
    private String url;
    /**
     * 1 means ticked and 0 means not. An unset value is 0, so new items start unticked.
     */
    private int isSelect;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
