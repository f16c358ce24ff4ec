/*
 * Turns a dp radius into pixels once, then gives Glide a crop-and-round transformation that it can
 * cache by that pixel radius.
 */
package com.lorvinex.taogg.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;

/**
 * Glide 圆角图片：居中裁剪后四个角都按 radius(dp) 切圆角，radius 为 0 时只裁剪
 */
public class GlideRoundImage extends BitmapTransformation {

    private static final String ID = "com.lorvinex.taogg.imageloader.GlideRoundImage";

    private final int radius;

    /**
     * Uses the system display density and truncates, so radius 4 at density 3 gives 12 px.
     */
    public GlideRoundImage(int radius) {
        // dp 转 px
        this.radius = (int) (Resources.getSystem().getDisplayMetrics().density * radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        if (radius <= 0) {
            return bitmap;
        }
        return TransformationUtils.roundedCorners(pool, bitmap, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Equality, hash and disk key all depend only on the pixel radius, so two instances with
        // the same radius share Glide's cached results.
        return o instanceof GlideRoundImage && ((GlideRoundImage) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(), Util.hashCode(radius));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The class ID keeps this key apart from other transformations that have the same radius.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }
}
