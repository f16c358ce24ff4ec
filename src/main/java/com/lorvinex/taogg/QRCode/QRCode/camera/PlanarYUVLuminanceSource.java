/*
 * Adapts ZXing's own PlanarYUVLuminanceSource to a type in this package by delegation. The
 * constructor builds the library source for the given crop, and row and matrix reads pass straight
 * through to it.
 */
package com.lorvinex.taogg.QRCode.QRCode.camera;

import com.google.zxing.LuminanceSource;

/**
 * 相机 YUV 数据的亮度源，取 yuvData 中 (left, top, width, height) 区域的 Y 平面
 */
public class PlanarYUVLuminanceSource extends LuminanceSource {

    private final com.google.zxing.PlanarYUVLuminanceSource source;

    public PlanarYUVLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight,
                                    int left, int top, int width, int height) {
        super(width, height);
        // The trailing false turns off horizontal mirroring, so rows are read in the order they
        // are stored in the frame.
        source = new com.google.zxing.PlanarYUVLuminanceSource(yuvData, dataWidth, dataHeight,
                left, top, width, height, false);
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        return source.getRow(y, row);
    }

    @Override
    public byte[] getMatrix() {
        return source.getMatrix();
    }
}
