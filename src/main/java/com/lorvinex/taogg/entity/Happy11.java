/*
 * Pairs a Condition with a LunchDialogData action under a string key, all as public fields set
 * directly. Condition holds a type string and two ints, limit and interval_time. HomeNav holds two
 * separate instances of this type.
 */
package com.lorvinex.taogg.entity;

import java.io.Serializable;

public class Happy11 implements Serializable {
    public Condition condition;
    public LunchDialogData action ;
    public String key ;

    @Override
    public String toString() {
        return "Happy11{" +
                "condition=" + condition +
                ", action=" + action +
                ", key='" + key + '\'' +
                '}';
    }

    public static class Condition implements Serializable{
        public String type;
        public int limit;
        public int interval_time;

        @Override
        public String toString() {
            return "Condition{" +
                    "type='" + type + '\'' +
                    ", limit=" + limit +
                    ", interval_time=" + interval_time +
                    '}';
        }
    }
}
