package com.lorvinex.taogg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorvinex.taogg.core.LauncherActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;


/**
 * The app's start (README): Robolectric is the host. Starts the API server replacement, points the app at it,
 * launches LauncherActivity as the launcher icon does and follows the screens the app opens until it settles on
 * LoginActivity or MainActivity. Prints each screen's texts and saves its picture as target/screens/NN-Name.png.
 * Not part of the suite (no Test suffix): run it with  mvn -B -ntp test -Dtest=AppStart
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws IOException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        for (int n = 1; ; n++) {
            waitFor("the screen to settle", () -> true);
            show(n, screen);
            if (screen instanceof LoginActivity || screen instanceof MainActivity) {
                return;
            }
            Intent next = started(screen, "the screen after " + screen.getClass().getSimpleName(), i -> i.getComponent() != null);
            screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(int n, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen " + n + ": " + name);
        for (String text : texts(root)) {
            System.out.println("   " + text);
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens", String.format("%02d-%s.png", n, name));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }
}
