/*
 * Serializable pairing of an image string with a Happy11 payload, exposed through getters and
 * setters that are declared before the fields.
 */
package com.lorvinex.taogg.entity;

import java.io.Serializable;

public class FloatDlg implements Serializable {

    public Happy11 getHappy11() {
        return happy11;
    }

    public void setHappy11(Happy11 happy11) {
        this.happy11 = happy11;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    Happy11 happy11;
    String img;
}
