/*
 * Holds one time slot's status code, display title and key, with a getter and setter for each and
 * a toString listing all three.
 */
package com.lorvinex.taogg.time_tick;

public class TimeInfo {
    int status;
    String time_title;
    /**
     * Not set by the constructor, so it stays null until setKey is called.
     */
    String key;

    public TimeInfo(int status, String time_title) {

        this.status = status;
        this.time_title = time_title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime_title() {
        return time_title;
    }

    public void setTime_title(String time_title) {
        this.time_title = time_title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String toString() {
        return "TimeInfo{" +
                "status=" + status +
                ", time_title='" + time_title + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
