/*
 * Loads and shows ads from several ad SDKs, choosing the SDK and the ad kind from an AdInfo's
 * platform string and numeric type. showAd walks a list of AdInfo entries by index and wraps the
 * caller's OnShowResultListener, so a failed entry moves on to the next one. showPlatformAd
 * dispatches each entry to a per-SDK method for reward video, native, banner or interstitial ads.
 * Each method builds the SDK request, loads asynchronously, and relays show, close, completion and
 * error events to the listener. Static fields hold the latest loaded ad objects so the SDK
 * callbacks can reach them, and init sets up TTAdSdk, which every "csj" method uses through
 * TTAdSdk.getAdManager().
 */
package com.lorvinex.taogg.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Has only static members, so callers use the class directly and results arrive later through SDK
 * callbacks on the listener they pass in.
 */
public class AdManage {
    /**
     * Latest native express ad loaded by ttNativeAd; each successful load replaces it.
     */
    public static TTNativeExpressAd mTTAd;
    /**
     * Latest banner ad; both ttBannerAd and preLoadAd write it, so it holds whichever load
     * finished last.
     */
    public static TTNativeExpressAd bannerAd;
    public static List<TTNativeExpressAd> ttAds = new ArrayList<>();
    /**
     * Assigned in showGdtVideo before loadAD is called, so the onADLoad callback reads the ad from
     * the most recent showGdtVideo call.
     */
    static RewardVideoAD rewardVideoAD = null;
    /**
     * Assigned in showBaiDuVideo before load, so its listener can reach the ad object through this
     * field.
     */
    static RewardVideoAd bdRewardVideoAd = null;
    /**
     * Latest GDT interstitial; onADReceive shows whatever this field holds when the callback runs.
     */
    public static UnifiedInterstitialAD interstitialAd;

    /**
     * Configures TTAdSdk with the app id and options. Run it before the csj methods, which all
     * create their loaders through TTAdSdk.getAdManager().
     */
    public static void init(Context context) {
        TTAdSdk.init(context,
                new TTAdConfig.Builder()
                        .appId("YOUR_CSJ_APP_ID")
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .appName("淘个个游戏版")
                        .titleBarTheme(1)
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                        .debug(true) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                        .directDownloadNetworkType(4, 5)
                        .supportMultiProcess(false)
                        .build());
    }


