package com.lorvinex.taogg;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvinex.taogg.core.LauncherActivity;
import com.lorvinex.taogg.core.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the user-centre tests (issue 13): the app started to its me tab, screens opened from it. */
abstract class MeTabCase extends AppTestCase {

    /** The MainActivity meTab started. */
    protected ActivityController<MainActivity> mainController;

    /** Starts the app (logged in) from its launcher and selects the me tab once its grids are loaded. */
    protected MainActivity meTab() {
        System.setProperty("taogg.oss.url", server.getBaseUrl());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        mainController = openedController(launcher, MainActivity.class);
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_my).performClick();
        waitFor("the me tab", () -> shows(main, "我的特权") && shows(main, "常用工具"));
        return main;
    }

    /** The next activity of the class started (from any screen), created and resumed. */
    protected static <T extends Activity> T opened(Activity from, Class<T> expected) {
        return openedController(from, expected).get();
    }

    protected static <T extends Activity> ActivityController<T> openedController(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup();
    }

    /** The next intent (from any screen) that starts the class; others started before it are passed over. */
    protected static Intent started(Activity from, Class<?> expected) {
        Intent[] found = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", () -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && expected.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    protected static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** Clicks the view showing the text (or the nearest ancestor that takes clicks). */
    protected static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) fail("no " + text + " in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
