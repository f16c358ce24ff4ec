/*
 * Decodes an image file twice: first for its bounds only, then at the smallest power-of-two sample
 * size that keeps it within the given maximum width and height.
 */
package com.lorvinex.taogg.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩
 */
public class BitmapCondense {

    /**
     * 按最大宽高计算采样率读取图片，读出的图片不超过 maxWidth x maxHeight（采样率为 2 的幂）
     */
    public static Bitmap getAdaptiveBitmap(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        // Example: a 4000x3000 image with a 1080x1920 limit goes 1, 2, 4 and stops at 4, which
        // reads 1000x750.
        while (options.outWidth / inSampleSize > maxWidth || options.outHeight / inSampleSize > maxHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
