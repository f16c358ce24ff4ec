/*
 * Callback that receives version information as a key-value map on success.
 */
package com.lorvinex.taogg.Volleyhttp;

import java.util.Map;

public interface OnVersionListener {
    public void onSuccess(Map<String, Object> versionInfo); //版本信息
}
