// Plain stand-in for GDT's AdError: an ad error's code and message (the stand-in ads never fail, so none is made).
package com.qq.e.comm.util;

public class AdError {
    private int errorCode;
    private String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
