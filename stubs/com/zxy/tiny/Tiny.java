// Small working replacement of Tiny (com.zxy.tiny): compresses an image file to a JPEG file and calls back.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.zxy.tiny.callback.FileCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Tiny {
    /**
     * Longest side, in pixels, of a compressed image.
     */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 76;
    private static final Tiny instance = new Tiny();

    public static Tiny getInstance() {
        return instance;
    }

    public FileSource source(File file) {
        return new FileSource(file);
    }

    /**
     * Options of a file compression: the output path. A request made without options writes a
     * new file in the "tiny" folder of the temporary directory (the app's cache directory on
     * Android).
     */
    public static class FileCompressOptions {
        /**
         * Never read in this stub: compress always writes a new temporary file, whereas the
         * library writes to outfile when it is set.
         */
        public String outfile;
    }

    public static class FileSource {
        private final File source;

        FileSource(File source) {
            this.source = source;
        }

        public FileCompressRequest asFile() {
            return new FileCompressRequest(source);
        }
    }

    public static class FileCompressRequest {
        private final File source;

        FileCompressRequest(File source) {
            this.source = source;
        }

        /**
         * Decodes the source scaled down so its longest side is at most 1280 pixels, writes it as
         * a JPEG (quality 76) to a new file in the "tiny" folder of the temporary directory, all on
         * a worker thread, and hands the result to callback on the main looper.
         */
        public void compress(final FileCallback callback) {
            new Thread(() -> {
                String outfile = null;
                Throwable error = null;
                try {
                    outfile = compress(source);
                } catch (Exception e) {
                    error = e;
                }
                final String result = outfile;
                final Throwable cause = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.callback(result != null, result, cause);
                        }
                    }
                });
            }, "tiny").start();
        }

        /** BitmapFactory.decodeFile, reading through a stream of its own (decodeFile's close needs reflection a JVM host refuses). */
        private static Bitmap decode(File source, BitmapFactory.Options options) throws IOException {
            try (InputStream in = new FileInputStream(source)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        }

        private static String compress(File source) throws IOException {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(source, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                throw new IOException("无法解析图片: " + source);
            }
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = 1;
            while (longest / (decode.inSampleSize * 2) >= MAX_SIDE) {
                decode.inSampleSize *= 2;
            }
            Bitmap bitmap = decode(source, decode);
            if (bitmap == null) {
                throw new IOException("无法解析图片: " + source);
            }
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (side > MAX_SIDE) {
                float scale = (float) MAX_SIDE / side;
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                        Math.round(bitmap.getHeight() * scale), true);
                if (scaled != bitmap) {
                    bitmap.recycle();
                    bitmap = scaled;
                }
            }
            File dir = new File(System.getProperty("java.io.tmpdir"), "tiny");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("无法创建目录: " + dir);
            }
            File out = File.createTempFile("tiny-", ".jpg", dir);
            OutputStream stream = new FileOutputStream(out);
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                    throw new IOException("图片压缩失败: " + source);
                }
            } finally {
                stream.close();
                bitmap.recycle();
            }
            return out.getAbsolutePath();
        }
    }
}
