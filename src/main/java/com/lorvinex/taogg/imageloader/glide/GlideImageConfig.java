/*
 * Describes an image request for the Glide strategy and can only be built through its Builder. The
 * builder collects the URL, placeholder, error image, target ImageView, size and corner radius,
 * and fills in default drawables in build. The private constructor then copies every value over. A
 * width or height of zero means the strategy applies no size override.
 */
package com.lorvinex.taogg.imageloader.glide;

import android.widget.ImageView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.imageloader.ImageConfig;

public class GlideImageConfig extends ImageConfig {

    private ImageView imageView;

    private int width;
    private int height;
    /**
     * cornerRadius is passed to GlideRoundImage, and only the Context-and-View loadImage uses it.
     */
    private int cornerRadius;


    private GlideImageConfig(Builder builder) {

        // url, placeholder and errorPic are fields inherited from ImageConfig; the strategy reads
        // them back through getUrl, getPlaceholder and getErrorPic.
        url = builder.url;
        placeholder = builder.placeholder;
        errorPic = builder.errorPic;
        imageView = builder.imageView;
        width = builder.width;
        height = builder.height;
        cornerRadius = builder.cornerRadius;

    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ImageView getImageView() {
        return imageView;
    }

    public static final class Builder {

        private String url;
        private int placeholder;
        private int errorPic;
        private ImageView imageView;

        private int width;
        private int height;
        private int cornerRadius;

        public Builder setCornerRadius(int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        /**
         * Width and height take effect only when both are non-zero; setting just one leaves Glide
         * to size the image itself.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder url(String val) {
            url = val;
            return this;
        }

        public Builder placeholder(int val) {
            placeholder = val;
            return this;
        }

        public Builder errorPic(int val) {
            errorPic = val;
            return this;
        }

        public Builder imageView(ImageView val) {
            imageView = val;
            return this;
        }

        public GlideImageConfig build() {

            // Zero is the int default, so a builder that never set these, or was given 0, gets
            // R.drawable.empty_image. For example, builder().url(u).imageView(v).build() uses
            // empty_image as both the placeholder and the error image.
            if (errorPic == 0) {
                //如果没有设置errorPic，则使用默认图
                errorPic = R.drawable.empty_image;
            }
            if (placeholder == 0) {
                //如果没有设置placeholder，则使用默认图
                placeholder = R.drawable.empty_image;
            }
            return new GlideImageConfig(this);
        }
    }
}
