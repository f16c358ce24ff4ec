package com.lorvinex.taogg;

import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvinex.taogg.core.LauncherActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.detail.GoodsInfoActivity;
import com.lorvinex.taogg.detail.ShareActivity;
import com.lorvinex.taogg.entity.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J36: the push registration id reaches user/updateDeviceId, and other/log gets the app's events. */
public class PushLogTest extends AppTestCase {

    private static final String REGISTRATION_ID = "1a0018970a9b7c3d0e2";

    /** What the push service hands the app at start (the JPush stand-in reads this setting). */
    @BeforeClass
    public static void pushRegistration() {
        System.setProperty("jpush.registration.id", REGISTRATION_ID);
    }

    private static boolean logged(int uid, String event, String params) {
        List<String> events = server.logEvents();
        return events.stream().anyMatch(e -> e.startsWith("{\"uid\":" + uid + ",\"event\":\"" + event + "\",")
                && e.contains(params));
    }

    @Test
    public void registrationAndEventsReachTheServer() throws Exception {
        UserInfo user = loginAs("13900050060");
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        serve("taogg-oss/pic/goods_600100000014.jpg", jpg.toByteArray());
        serve("taogg-oss/pic/goods_600100000014_2.jpg", jpg.toByteArray());

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor("the splash", () -> launcher.findViewById(R.id.skipLayout).getVisibility() == View.VISIBLE);
        launcher.findViewById(R.id.skipLayout).performClick();
        MainActivity main = opened(launcher, MainActivity.class);
        waitFor("the device id", () -> REGISTRATION_ID.equals(server.deviceId("13900050060")));
        assertTrue(logged(user.getId(), "lunch", "{}"));

        waitForParseFallback(main);
        waitFor("the home list", () -> find(main.getWindow().getDecorView(), "海苔脆片儿童零食10包") != null);
        View item = find(main.getWindow().getDecorView(), "海苔脆片儿童零食10包");
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        GoodsInfoActivity goods = opened(main, GoodsInfoActivity.class);
        String jd = "\"goods_id\":\"600100000014\"";
        waitFor("view_goods", () -> logged(user.getId(), "view_goods", jd));
        goods.findViewById(R.id.buyBtn).performClick();
        waitFor("linkJump", () -> logged(user.getId(), "linkJump", jd));

        goods.findViewById(R.id.btn_share).performClick();
        ShareActivity share = opened(goods, ShareActivity.class);
        waitFor("the share menu over the saved images", () -> {
            share.findViewById(R.id.shareImageBtn).performClick();
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return menu != null && menu.isShowing();
        });
        waitFor("shareItem", () -> logged(user.getId(), "shareItem", "{\"pt\":2," + jd + "}"));
    }
}
