// Small working replacement of Tiny's FileCallback: receives the result of compressing to a file.
package com.zxy.tiny.callback;

public interface FileCallback {

    /**
     * outfile is the compressed JPEG's path on success; t is the cause on failure.
     */
    void callback(boolean isSuccess, String outfile, Throwable t);
}
