package com.lorvinex.taogg.entity.http;

import com.google.gson.annotations.SerializedName;

/**
 * Response envelope of the RX stack, {"s":..,"err_str":..,"d":{..}}. Gson fills the status;
 * d is skipped by Gson (its type depends on the call) and set from the parsed body.
 */
public class HttpEntity {

    /**
     * The JSON key stays "s" whatever this field is called.
     */
    @SerializedName("s")
    private int statusCode;
    /**
     * transient makes Gson skip this field. It stays null until setD is called.
     */
    private transient DataBody d;

    public int getStatusCode() {
        return statusCode;
    }

    public DataBody getD() {
        return d;
    }

    public void setD(DataBody d) {
        this.d = d;
    }

    /**
     * Base of every "d" body type.
     */
    public static class DataBody {
    }

    /**
     * Body without fields of its own.
     */
    public static class MapData extends DataBody {
    }
}
