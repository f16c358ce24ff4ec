package com.lorvinex.taogg.file;

import com.lorvinex.taogg.Volleyhttp.ConfigManage;

import java.io.IOException;
import java.io.InputStream;

/**
 * 读取文本
 */
public class ReadTextFile {

    /**
     * Reads the whole stream as UTF-8 and closes it (ConfigManage.convertStreamToString).
     */
    public static String readTextFile(InputStream is) throws IOException {
        // IOException goes to the caller; no fallback text is returned here.
        return ConfigManage.convertStreamToString(is);
    }
}
