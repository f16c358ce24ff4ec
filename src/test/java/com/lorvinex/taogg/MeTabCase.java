package com.lorvinex.taogg;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.core.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the user-centre job tests: the logged-in user's app started from its launcher with the me tab
 * opened, plus the clicks and waits the screens after it need.
 */
public abstract class MeTabCase extends AppTestCase {

    /** Starts the app (log in first) and opens the me tab once it shows the user and its grids. */
    protected static MainActivity meTab() {
        return meTab(startApp().get());
    }

    /** Selects the started app's me tab and waits until it shows the user and its grids. */
    protected static MainActivity meTab(MainActivity main) {
        // Read before the click so the wait can look for the nickname on screen.
        String nickname = AppConfig.getLoginAccount().getNickname();
        main.findViewById(R.id.tab_my).performClick();
        // Both grids must be filled as well as the nickname shown; each comes from its own server
        // reply.
        waitFor("the me tab", () -> shows(main, nickname) && !texts(main.findViewById(R.id.purviewNavLayout)).isEmpty()
                && !texts(main.findViewById(R.id.utilsLayout)).isEmpty());
        return main;
    }

    /** A member's me tab: a card (20.00 points, 30 days) exchanged through the app's call; the app learns it at the next login. */
    protected static MainActivity memberMeTab(String phone) {
        loginAs(phone);
        // 2000 is 20.00 points, as the card value is in hundredths, and 30 is the days.
        server.registerCardCode("MEMBER-" + phone, 2000, 30);
        request(l -> UserHttpManager.getInstance().exchange("MEMBER-" + phone, l));
        // The app learns the membership only at a login, so the user logs in again after the
        // exchange.
        loginAs(phone);
        return meTab();
    }

    /** Clicks the view and returns the activity the click started, created and resumed. */
    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> next) {
        click(from, viewId);
        return opened(from, next);
    }

    protected static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        waitFor("the click", () -> true);
    }

    protected static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    /** Hands the finished activity's result back to the one that started it. */
    protected static void returnResult(Activity finished, Activity caller) {
        // An activity's result is final only once it is finishing.
        assertTrue(finished.isFinishing());
        // The finished activity's own intent stands in as the request that started it.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Waits for the showing dialog that holds the text and taps its positive button. */
    protected static void confirm(String text) {
        // The lambda cannot assign a local, so the match is passed out through this reference.
        AtomicReference<Dialog> found = new AtomicReference<>();
        waitFor("a dialog with \"" + text + "\"", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // getShownDialogs keeps dialogs that have since closed, so only a showing one
                // counts.
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                    found.set(d);
                    return true;
                }
            }
            return false;
        });
        // Never null here: waitFor returned, so the loop has set it.
        found.get().findViewById(R.id.dialogPositiveButton).performClick();
    }
}
