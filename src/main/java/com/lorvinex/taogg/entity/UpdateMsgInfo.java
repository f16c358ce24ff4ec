/*
 * Plain holder read through getters; it does no comparing itself, and type and version read 0 when
 * absent.
 */
package com.lorvinex.taogg.entity;

/**
 * 版本更新：type 1 应用内下载（提示 desc），2 打开浏览器，3 不提示；version 与 versionCode 比较
 */
public class UpdateMsgInfo {
    int type;
    int version;
    String desc;
    String url;

    public int getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Lists all four fields, e.g. UpdateMsgInfo{type=1, version=20, desc='…', url='…'}.
     */
    @Override
    public String toString() {
        return "UpdateMsgInfo{" +
                "type=" + type +
                ", version=" + version +
                ", desc='" + desc + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
