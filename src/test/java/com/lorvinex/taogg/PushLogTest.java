package com.lorvinex.taogg;

import com.lorvinex.taogg.entity.UserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The push registration id reaches user/updateDeviceId, and other/log gets the launch. (The goods events
 * view_goods, linkJump and shareItem are checked where they happen: GoodsDetailTest, CouponTest, ShareGoodsTest.)
 */
public class PushLogTest extends AppTestCase {

    private static final String REGISTRATION_ID = "1a0018970a9b7c3d0e2";

    /** What the push service hands the app at start (the JPush stand-in reads this setting). */
    @BeforeClass
    public static void pushRegistration() {
        // This is set before any test in the class starts the app, because the registration id is
        // read at start.
        System.setProperty("jpush.registration.id", REGISTRATION_ID);
    }

    @AfterClass
    public static void noPushRegistration() {
        // Cleared so that later test classes start without a registration id.
        System.clearProperty("jpush.registration.id");
    }

    @Test
    public void registrationIdAndLaunchReachTheServer() {
        UserInfo user = loginAs("13900050060");
        startApp();
        // user/updateDeviceId is called in the background, so the test waits for the server's
        // copy.
        waitFor("the device id", () -> REGISTRATION_ID.equals(server.deviceId("13900050060")));
        // The launch event is matched character for character, uid included, as the server logs
        // it.
        String launch = "{\"uid\":" + user.getId() + ",\"event\":\"lunch\",\"params\":{}}";
        waitFor("the launch log", () -> server.logEvents().contains(launch));
    }
}
