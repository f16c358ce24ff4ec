/*
 * Works out the scan frame rectangle and wraps preview frames as ZXing luminance sources; it never
 * opens the camera. get() lazily creates one shared instance, and the first getFramingRect call
 * fixes the rectangle for every later caller.
 */
package com.lorvinex.taogg.QRCode.QRCode.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * 扫码取景框与亮度源（不直接操作相机）
 */
public class CameraManager {

    private static CameraManager cameraManager;

    private Rect framingRect;

    public static CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /**
     * 取景框：屏幕宽度 5/8 的正方形，在标题栏以下的区域居中
     */
    public Rect getFramingRect(int actionBarHeight) {
        // The rect is cached on the first call, so later calls return it even when they pass a
        // different actionBarHeight.
        if (framingRect == null) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            // Integer math. For example, a 1080 x 1920 screen with actionBarHeight 120 gives size
            // 675, leftOffset (1080-675)/2 = 202 and topOffset (1920-120-675)/2 = 562.
            int size = dm.widthPixels * 5 / 8;
            int leftOffset = (dm.widthPixels - size) / 2;
            int topOffset = (dm.heightPixels - actionBarHeight - size) / 2;
            framingRect = new Rect(leftOffset, topOffset, leftOffset + size, topOffset + size);
        }
        return framingRect;
    }

    /**
     * 用整帧预览数据构建亮度源
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The source spans the whole frame, not the framing rect.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
    }
}
