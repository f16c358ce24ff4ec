/*
 * Mutable holder with plain getters and setters for the outcome of one proxied request. Nothing is
 * validated, and fields stay false, 0 and null until their setters are called, so readers must
 * allow for unset values.
 */
package com.lorvinex.taogg.Volleyhttp;

/**
 * Result of a proxied request for the web page script: status, URL-encoded body and headers.
 */
public class ParseRespone {

    private boolean networkError;
    private int statusCode;
    private String resBody;
    private String resHeaders;

    public boolean isNetworkError() {
        return networkError;
    }

    public void setNetworkError(boolean networkError) {
        this.networkError = networkError;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResBody() {
        return resBody;
    }

    public void setResBody(String resBody) {
        this.resBody = resBody;
    }

    public String getResHeaders() {
        return resHeaders;
    }

    public void setResHeaders(String resHeaders) {
        this.resHeaders = resHeaders;
    }
}
