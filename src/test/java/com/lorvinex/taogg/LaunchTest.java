/*
 * Follows LauncherActivity from its start to the screen it hands over to. A new user sees the
 * splash countdown and then login, while a logged-in user taps the splash image into the main
 * screen with its link. With no own splash from the server the ad splash shows, and an offline
 * start keeps the bundled config. A link opens its screen stacked above the main screen. Each path
 * checks that the launcher finishes once the next screen is started.
 */
package com.lorvinex.taogg;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.core.LauncherActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.LoginActivity;
import com.lorvinex.taogg.home.BlockListActivity;
import com.lorvinex.taogg.utils.UserHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher — config, splash, temporary login, then LoginActivity or MainActivity; links. (Its launch log: PushLogTest.) */
public class LaunchTest extends AppTestCase {

    @Test
    public void newUserSeesOwnSplashCountdownThenLogin() {
        ActivityController<LauncherActivity> started = Robolectric.buildActivity(LauncherActivity.class).setup();
        LauncherActivity launcher = started.get();
        TextView skip = launcher.findViewById(R.id.skipBtn);
        // The skip label shows a single digit from 1 to 4, so any tick of the countdown satisfies
        // the wait.
        waitFor("the splash countdown", () -> skip.getText().toString().matches("[1-4] \\| 跳过"));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.preLayout).getVisibility());
        // Pausing and resuming must not stop the countdown, since leavesFor then waits for the
        // login screen.
        started.pause().resume(); // another app shown for a moment: the countdown goes on

        leavesFor(launcher, LoginActivity.class);
        // home/init is saved over the bundled config: the server's middle button, not config.txt's
        assertEquals("新人专区", AppConfig.getDynamicConfig().getMiddle_nav_btn().getTitle());
        // The temporary login leaves a session key, yet the user still does not count as logged
        // in.
        assertFalse(AppConfig.getSessionKey().isEmpty());
        assertFalse(UserHelper.isLogin(launcher, false));
    }

    @Test
    public void loggedInUserTapsSplashImageIntoMainWithItsLink() {
        loginAs("13900010001");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View image = launcher.findViewById(R.id.lunchAdImage);
        waitFor("the splash", () -> launcher.findViewById(R.id.preLayout).getVisibility() == View.VISIBLE);
        image.performClick();
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash image's link reaches the main screen as its url extra.
        assertEquals("taogg://taogg.com?res=block&page=new_exclusive", main.getStringExtra("url"));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void withoutOwnSplashTheAdSplashShowsThenLogin() {
        // setSeed returns the previous seed, which is kept to rebuild the edited copy and to
        // restore it in finally, so other tests see the original banners.
        String banners = server.setSeed("banners", "{}");
        try {
            JsonObject noLunch = JsonParser.parseString(banners).getAsJsonObject();
            // An empty lunch array removes the own splash, so the ad splash's skip layout shows
            // while the own splash layout stays hidden.
            noLunch.add("lunch", new JsonArray());
            server.setSeed("banners", noLunch.toString());
            LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
            leavesFor(launcher, LoginActivity.class);
            assertEquals(View.VISIBLE, launcher.findViewById(R.id.skipLayout).getVisibility());
            assertEquals(View.GONE, launcher.findViewById(R.id.preLayout).getVisibility());
        } finally {
            server.setSeed("banners", banners);
        }
    }

    @Test
    public void offlineFirstStartKeepsBundledConfigAndStillLeaves() {
        // Points the API at a local address where requests fail, so the launcher must keep the
        // bundled config's middle button.
        System.setProperty("taogg.api.url", "http://127.0.0.1:9/");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        leavesFor(launcher, LoginActivity.class);
        assertEquals("9.9包邮", AppConfig.getDynamicConfig().getMiddle_nav_btn().getTitle());
    }

    @Test
    public void linkOpensItsScreenAboveMain() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("taogg://taogg.com?res=block&page=free99"));
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, link).setup().get();
        assertTrue(launcher.isFinishing());
        // startActivities(Main, BlockList): the shadow hands back the top one first
        Intent block = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BlockListActivity.class.getName(), block.getComponent().getClassName());
        // extraType 3 is the value LinkTest also expects for the free99 block.
        assertEquals(3, block.getIntExtra("extraType", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    private static void leavesFor(LauncherActivity launcher, Class<?> screen) {
        started(launcher, screen);
        // Only after the next screen has started must the launcher be finishing.
        assertTrue(launcher.isFinishing());
    }
}