    /**
     * Loads a reward video for adInfo's position id and shows it as soon as the material loads,
     * without waiting for onRewardVideoCached. Completion sets adInfo's complete flag to true and
     * a video error sets it to false. Both skip and close report onClose, so a receiver cannot
     * tell a skip from a normal close by the callback alone. The flag value is what tells them
     * apart.
     */
    public static void showTTVideoAd(BaseActivity context, AdInfo adInfo, OnShowResultListener onShowResultListener) {
        // Requests a single portrait ad. The reward name, amount and user id are sent as empty or
        // zero, and onRewardVerify ignores the verification result.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.getPosition_id())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("") //奖励的名称
                .setRewardAmount(0)  //奖励的数量
                .setUserID("")//用户id,必传参数
                .setOrientation(1) //必填参数，期望视频的播放方向：竖屏
                .build();
        // A new TTAdNative is created on each call from the shared TTAdSdk manager set up by init.
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String message) {
                // Load errors pass the SDK's message through and leave adInfo's complete flag
                // untouched.
                if (onShowResultListener != null) {
                    onShowResultListener.onError(message);
                }
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，会有效减少视频播放卡顿问题。
            @Override
            public void onRewardVideoCached() {

            }

            //视频广告素材加载到，如title,视频素材等
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // The interaction listener is attached before showRewardVideoAd at the end of this
                // callback, so the first show event reaches the listener.
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        if (onShowResultListener != null) {
                            onShowResultListener.onShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        if (onShowResultListener != null) {
                            onShowResultListener.onClose(adInfo);
                        }

                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        // The flag is set before notifying, so onComplet's receiver already sees
                        // it as true on the AdInfo it gets.
                        adInfo.setComplet(true);
                        if (onShowResultListener != null) {
                            onShowResultListener.onComplet(adInfo);
                        }
                    }

                    @Override
                    public void onVideoError() {
                        // Playback errors clear the flag and report an empty message, because the
                        // SDK gives no text here.
                        adInfo.setComplet(false);
                        if (onShowResultListener != null) {
                            onShowResultListener.onError("");
                        }
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励梳理，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {

                    }

                    @Override
                    public void onSkippedVideo() {
                        // 视频跳过回调
                        if (onShowResultListener != null) {
                            // A skip is reported the same way as a close, and the complete flag
                            // keeps whatever value it last had.
                            onShowResultListener.onClose(adInfo);
                        }
                    }
                });
                // The ad is shown immediately on load rather than after caching, since
                // onRewardVideoCached does nothing.
                ttRewardVideoAd.showRewardVideoAd(context);
            }
        });
    }


    /**
     * Builds the listener first, then creates the RewardVideoAD with adInfo's app id and position
     * id and loads it. onADLoad shows the ad straight away. Completion and error set adInfo's
     * complete flag the same way as showTTVideoAd, and onError passes the SDK's error message on
     * to the listener.
     */
    public static void showGdtVideo(BaseActivity context, AdInfo adInfo, OnShowResultListener onShowResultListener) {
        RewardVideoADListener rewardVideoADListener = new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                // Reads the static field, which is assigned before loadAD runs, so it is already
                // set when this callback fires.
                rewardVideoAD.showAD();
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                if (onShowResultListener != null) {
                    onShowResultListener.onShow();
                }
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {

            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {
                adInfo.setComplet(true);
                if (onShowResultListener != null) {
                    onShowResultListener.onComplet(adInfo);
                }
            }

            @Override
            public void onADClose() {
                if (onShowResultListener != null) {
                    onShowResultListener.onClose(adInfo);
                }
            }

            @Override
            public void onError(AdError adError) {
                // A failure clears the complete flag before the listener is told, so a receiver
                // reading adInfo sees false.
                adInfo.setComplet(false);
                if (onShowResultListener != null) {
                    onShowResultListener.onError(adError.getErrorMsg());
                }
            }
        };
        // Stored in the static field before loadAD so that onADLoad can reach it.
        rewardVideoAD = new RewardVideoAD(context, adInfo.getAppid(), adInfo.getPosition_id(), rewardVideoADListener);
        rewardVideoAD.loadAD();
    }

    /**
     * Uses a fixed placement id instead of an AdInfo and takes no result listener. A failure is
     * only written to debugError, so callers get no outcome from this method.
     */
    public static void showBaiDuVideo(BaseActivity context) {
        bdRewardVideoAd = new RewardVideoAd(context, "YOUR_BAIDU_AD_PLACE_ID", new RewardVideoAd.RewardVideoAdListener() {

            @Override
            public void onAdShow() {
                bdRewardVideoAd.show();
            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose(float playScale) {

            }

            @Override
            public void playCompletion() {

            }

            @Override
            public void onAdFailed(String reason) {
                context.debugError("onAdFailed = " + reason);
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        });
        // Loading starts after the field is assigned, so the listener can refer to
        // bdRewardVideoAd.
        bdRewardVideoAd.load();
    }


    /**
     * Returns an empty vertical LinearLayout at once. The template ad view is added to it later,
     * in onADLoaded, so the caller can place the container before the ad arrives. Only the first
     * view in the list is used. onNoAD and onRenderFail report through onError, and every callback
     * writes the position id and event name to debugError.
     */
    public static View GDTNativeModel(AdInfo adInfo, BaseActivity baseActivity, OnShowResultListener onShowResultListener) {
        ADSize adSize = new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT); // 宽度占满，高度由SDK动态指定
        LinearLayout adLayout = new LinearLayout(baseActivity);
        adLayout.setOrientation(LinearLayout.VERTICAL);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(baseActivity, adSize, adInfo.getAppid(), adInfo.getPosition_id(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onADClicked");
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onADClosed");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onADOpenOverlay");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onADExposure");
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onADLoaded");
                // An empty list ends here with neither onShow nor onError, so showAd's fallback
                // does not advance.
                if (list.size() > 0) {
                    baseActivity.debugError(adInfo.getPosition_id() + " = 获取到了模板广告");
                    NativeExpressADView nativeExpressADView = list.get(0);
                    adLayout.addView(nativeExpressADView);
                    // onShow is reported right after render is requested, not on onRenderSuccess.
                    // A later onRenderFail can still report an error for the same ad, so a
                    // listener may receive both.
                    nativeExpressADView.render();
                    if (onShowResultListener != null) {
                        onShowResultListener.onShow();
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onNoAD = " + adError.getErrorMsg() + " code = " + adError.getErrorCode());
                if (onShowResultListener != null) {
                    // The message joins the position id, "= onNoAD =", the SDK message, and " code
                    // = " with the numeric error code.
                    onShowResultListener.onError(adInfo.getPosition_id() + " = onNoAD = " + adError.getErrorMsg() + " code = " + adError.getErrorCode());
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onRenderFail");
                if (onShowResultListener != null) {
                    // A render failure reports an empty message and leaves the view inside
                    // adLayout.
                    onShowResultListener.onError("");
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                baseActivity.debugError(adInfo.getPosition_id() + " = onRenderSuccess");
            }
        });
        // Video ads autoplay muted; the autoplay policy value is passed to the SDK unchanged.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build());
        // Requests one ad, which matches the single view taken from the list in onADLoaded.
        nativeExpressAD.loadAD(1);
        return adLayout;
    }

    /**
     * Loads one banner express ad sized from adInfo, stores it in bannerAd and renders it. The
     * rendered view replaces whatever viewGroup holds. A load error clears viewGroup before
     * reporting, while a render failure reports without clearing, so any old content stays
     * visible.
     */
    public static void ttBannerAd(BaseActivity baseActivity, ViewGroup viewGroup, AdInfo adInfo, OnShowResultListener onShowResultListener) {
        // adInfo's width and height go to the express size unchanged and to the image size after
        // AppUtils.dp2px converts them.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.getPosition_id())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adInfo.getWidth(), adInfo.getHeight())
                .setImageAcceptedSize(AppUtils.dp2px(baseActivity, adInfo.getWidth()), AppUtils.dp2px(baseActivity, adInfo.getHeight()))
                .build();
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(baseActivity);

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                viewGroup.removeAllViews();
                if (onShowResultListener != null) {
                    onShowResultListener.onError(message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns without calling the listener, so showAd's
                // fallback stops here.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                bannerAd = ads.get(0);
                // 30 * 1000 gives 30000, the banner's slide interval in milliseconds, that is 30
                // seconds.
                bannerAd.setSlideIntervalTime(30 * 1000);
                bannerAd.render();
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (onShowResultListener != null) {
                            onShowResultListener.onShow();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        if (onShowResultListener != null) {
                            onShowResultListener.onError(message);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Cleared first so that only the newest rendered banner stays in the
                        // container.
                        viewGroup.removeAllViews();
                        viewGroup.addView(view);
                    }
                });
            }
        });
    }

    /**
     * Follows the ttBannerAd flow for a native express ad. It stores the ad in mTTAd, attaches the
     * listener and only then calls render, so render results reach the listener. Unlike the
     * banner, viewGroup is not cleared on load errors.
     */
    public static void ttNativeAd(BaseActivity baseActivity, ViewGroup viewGroup, AdInfo adInfo, OnShowResultListener onShowResultListener) {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(baseActivity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.getPosition_id())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(adInfo.getWidth(), adInfo.getHeight())
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            /**
             * 加载广告异常
             */
            @Override
            public void onError(int code, String message) {
                if (onShowResultListener != null) {
                    onShowResultListener.onError(message);
                }
            }

            /**
             * 原生模板渲染后的广告view
             */
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns silently, with no callback to the listener.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (onShowResultListener != null) {
                            onShowResultListener.onShow();
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        if (onShowResultListener != null) {
                            // For example, code 101 with message "x" becomes "code = 101 x".
                            onShowResultListener.onError("code = " + code + " " + message);
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Replaces the container's content only once rendering succeeds, so a
                        // failed render leaves the old view in place.
                        viewGroup.removeAllViews();
                        viewGroup.addView(view);
                    }
                });
                mTTAd.render();
            }
        });
    }


    /**
     * Dispatches by platform and type. "csj" supports types 1 to 4 and "gdt" supports 1, 2 and 4.
     * A null adInfo, any other platform, or any other type returns without calling the listener,
     * so showAd's fallback chain stops there instead of trying the next entry.
     */
    public static void showPlatformAd(BaseActivity baseActivity, AdInfo adInfo, ViewGroup viewGroup, OnShowResultListener onShowResultListener) {
        if (adInfo == null) {
            return;
        }
        //穿山甲
        if ("csj".equals(adInfo.getPlatform())) {
            if (adInfo.getType() == 1) { //视频广告
                showTTVideoAd(baseActivity, adInfo, onShowResultListener);
            } else if (adInfo.getType() == 2) { //原生广告
                ttNativeAd(baseActivity, viewGroup, adInfo, onShowResultListener);
            } else if (adInfo.getType() == 3) { //banner广告
                ttBannerAd(baseActivity, viewGroup, adInfo, onShowResultListener);
            } else if (adInfo.getType() == 4) { //插屏广告
                showCsjInsterAd(baseActivity, adInfo, onShowResultListener);
            }
        } else if ("gdt".equals(adInfo.getPlatform())) {//广点通
            if (adInfo.getType() == 1) { //视频广告
                showGdtVideo(baseActivity, adInfo, onShowResultListener);
            } else if (adInfo.getType() == 2) { //原生广告
                // viewGroup must be non-null here. The returned container is added at once, and
                // the ad fills it when the SDK delivers.
                viewGroup.removeAllViews();
                viewGroup.addView(GDTNativeModel(adInfo, baseActivity, onShowResultListener));
            } else if (adInfo.getType() == 4) { //插屏广告
                showGdtInsterAd(baseActivity, adInfo, onShowResultListener);
            }
        }
    }


    /**
     * Acts only for csj banners of type 3; other entries do nothing. adInfo and its platform must
     * be non-null because equals is called on getPlatform(). A successful load stores the first ad
     * in bannerAd, which ttBannerAd also overwrites. Load errors call onError.
     */
    public static void preLoadAd(BaseActivity baseActivity, AdInfo adInfo, OnPreLoadAdListener onPreLoadAdListener) {
        if (adInfo.getPlatform().equals("csj") && adInfo.getType() == 3) { //banner广告
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adInfo.getPosition_id())
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(adInfo.getWidth(), adInfo.getHeight())
                    .setImageAcceptedSize(AppUtils.dp2px(baseActivity, adInfo.getWidth()), AppUtils.dp2px(baseActivity, adInfo.getHeight()))
                    .build();
            TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(baseActivity);

            mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

                @Override
                public void onError(int code, String message) {
                    if (onPreLoadAdListener != null) {
                        onPreLoadAdListener.onError();
                    }
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty result returns without notifying the listener.
                    if (ads == null || ads.size() == 0) {
                        return;
                    }
                    bannerAd = ads.get(0);
                }
            });
        }
    }


    /**
     * Shows adInfos at adIndex and falls back along the list on failure: the wrapper's onError
     * calls showAd again with adIndex + 1. The caller's onError fires only for the last entry. For
     * example, with three entries the failures at 0 and 1 stay internal, the failure at 2 is
     * reported, and the following call with index 3 returns at the bounds check. Show, close and
     * complete events pass straight through.
     */
    public static void showAd(BaseActivity baseActivity, List<AdInfo> adInfos, ViewGroup viewGroup, int adIndex, OnShowResultListener onShowResultListener) {
        baseActivity.debugError("showAd = " + adIndex);
        baseActivity.debugError("adInfos = " + adInfos);
        // A null list, an empty list or an index at or past the end ends the chain without any
        // callback.
        if (adInfos == null || adInfos.size() == 0 || adIndex >= adInfos.size()) {
            return;
        }
        AdInfo adInfo = adInfos.get(adIndex);
        // Records the position on the AdInfo, so receivers of onClose or onComplet can tell which
        // entry produced the event.
        adInfo.setIndex(adIndex);
        showPlatformAd(baseActivity, adInfo, viewGroup, new OnShowResultListener() {
            @Override
            public void onShow() {
                baseActivity.debugError("showAd onShow");
                if (onShowResultListener != null) {
                    onShowResultListener.onShow();
                }
            }

            @Override
            public void onError(String message) {
                baseActivity.debugError("showAd onError " + message);
                // Only the last entry's failure reaches the caller; earlier failures are logged
                // and then skipped.
                if (adIndex == adInfos.size() - 1) {
                    if (onShowResultListener != null) {
                        onShowResultListener.onError(message);
                    }
                }
                // 当前广告失败时尝试下一个
                showAd(baseActivity, adInfos, viewGroup, adIndex + 1, onShowResultListener);
            }

            @Override
            public void onClose(AdInfo adInfo) {
                baseActivity.debugError("showAd onClose");
                if (onShowResultListener != null) {
                    onShowResultListener.onClose(adInfo);
                }
            }

            @Override
            public void onComplet(AdInfo adInfo) {
                baseActivity.debugError("showAd onComplet");
                if (onShowResultListener != null) {
                    onShowResultListener.onComplet(adInfo);
                }
            }

            // Not forwarded to the caller; none of the ad paths here ever call it.
            @Override
            public void resolvedClode(AdInfo adInfo) {

            }
        });
    }

    /**
     * The interstitial size is fixed at 300 by 300 for the express view and 400 by 400 for the
     * image. A load error, an empty ad list or a failed render is passed to the listener's onError.
     */
    public static void showCsjInsterAd(BaseActivity baseActivity, AdInfo adInfo, OnShowResultListener onShowResultListener) {
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(baseActivity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adInfo.getPosition_id())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .setImageAcceptedSize(400, 400)
                .build();
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                baseActivity.debugError("showCsjInsterAd = " + message + " code = " + code);
                if (onShowResultListener != null) {
                    onShowResultListener.onError(message);
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    // An empty list goes through this listener's own onError with code 0 and
                    // message "no ad", so it is logged and reported like a load error.
                    onError(0, "no ad");
                    return;
                }
                // The first ad in the list is shown once its render has completed.
                ads.get(0).setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    // Left empty, so onShow is never called for csj interstitials.
                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        // A render failure reuses onError, so it gets the same logging and
                        // reporting.
                        onError(code, message);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Shown only after rendering succeeds, so a failed render never displays.
                        ads.get(0).showInteractionExpressAd(baseActivity);
                    }
                });
                // render is called after the listener is attached, so its success or failure
                // reaches the callbacks above.
                ads.get(0).render();
            }
        });
    }


    /**
     * Loads a unified interstitial and shows it on receive. Only onNoAD reaches the listener, with
     * the SDK's message, so onShow, onClose and onComplet are never called for this ad kind.
     */
    public static void showGdtInsterAd(BaseActivity baseActivity, AdInfo adInfo, OnShowResultListener onShowResultListener) {
        UnifiedInterstitialADListener unifiedInterstitialADListener = new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // Guards against calling show on a null field before it is shown.
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                baseActivity.debugError("showGdtInsterAd = " + adError.getErrorMsg() + " code = " + adError.getErrorCode());
                if (onShowResultListener != null) {
                    onShowResultListener.onError(adError.getErrorMsg());
                }
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {

            }
        };
        // Stored statically so the receive callback can show it. A load failure is passed to the
        // listener's onError.
        interstitialAd = new UnifiedInterstitialAD(baseActivity, adInfo.getAppid(), adInfo.getPosition_id(), unifiedInterstitialADListener);
        interstitialAd.loadAD();
    }


    /**
     * Receives the outcome of one show attempt. onError may carry an empty string when the SDK
     * gives no text. onClose and onComplet pass the AdInfo so receivers can read its complete flag
     * and its index set by showAd.
     */
    public interface OnShowResultListener {
        void onShow();

        void onError(String message);

        void onClose(AdInfo adInfo);

        void onComplet(AdInfo adInfo);

        void resolvedClode(AdInfo adInfo);
    }

    /**
     * Callback type for preLoadAd, which calls only onError.
     */
    public interface OnPreLoadAdListener {
        void onLoad();

        void onError();
    }
}
