/*
 * Wraps the Umeng share SDK. Web and image shares first show a platform list dialog and then share
 * to the chosen platform. Text and image-list shares take the platform from the caller. Every
 * share reports back through a listener that shows a result message on the calling activity, and
 * onActivityResult is forwarded to the SDK so it can finish a share and call that listener.
 */
package com.lorvinex.taogg.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorvinex.taogg.app.base.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.ContextUtil;

/**
 * 友盟分享
 */
public class UmShareUtil {

    /**
     * These are parallel arrays: the dialog lists PLATFORM_NAMES, and the tapped index picks the
     * entry at the same index in PLATFORMS, so both must keep the same order and length.
     */
    private static final String[] PLATFORM_NAMES = {"微信好友", "微信朋友圈", "QQ", "QQ空间"};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE};

    /**
     * 权限申请后初始化分享组件
     */
    public static void init(Activity activity) {
        UMShareAPI.get(activity);
    }

    /**
     * 把 Activity 结果转交分享组件，由它完成分享回调
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The SDK is reached through its stored application context, because no activity is passed
        // in here.
        UMShareAPI.get(ContextUtil.getContext()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the fixed WeChat platform constant.
     */
    public static SHARE_MEDIA getLoginTypeWEIXIN() {
        return SHARE_MEDIA.WEIXIN;
    }

    public static void shareText(BaseActivity activity, SHARE_MEDIA platform, String text) {
        // Shares straight to the given platform without showing the picker.
        new ShareAction(activity).setPlatform(platform).withText(text).setCallback(getListener(activity)).share();
    }

    /**
     * 选择平台后分享网页
     */
    public static void share(final BaseActivity activity, final UMWeb umWeb) {
        selectPlatform(activity, new OnPlatformListener() {
            @Override
            public void onPlatform(SHARE_MEDIA platform) {
                new ShareAction(activity).setPlatform(platform).withMedia(umWeb).setCallback(getListener(activity)).share();
            }
        });
    }

    /**
     * 选择平台后分享图片
     */
    public static void shareImage(final BaseActivity activity, final UMImage umImage) {
        selectPlatform(activity, new OnPlatformListener() {
            @Override
            public void onPlatform(SHARE_MEDIA platform) {
                new ShareAction(activity).setPlatform(platform).withMedia(umImage).setCallback(getListener(activity)).share();
            }
        });
    }

    public static void shareImageList(BaseActivity activity, SHARE_MEDIA platform, UMImage[] umImages) {
        new ShareAction(activity).setPlatform(platform).withMedias(umImages).setCallback(getListener(activity)).share();
    }

    /**
     * Cancel closes the dialog without calling the listener, so no share starts.
     */
    private static void selectPlatform(BaseActivity activity, final OnPlatformListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onPlatform(PLATFORMS[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A new listener is made for each share and holds the activity that started it. onStart does
     * nothing, and success, error and cancel each show their own message.
     */
    private static UMShareListener getListener(final BaseActivity activity) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                activity.showMsg("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                activity.showMsg("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                activity.showMsg("分享取消");
            }
        };
    }

    private interface OnPlatformListener {
        void onPlatform(SHARE_MEDIA platform);
    }
}
