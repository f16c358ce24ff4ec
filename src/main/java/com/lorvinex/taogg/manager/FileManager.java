package com.lorvinex.taogg.manager;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.alibaba.sdk.android.oss.OSS;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.utils.OssUploadFile;

import java.io.File;

/**
 * 文件目录、FileProvider Uri 及 OSS 客户端
 */
public class FileManager {

    /**
     * Authority of Volleyhttp.BaseFileProvider in the manifest, as AppWebView names it.
     */
    private static String getFileProviderAuthority() {
        // Must match the provider authority declared in the manifest, or getUriForFile fails.
        return TaoggApp.getInstance().getPackageName() + ".fileProvider";
    }

    /**
     * content:// Uri of a file under the app's directories, for other apps (e.g. the camera).
     */
    public static Uri makeUriForFile(File file) {
        // FileProvider throws IllegalArgumentException for a file outside the paths configured for
        // that provider.
        return FileProvider.getUriForFile(TaoggApp.getInstance(), getFileProviderAuthority(), file);
    }

    /**
     * 应用图片目录（拍照等），同 RootFile.getImagePath()
     */
    public static File getAppImageDir() {
        return RootFile.getImagePath();
    }

    /**
     * 裁剪/压缩后的图片目录
     */
    public static File getCroppedImageDir() {
        // Created on first use under the cache files directory.
        File dir = new File(RootFile.getCacheFiles(), "cropped");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static OSS getOssClient() {
        // The OSS client is shared with the OssUploadFile singleton.
        return OssUploadFile.getInstance().mOss;
    }
}
