package com.lorvinex.taogg.utils;

import android.util.Base64;

/**
 * Base64 解码
 */
public class Base64Utils {

    /**
     * flags 同 android.util.Base64，例如 2 = NO_WRAP
     */
    public static byte[] decode(String str, int flags) {
        // Throws IllegalArgumentException when str is not valid Base64 under the given flags.
        return Base64.decode(str, flags);
    }
}
