/*
 * Forwards every loadImage call to a replaceable BaseImageLoaderStrategy. The shared instance
 * starts with GlideImageLoaderStrategy. The public constructor and setLoadImgStrategy let a caller
 * plug in another strategy, and calling setLoadImgStrategy on the shared instance changes it for
 * every caller of getInstance.
 */
package com.lorvinex.taogg.imageloader;

import android.content.Context;
import android.view.View;

import com.lorvinex.taogg.imageloader.glide.GlideImageLoaderStrategy;

/**
 * 加载图片通用基础类
 */

public class ImageLoader {
    public static final int WIDTH_16_9 = 480; //16:9 的宽度
    public static final int HEIGHT_16_9 = 320;

    private BaseImageLoaderStrategy mStrategy;

    private final static ImageLoader INSTANCE = new ImageLoader();

    private ImageLoader() {
        mStrategy = new GlideImageLoaderStrategy();
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public ImageLoader(BaseImageLoaderStrategy strategy) {

        setLoadImgStrategy(strategy);

    }


    public <T extends ImageConfig> void loadImage(Context ctx, T config) {
        mStrategy.loadImage(ctx, config);
    }

    public <T extends ImageConfig> void loadImage(Context ctx, View view, T config) {
        mStrategy.loadImage(ctx, view, config);
    }

    public <T extends ImageConfig> void loadImage(View view, T config) {
        mStrategy.loadImage(view, config);
    }


    /**
     * 设置图片加载策略,可根据不同类型的图片加载需求在运行时随意切换图片加载策略
     *
     * @param strategy
     */
    public void setLoadImgStrategy(BaseImageLoaderStrategy strategy) {
        // A null strategy is stored as is, and the next loadImage then throws
        // NullPointerException.
        mStrategy = strategy;
    }



}
