// Plain stand-in for Umeng share's UMImage: an image to share, given by URL or by file (the stand-in sends none).
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, File file) {
    }
}
