/*
 * Resolves every app path from one root, the external files dir or the internal one when that is
 * null, and each folder getter creates its subfolder through makeDir before returning it. The
 * cache pair stores UTF-8 text under cache/, named by md5 of the key unless hashName is false. The
 * other helpers save or shrink bitmaps, copy files, delete trees and ask the media scanner to
 * index a path. IOException is printed and swallowed everywhere except compressAndGenImage, which
 * throws it.
 */
package com.lorvinex.taogg.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;

import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.utils.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * App file locations and helpers. Everything lives under the app's external files dir (the
 * internal files dir when there is no external storage):
 * cache/ (getCacheFiles), Pictures/ (getImagePath), shareImages/ (createImagePath),
 * download/ (getDownloadFiles).
 */
public class RootFile {

    private static final int MAX_IMAGE_SIZE = 500 * 1024;

    public static String md5(String string) {
        return AppUtils.md5(string);
    }

    /**
     * 应用文件根目录
     */
    public static File getFileObj() {
        // Uses the application context, so no activity is needed; getExternalFilesDir returns null
        // when shared storage is unavailable, hence the fallback.
        Context context = TaoggApp.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        return makeDir(root);
    }

    private static File makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 缓存目录路径
     */
    public static String getCacheFiles() {
        return makeDir(new File(getFileObj(), "cache")).getPath();
    }

    /**
     * 保存图片的目录
     */
    public static File getImagePath() {
        return makeDir(new File(getFileObj(), Environment.DIRECTORY_PICTURES));
    }

    /**
     * 分享图片（临时）路径；fileName为空时返回目录本身
     */
    public static String createImagePath(String fileName) {
        return makeDir(new File(getFileObj(), "shareImages")).getPath() + File.separator + fileName;
    }

    public static File getDownloadFiles() {
        return makeDir(new File(getFileObj(), "download"));
    }

    /**
     * The cache file for a name: md5 of the name when hashName (names may be whole URLs),
     * otherwise the name itself under getCacheFiles(), e.g. "/parse.html".
     */
    private static File getCacheFile(String name, boolean hashName) {
        String fileName = hashName ? md5(name) : name;
        // A separator is added only when the name has no leading slash, so "/parse.html" and
        // "parse.html" both give <cache>/parse.html.
        return new File(getCacheFiles() + (fileName.startsWith("/") ? "" : File.separator) + fileName);
    }

    public static void wirteCacheFiles(String name, String data) {
        wirteCacheFiles(name, data, true);
    }

    /**
     * 写缓存（覆盖）
     *
     * @param hashName true: the file is named by md5(name); false: name is a literal file name
     */
    public static void wirteCacheFiles(String name, String data, boolean hashName) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        OutputStream out = null;
        try {
            // FileOutputStream truncates an existing file, so each write replaces the old content.
            out = new FileOutputStream(getCacheFile(name, hashName));
            out.write((data == null ? "" : data).getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 读缓存（与wirteCacheFiles(name, data)对应），没有时返回""
     */
    public static String readCacheFiles(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // Always looks up the hashed name, so it reads back only files written with hashName true.
        File file = getCacheFile(name, true);
        if (!file.exists()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Collects all bytes before decoding, so a multi-byte UTF-8 character split across two
            // 4 KB reads is decoded whole.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            close(in);
        }
    }

    /**
     * 删除目录下的文件
     *
     * @param deleteThisPath also delete path itself
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // Children go first because File.delete fails on a non-empty directory; listFiles is null
        // on an I/O error, and then nothing inside is removed.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children are always deleted themselves; the flag applies only to the top
                    // path, so false empties a folder and keeps it.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath && file.exists()) {
            file.delete();
        }
    }

    /**
     * 保存图片为JPEG
     *
     * @param quality 1-100; 0 (or less) saves at full quality
     */
    public static void saveToSD(String path, Bitmap bitmap, int quality) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            // Creates missing parent folders so the stream can open; a bare name has no parent and
            // skips this.
            if (file.getParentFile() != null) {
                makeDir(file.getParentFile());
            }
            out = new FileOutputStream(file);
            // Any quality at or below 0 becomes 100, e.g. quality 0 saves at 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality > 0 ? quality : 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 压缩并保存图片：JPEG quality is lowered in steps of 10 until the file is at most 500 KB
     * (or quality 10 is reached)
     */
    public static void compressAndGenImage(Bitmap bitmap, String path) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        // Each step re-encodes from scratch after reset: a 900 KB encoding at 100 tries 90, 80 and
        // so on, stopping at the first size of at most 512000 bytes, or at 10 whatever the size.
        while (os.size() > MAX_IMAGE_SIZE && quality > 10) {
            os.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        // Unlike saveToSD, this does not create the parent folder, so it must already exist; open
        // and write errors reach the caller, and finally closes the stream.
        FileOutputStream fos = new FileOutputStream(path);
        try {
            fos.write(os.toByteArray());
            fos.flush();
        } finally {
            fos.close();
        }
    }

    public static void fileCopy(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(to);
            if (target.getParentFile() != null) {
                makeDir(target.getParentFile());
            }
            in = new FileInputStream(from);
            // Opened after the source, so a missing source throws first and no empty target is
            // created; an existing target is overwritten.
            out = new FileOutputStream(target);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // close() swallows its own error, so a failure closing in still lets out be closed.
            close(in);
            close(out);
        }
    }

    /**
     * 通知相册刷新
     */
    public static void notifySystemImageUpdate(BaseActivity activity, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(activity, new String[]{path}, null, null);
    }

    /**
     * Null-tolerant close that prints and swallows IOException, so finally blocks can close
     * several streams in a row.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
