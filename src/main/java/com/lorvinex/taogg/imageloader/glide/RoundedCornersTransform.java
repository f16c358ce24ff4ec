/*
 * Crops an image to the requested size and rounds only the corners chosen by setNeedCorner, using
 * Glide's bitmap pool for every intermediate bitmap. The radius and the four flags together make
 * the cache key, so the corner flags must be set before the transformation is used in a request.
 */
package com.lorvinex.taogg.imageloader.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.request.target.Target;

import java.security.MessageDigest;

/**
 * 可指定圆角位置的 Glide 变换：居中裁剪到目标大小，再把 setNeedCorner 选中的角切成 radius(px) 圆角
 */
public class RoundedCornersTransform implements Transformation<Bitmap> {

    private static final String ID = "com.lorvinex.taogg.imageloader.glide.RoundedCornersTransform";

    private BitmapPool mBitmapPool;
    private float radius;

    private boolean isLeftTop;
    private boolean isRightTop;
    private boolean isLeftBottom;
    private boolean isRightBottom;

    public RoundedCornersTransform(Context context, float radius) {
        // The pool is taken once from the Glide instance of the given context.
        mBitmapPool = Glide.get(context).getBitmapPool();
        this.radius = radius;
    }

    /**
     * 需要圆角的位置：左上，右上，左下，右下
     */
    public void setNeedCorner(boolean leftTop, boolean rightTop, boolean leftBottom, boolean rightBottom) {
        isLeftTop = leftTop;
        isRightTop = rightTop;
        isLeftBottom = leftBottom;
        isRightBottom = rightBottom;
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // A target size of SIZE_ORIGINAL falls back to the source bitmap's own size.
        int width = outWidth == Target.SIZE_ORIGINAL ? source.getWidth() : outWidth;
        int height = outHeight == Target.SIZE_ORIGINAL ? source.getHeight() : outHeight;

        Bitmap cropped = TransformationUtils.centerCrop(mBitmapPool, source, width, height);
        // Glide expects the corners in the order top-left, top-right, bottom-right, bottom-left,
        // which puts bottom-right ahead of bottom-left, unlike setNeedCorner.
        Bitmap result = TransformationUtils.roundedCorners(mBitmapPool, cropped,
                isLeftTop ? radius : 0, isRightTop ? radius : 0,
                isRightBottom ? radius : 0, isLeftBottom ? radius : 0);
        // centerCrop hands back the source when it already has the right size. The intermediate is
        // returned to the pool only when it is neither the input nor the output.
        if (cropped != source && cropped != result) {
            mBitmapPool.put(cropped);
        }
        return BitmapResource.obtain(result, mBitmapPool);
    }

    private String getKey() {
        // For example, radius 8 with only the two top corners gives a different key, and so a
        // different cache entry, from radius 8 with all four corners.
        return ID + radius + isLeftTop + isRightTop + isLeftBottom + isRightBottom;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform && ((RoundedCornersTransform) o).getKey().equals(getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes(CHARSET));
    }
}
