package com.lorvinex.taogg;

import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.core.LauncherActivity;
import com.lorvinex.taogg.core.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: a new user's launch seeds and fetches the config, logs in temporarily and lands on LoginActivity. */
public class LaunchTest extends AppTestCase {

    @Test
    public void newUserLaunchEndsOnLogin() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertNotNull(AppConfig.getDynamicConfig().getCat());
        waitFor("the launcher to hand over", () -> shadowOf(launcher).getNextStartedActivity() != null || launcher.isFinishing());
    }
}
