/*
 * Data holder for one ad slot: the platform, app id and slot id to load, the ad type and its size,
 * plus index and complet, which are filled in after the ad is shown.
 */
package com.lorvinex.taogg.ad;

/**
 * 广告位：platform "csj"/"gdt"，type 1 视频 2 原生 3 banner 4 插屏；index、complet 为展示结果
 */
public class AdInfo {

    /**
     * These fields are package-private, so code in this package sets them directly. width and
     * height have getters but no setters, so they are read-only outside the package.
     */
    String platform;
    String appid;
    String position_id;
    int type;
    int width;
    int height;

    /**
     * The result fields stay 0 and false until their setters are called.
     */
    int index;
    boolean complet;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPosition_id() {
        return position_id;
    }

    public void setPosition_id(String position_id) {
        this.position_id = position_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isComplet() {
        return complet;
    }

    public void setComplet(boolean complet) {
        this.complet = complet;
    }
}
