/*
 * d and page_id are public, so callers may read d.page_id directly; it reads 0 when the reply
 * omits it.
 */
package com.lorvinex.taogg.entity;

import com.lorvinex.taogg.Volleyhttp.BaseEntity;
import com.lorvinex.taogg.home.play.VideoEntity;

import java.util.List;

/**
 * 抖货视频列表：d.data 为视频，d.page_id 为下一页的游标
 */
public class DouHuoData extends BaseEntity {
    public D d;

    public D getD() {
        return d;
    }

    public static class D {
        List<VideoEntity> data;
        public int page_id;

        public List<VideoEntity> getData() {
            return data;
        }
    }
}
