/*
 * Serializable banner section with a background colour, a header Banner, a body list of Banners
 * and a footer Banner, all read and replaced through plain getters and setters.
 */
package com.lorvinex.taogg.entity;

import java.io.Serializable;
import java.util.List;

public class Banner11 implements Serializable {

    /**
     * Package-private fields, so code outside this package reaches them only through the
     * accessors.
     */
    String bg_color;
    Banner header;
    List<Banner> body;
    Banner footer;

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public Banner getHeader() {
        return header;
    }

    public void setHeader(Banner header) {
        this.header = header;
    }

    public List<Banner> getBody() {
        return body;
    }

    public void setBody(List<Banner> body) {
        this.body = body;
    }

    public Banner getFooter() {
        return footer;
    }

    public void setFooter(Banner footer) {
        this.footer = footer;
    }

    /**
     * Prints header, body and footer, with each Banner rendered through Banner.toString.
     */
    @Override
    public String toString() {
        return "Banner11{" +
                "header=" + header +
                ", body=" + body +
                ", footer=" + footer +
                '}';
    }
}
