package com.lorvinex.taogg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.BaseEntity;
import com.lorvinex.taogg.Volleyhttp.OnHttpResponseListener;
import com.lorvinex.taogg.core.LauncherActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.manager.SharedPreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the user-centre job tests (J20-J29): the app started from its launcher as a logged-in user and the me tab
 * opened, plus the clicks and waits the screens after it need.
 */
public abstract class MeTabCase extends AppTestCase {

    /**
     * Logs the phone in, launches the app (tapping the splash's skip button) and opens the me tab. The app has run
     * before on this device, so MainActivity makes no first-run jump to the new-user zone.
     */
    protected static MainActivity meTab(String phone) {
        String nickname = loginAs(phone).getNickname();
        SharedPreferenceManager.newInstance("firstData").put("isFirst", true);
        ActivityController<LauncherActivity> started = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = started.get();
        View skip = launcher.findViewById(R.id.skipLayout);
        waitFor("the splash", () -> shadowOf(launcher).peekNextStartedActivity() != null || skip.getVisibility() == View.VISIBLE);
        if (shadowOf(launcher).peekNextStartedActivity() == null) {
            skip.performClick();
            waitFor("the launcher to hand over", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        }
        MainActivity main = startedFrom(launcher, MainActivity.class);
        started.pause().stop().destroy(); // as the system does with the finished launcher (ends its splash timer)
        main.findViewById(R.id.tab_my).performClick();
        waitForText(main, nickname);
        return main;
    }

    /** A member's me tab; only the server's own hook makes one. */
    protected static MainActivity memberMeTab(String phone) {
        loginAs(phone);
        server.makeMember(phone);
        return meTab(phone);
    }

    /** Clicks the view and returns the activity the click started, created and resumed. */
    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> next) {
        click(from, viewId);
        return startedFrom(from, next);
    }

    protected static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        waitFor("the click", () -> true);
    }

    protected static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    protected static String text(View root, int viewId) {
        return ((TextView) root.findViewById(viewId)).getText().toString();
    }

    protected static String text(Activity activity, int viewId) {
        return text(activity.getWindow().getDecorView(), viewId);
    }

    /** Hands the finished activity's result back to the one that started it. */
    protected static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    protected static void waitForText(Activity activity, String text) {
        waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(),
                () -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    /** Waits for the showing dialog that holds the text and taps its positive button. */
    protected static void confirm(String text) {
        AtomicReference<Dialog> found = new AtomicReference<>();
        waitFor("a dialog with \"" + text + "\"", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                    found.set(d);
                    return true;
                }
            }
            return false;
        });
        found.get().findViewById(R.id.dialogPositiveButton).performClick();
    }

    /** Sends one of the app's own requests (a test's setup step) and waits for its accepted answer. */
    protected static void request(Consumer<OnHttpResponseListener> call) {
        AtomicReference<BaseEntity> answer = new AtomicReference<>();
        call.accept(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                answer.set((BaseEntity) response);
            }
        });
        waitFor("the answer", () -> answer.get() != null);
        assertEquals(answer.get().getErr_str(), 1, answer.get().getS());
    }

    /** The MainActivity meTab started. */
    protected ActivityController<MainActivity> mainController;

    /** Starts the app (logged in) from its launcher and selects the me tab once its grids are loaded. */
    protected MainActivity meTab() {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        mainController = openedController(launcher, MainActivity.class);
        MainActivity main = mainController.get();
        main.findViewById(R.id.tab_my).performClick();
        waitFor("the me tab's grids", () -> !texts(main.findViewById(R.id.purviewNavLayout)).isEmpty()
                && !texts(main.findViewById(R.id.utilsLayout)).isEmpty());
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
        waitFor("the toast \"" + text + "\"", () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
