/*
 * Turns a GlideImageConfig into a Glide request. Each overload checks its inputs in turn; on the
 * first missing one it prints a message and returns. Otherwise it builds RequestOptions with the
 * error and placeholder drawables, an optional size override and full disk caching, then loads the
 * URL into the config's ImageView. The overloads differ in what Glide ties the request to, the
 * Context or the View, and in whether a rounded-corner transform is applied.
 */
package com.lorvinex.taogg.imageloader.glide;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvinex.taogg.imageloader.BaseImageLoaderStrategy;
import com.lorvinex.taogg.imageloader.GlideRoundImage;

/**
 * 基础图片加载策略
 */
public class GlideImageLoaderStrategy implements BaseImageLoaderStrategy<GlideImageConfig> {


    @Override
    public void loadImage(Context ctx, GlideImageConfig config) {
        // A failed check only prints and returns: nothing is loaded and no exception reaches the
        // caller.
        if (ctx == null) {
            System.out.println("Context is required");
            return;
        }

        if (config == null) {
            System.out.println("GlideImageConfig is required");
            return;
        }

        // TextUtils.isEmpty treats both a null and a zero-length URL as missing.
        if (TextUtils.isEmpty(config.getUrl())) {
            System.out.println("url is required");
            return;
        }

        if (config.getImageView() == null) {
            System.out.println("imageview is required");
            return;
        }


        RequestOptions options = new RequestOptions()
                .error(config.getErrorPic())
                .placeholder(config.getPlaceholder());

        // The override needs both dimensions. For example, width 480 with height 0 skips it, and
        // Glide sizes to the target.
        if (config.getWidth() != 0 && config.getHeight() != 0) {
            options.override(config.getWidth(), config.getHeight());
        }

        // DiskCacheStrategy.ALL caches both the original data and the transformed result.
        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(ctx)
                .load(config.getUrl())
                .apply(options)
                .into(config.getImageView());


    }


    @Override
    public void loadImage(Context ctx, View view, GlideImageConfig config) {

        // Here view only ties the request to a lifecycle; the image is drawn into config's
        // ImageView, which may be a different view.
        if (view == null) {
            System.out.println("view is required");
            return;
        }

        if (config == null) {
            System.out.println("GlideImageConfig is required");
            return;
        }

        if (TextUtils.isEmpty(config.getUrl())) {
            System.out.println("url is required");
            return;
        }

        if (config.getImageView() == null) {
            System.out.println("imageview is required");
            return;
        }

        // bitmapTransform starts the options from the rounded-corner transform built with
        // cornerRadius. The transform is applied whatever the radius, including 0.
        GlideRoundImage glideRoundImage = new GlideRoundImage(config.getCornerRadius());
        RequestOptions options = RequestOptions.bitmapTransform(glideRoundImage);
        options.error(config.getErrorPic())
                .placeholder(config.getPlaceholder());

        if (config.getWidth() != 0 && config.getHeight() != 0) {
            options.override(config.getWidth(), config.getHeight());
        }

        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(view)
                .asDrawable()
                .load(config.getUrl())
                .apply(options)
                .into(config.getImageView());


    }


    @Override
    public void loadImage(View view, GlideImageConfig config) {
        if (view == null) {
            System.out.println("view is required");
            return;
        }

        if (config == null) {
            System.out.println("GlideImageConfig is required");
            return;
        }

        if (TextUtils.isEmpty(config.getUrl())) {
            System.out.println("url is required");
            return;
        }

        if (config.getImageView() == null) {
            System.out.println("imageview is required");
            return;
        }


        RequestOptions options = new RequestOptions()
                .error(config.getErrorPic())
                .placeholder(config.getPlaceholder());

        if (config.getWidth() != 0 && config.getHeight() != 0) {
            options.override(config.getWidth(), config.getHeight());
        }

        options.diskCacheStrategy(DiskCacheStrategy.ALL);

        // Same steps as the first overload, except the request is tied to the view's lifecycle and
        // explicitly asks for a Drawable; no corner rounding is applied.
        Glide.with(view)
                .asDrawable()
                .load(config.getUrl())
                .apply(options)
                .into(config.getImageView());
    }


}
