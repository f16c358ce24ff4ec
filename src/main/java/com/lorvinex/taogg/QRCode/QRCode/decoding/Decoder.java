/*
 * Decodes barcodes with one ZXing MultiFormatReader whose hints are fixed at construction. The
 * reader takes a raw camera frame, an image file path or an in-memory Bitmap. Each path turns its
 * input into a luminance source, wraps it in a HybridBinarizer-backed BinaryBitmap and calls
 * decodeWithState. Each path returns null when nothing is decoded or the input is rejected. The
 * reader is reset after every attempt, so calls share the reader but not decode state.
 */
package com.lorvinex.taogg.QRCode.QRCode.decoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lorvinex.taogg.QRCode.QRCode.camera.CameraManager;
import com.lorvinex.taogg.QRCode.QRCode.camera.PlanarYUVLuminanceSource;
import com.lorvinex.taogg.utils.BitmapCondense;

import java.util.Hashtable;

public class Decoder {
    /**
     * One reader is reused by every decode call, so the hints passed to the constructor apply to
     * all three paths.
     */
    private MultiFormatReader multiFormatReader = new MultiFormatReader();

    /**
     * 初始化解码器
     */
    public Decoder(Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader.setHints(hints);
    }

    /**
     * 从相机支持的原始 YUV 格式解码
     */
    public Result decode(byte[] data, int width, int height) {
        Result result = null;
        // A null array or a non-positive size skips decoding and returns null.
        if (data != null && width > 0 && height > 0) {
            // The array matches the input length, but the loop fills only the first width*height
            // bytes (the luminance plane), so any remaining bytes stay zero.
            byte[] rotatedData = new byte[data.length];
            /*
             * 顺时针旋转90度
             */
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height-1-y, a clockwise turn. With width
                    // 4 and height 2, source index 0 (x=0,y=0) lands at 1 and source index 7
                    // (x=3,y=1) lands at 6.
                    rotatedData[x * height + height - y - 1] = data[x + y * width];
                }
            }
            // After the turn, each row is height pixels long and there are width rows, so the
            // dimensions are swapped before building the source.
            int tmp = width; // Here we are swapping
            width = height;
            height = tmp;

            PlanarYUVLuminanceSource mSource = CameraManager.get().buildLuminanceSource(rotatedData, width, height);
            BinaryBitmap mBitmap = new BinaryBitmap(new HybridBinarizer(mSource));

            try {
                result = multiFormatReader.decodeWithState(mBitmap);
            } catch (ReaderException re) {
                // A ReaderException means no barcode was found in this frame, so the result is
                // null; the finally block still resets the reader.
                return null;
            } finally {
                // Reset runs on success and failure alike, so state from decodeWithState does not
                // carry into the next call.
                multiFormatReader.reset();
            }
        }
        return result;
    }

    /**
     * 从指定的图片路径，逐行像素读取、压缩，再解码
     */
    public Result decode(Context context, String picturePath) {
        Result result = null;
        if (context != null && !TextUtils.isEmpty(picturePath)) {
            // The display's pixel width and height are passed as bounds, so the loaded image is
            // sized against the screen.
            int maxWidth = context.getResources().getDisplayMetrics().widthPixels;
            int maxHeight = context.getResources().getDisplayMetrics().heightPixels;
            Bitmap bp = BitmapCondense.getAdaptiveBitmap(picturePath, maxWidth, maxHeight);

            int bpWidth = bp.getWidth();
            int bpHeight = bp.getHeight();

            // One ARGB int per pixel, read with a row stride equal to the bitmap width.
            int[] pixels = new int[bpWidth * bpHeight]; // All pixels
            bp.getPixels(pixels, 0, bpWidth, 0, 0, bpWidth, bpHeight);

            RGBLuminanceSource mSource = new RGBLuminanceSource(bpWidth, bpHeight, pixels);
            BinaryBitmap mBitmap = new BinaryBitmap(new HybridBinarizer(mSource));

            // The bitmap is recycled only after its pixels are copied into the array the luminance
            // source reads.
            bp.recycle();

            try {
                result = multiFormatReader.decodeWithState(mBitmap);
            } catch (ReaderException re) {
                return null;
            } finally {
                multiFormatReader.reset();
            }
        }
        return result;
    }

    /**
     * Decodes a Bitmap supplied by the caller and recycles it, so the caller must not draw or read
     * that bitmap afterwards.
     */
    public Result decode(Context context, Bitmap bitmap) {
        Result result = null;
        if (context != null && bitmap != null) {
            Bitmap bp = bitmap;
            int bpWidth = bp.getWidth();
            int bpHeight = bp.getHeight();

            int[] pixels = new int[bpWidth * bpHeight]; // All pixels
            bp.getPixels(pixels, 0, bpWidth, 0, 0, bpWidth, bpHeight);

            RGBLuminanceSource mSource = new RGBLuminanceSource(bpWidth, bpHeight, pixels);
            BinaryBitmap mBitmap = new BinaryBitmap(new HybridBinarizer(mSource));

            // This recycles the caller's bitmap, not a copy.
            bp.recycle();

            try {
                result = multiFormatReader.decodeWithState(mBitmap);
            } catch (ReaderException re) {
                return null;
            } finally {
                multiFormatReader.reset();
            }
        }
        return result;
    }
}
