/*
 * Contract for an image loading backend, typed by the ImageConfig subtype it reads, with loadImage
 * taking a Context, a View or both.
 */
package com.lorvinex.taogg.imageloader;

import android.content.Context;
import android.view.View;

/**
 * 图片加载策略
 */

public interface BaseImageLoaderStrategy<T extends ImageConfig> {


    void loadImage(Context ctx, T config);

    void loadImage(Context ctx, View view, T config);

    void loadImage(View view, T config);
}
