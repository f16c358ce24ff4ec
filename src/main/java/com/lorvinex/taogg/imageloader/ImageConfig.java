/*
 * Holds the image URL and the placeholder and error resources; subclasses set these protected
 * fields.
 */
package com.lorvinex.taogg.imageloader;

/**
 * 图片加载配置基础类，具体的加载策略继承它并补充自己的参数
 */
public class ImageConfig {

    protected String url;
    protected int placeholder;
    protected int errorPic;

    public String getUrl() {
        return url;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getErrorPic() {
        return errorPic;
    }
}
