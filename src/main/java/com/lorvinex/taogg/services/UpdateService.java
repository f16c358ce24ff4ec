/*
 * Each start command downloads the APK at the given URL on its own thread, saves it under a fixed
 * name and then opens the system installer. The toasts and the install intent are posted to the
 * main thread. The service stops itself for that start ID whether the download succeeds or fails.
 */
package com.lorvinex.taogg.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.manager.FileManager;
import com.lorvinex.taogg.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads DOWNLOAD_URL on a background thread to RootFile.getDownloadFiles()/<app_name>.apk,
 * the path MainActivity checks before offering an update, opens the installer, then stops itself.
 */
public class UpdateService extends Service {

    public static final String EXTRA_DOWNLOAD_URL = "DOWNLOAD_URL";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A missing intent or an empty URL ends this start at once.
        final String url = intent == null ? null : intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        if (TextUtils.isEmpty(url)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // The name comes from the app name, so every download goes to the same path.
        final File apk = new File(RootFile.getDownloadFiles(), getString(R.string.app_name) + ".apk");
        // The network work runs off the main thread. stopSelf(startId) stops the service only if
        // no later start arrived while this download was running.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (download(url, apk)) {
                    install(apk);
                } else {
                    ToastUtils.showShortToast("下载失败");
                }
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * Writes to a temporary file first, so an interrupted download never leaves a partial apk
     * under the final name.
     */
    private boolean download(String url, File target) {
        File temp = new File(target.getPath() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(30 * 1000);
            // A non-200 response fails before the temporary file is created.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            // Both streams are closed before the rename, so the whole file has been written when
            // it gets its final name.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
            // If the rename fails, the download counts as failed.
            return temp.renameTo(target);
        } catch (Exception e) {
            e.printStackTrace();
            // Any error deletes the partial temporary file.
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void install(final File apk) {
        // Posted to the main thread, which shows the toast and starts the installer activity.
        TaoggApp.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShortToast("下载完成");
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The installer gets a FileProvider content Uri and a read grant, since it
                    // reads the file from another app.
                    intent.setDataAndType(FileManager.makeUriForFile(apk), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    // If no activity can open the file, the error is only logged.
                    e.printStackTrace();
                }
            }
        });
    }
}
