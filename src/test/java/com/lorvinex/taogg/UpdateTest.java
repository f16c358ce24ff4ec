/*
 * Drives the in-app update flow under Robolectric, from the update prompt to the downloaded file.
 * A test logs in, saves a config whose android_up entry carries a version and a download url,
 * builds MainActivity and lets the main looper run so any prompt can appear. offered returns that
 * prompt or null, and update taps its button, checks that the app asked to start UpdateService,
 * and then runs that service by hand. The three cases are a newer version that downloads and opens
 * the installer, an equal version that is never offered, and a failed download that leaves no
 * file.
 */
package com.lorvinex.taogg;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.services.UpdateService;
import com.lorvinex.taogg.widget.dialog.TextDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A newer android_up is offered (MainActivity.PromptUpdateTask) and UpdateService downloads the apk. */
public class UpdateTest extends AppTestCase {

    /**
     * Both the success check and the failure check read this one path, so they always look at the
     * same file.
     */
    private static File apk() {
        return new File(RootFile.getDownloadFiles(), "淘个个.apk");
    }

    /**
     * offered sets this each time it is called, and newerVersionIsOfferedAndDownloaded reads it
     * afterwards to find the installer intent, so offered must run first.
     */
    private MainActivity main;

    /** MainActivity over a config whose android_up names this version (the app is 202) and url; its update prompt or null. */
    private TextDialog offered(String phone, int version, String url) {
        loginAs(phone);
        saveConfig(d -> d.put("android_up", new JSONObject().put("type", 1).put("version", version)
                .put("desc", "修复了一些问题").put("url", url)));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds of looper time let any delayed work posted during setup run, so the prompt
        // is already shown when the dialogs are scanned.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Only a TextDialog whose views contain 版本更新 counts, and any other dialog shown at start
        // is skipped; if none matches, the result is null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof TextDialog && texts(d.getWindow().getDecorView()).contains("版本更新")) {
                return (TextDialog) d;
            }
        }
        return null;
    }

    /** Taps 更新 and runs the service the app started, as the system would. */
    private static void update(TextDialog dialog) {
        find(dialog.getWindow().getDecorView(), "更新").performClick();
        // This is the intent the click asked the system to start; Robolectric does not run it, so
        // the service is built by hand below.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // create followed by startCommand(0, 1) follows the system's order, with flags 0 and start
        // id 1.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        byte[] apk = "taogg 2.0.3 apk".getBytes(UTF_8);
        // Version 203 is one above the app's 202, so the prompt must appear; serve makes these
        // bytes downloadable at that path and returns the url.
        TextDialog dialog = offered("13900050050", 203, serve("taogg-oss/app/taogg-203.apk", apk));
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("修复了一些问题"));
        update(dialog);
        started(main, "the installer", i -> Intent.ACTION_VIEW.equals(i.getAction())
                && "application/vnd.android.package-archive".equals(i.getType()));
        // A byte-for-byte match shows that the service wrote exactly what the server returned.
        assertArrayEquals(apk, Files.readAllBytes(apk().toPath()));
    }

    @Test
    public void sameVersionIsNotOffered() throws Exception {
        // Version 202 equals the running app, so no prompt is expected; the url is never passed to
        // serve.
        assertNull(offered("13900050051", 202, server.getBaseUrl() + "taogg-oss/app/taogg-202.apk"));
    }

    @Test
    public void failedDownloadLeavesNoApk() throws Exception {
        // missing.apk is never passed to serve, so the download fails, and the toast and the
        // absent file are then checked.
        update(offered("13900050052", 204, server.getBaseUrl() + "taogg-oss/app/missing.apk"));
        waitForToast("下载失败");
        assertFalse(apk().exists());
    }
}
