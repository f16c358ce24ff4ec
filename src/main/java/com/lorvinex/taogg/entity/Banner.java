/*
 * Serializable banner entry holding display text, an image URL, a type, a link, a Happy11 payload
 * and an int duration.
 */
package com.lorvinex.taogg.entity;

import java.io.Serializable;

public class Banner implements Serializable {
  public   String title;
  public   String pic_url;
  public  String type;
  public  String link;
  public Happy11 happy11;
  public int duration;

    /**
     * Prints only title, pic_url, type and link.
     */
    @Override
    public String toString() {
        return "Banner{" +
                "title='" + title + '\'' +
                ", pic_url='" + pic_url + '\'' +
                ", type='" + type + '\'' +
                ", link='" + link + '\'' +
                '}';
    }
}
