/*
 * Builds QR code bitmaps with ZXing and can overlay a logo in the middle. createQRCode turns the
 * encoded bit matrix into a black-and-white ARGB bitmap. addLogoQRCode copies that bitmap onto a
 * new canvas and scales the logo into a centred box.
 */
package com.lorvinex.taogg.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

/**
 * 二维码生成
 */
public class EncodingHandler {

    /**
     * 生成 size x size 的黑白二维码（高容错，中间可以盖 logo）
     */
    public static Bitmap createQRCode(String content, int size) throws WriterException {
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H error correction lets the code still scan with its centre covered by a logo, and
        // a margin of 1 keeps only a one-module quiet border.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The array is filled row by row at index y * width + x, which matches setPixels
                // with stride width.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * 在二维码中间画 logo，logo 占二维码宽高的 1/5
     */
    public static Bitmap addLogoQRCode(Bitmap qrBitmap, Bitmap logo) {
        if (qrBitmap == null || logo == null) {
            return qrBitmap;
        }
        int width = qrBitmap.getWidth();
        int height = qrBitmap.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(qrBitmap, 0, 0, null);
        // For a 500x500 code the logo is scaled into a 100x100 box whose top-left corner is at
        // (200, 200).
        int logoW = width / 5;
        int logoH = height / 5;
        int left = (width - logoW) / 2;
        int top = (height - logoH) / 2;
        canvas.drawBitmap(logo, null, new Rect(left, top, left + logoW, top + logoH), null);
        return bitmap;
    }
}
