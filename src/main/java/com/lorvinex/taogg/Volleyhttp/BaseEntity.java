/*
 * Holds the response fields s and err_str plus a free tag object; BaseHttpManage.pareData fills
 * it, or a subclass, from JSON with Gson.
 */
package com.lorvinex.taogg.Volleyhttp;

public class BaseEntity {

    public int s;
    public String err_str;
    public Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getErr_str() {
        return err_str;
    }

    public void setErr_str(String err_str) {
        this.err_str = err_str;
    }

    @Override
    public String toString() {
        return "BaseEntity{" +
                "s=" + s +
                ", err_str='" + err_str + '\'' +
                ", tag=" + tag +
                '}';
    }
}
