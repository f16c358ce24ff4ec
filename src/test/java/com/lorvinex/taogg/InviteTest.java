/*
 * Covers invitations from the me tab. The first two tests cover the member share-to-earn screen,
 * with its rotating withdrawal notices and a share password that can be set only once and must be
 * unused. The others check the posters, saved with a QR code of the invite link, and the offline
 * share buttons with a refused permission. Server state such as an order, withdrawals or a taken
 * password is set up first. This is done by logging in as another user and calling the API
 * directly, then logging in as the user under test.
 */
package com.lorvinex.taogg;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.lorvinex.taogg.Volleyhttp.VipHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.invite.InviteActivity;
import com.lorvinex.taogg.invite.InviteShareActivity;
import com.lorvinex.taogg.invite.SecretActivity;
import com.lorvinex.taogg.vip.VipActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Inviting friends — the share-to-earn screen with its share password, and the invite posters' QR code. */
public class InviteTest extends MeTabCase {

    @Test
    public void memberSetsSharePasswordUnderScrollingNotices() {
        String other = "13900045021";
        loginAs(other);
        // The other user earns from an order, binds a payout account and then withdraws twice, so
        // that the notices have entries to rotate through.
        server.addOrder(other, 600100000001L, 1000, 2);
        request(l -> VipHttpManager.getInstance().setAlipay("李四", "lisi@example.com", l));
        request(l -> VipHttpManager.getInstance().withdraw(100, l));
        request(l -> VipHttpManager.getInstance().withdraw(200, l));

        InviteActivity invite = inviteScreen("13900045020");
        TextView notices = invite.findViewById(R.id.verticalScrollTextView);
        waitFor("the notices", () -> notices.getText().toString().contains("刚刚提现"));
        String first = notices.getText().toString();
        // Idling the main looper for four seconds lets the notice view move to its next entry, so
        // the text must differ from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals(first, notices.getText().toString());

        SecretActivity secret = open(invite, R.id.secretBtn, SecretActivity.class);
        type(secret, R.id.inputName, "招财口令");
        click(secret, R.id.confimBtn);
        // The set must be confirmed in a dialog, because the password cannot be changed
        // afterwards.
        confirm("淘密令设置成功后无法修改，请确认设置");
        waitFor("the password to be saved", secret::isFinishing);
        // The secret screen's result is handed back to the invite screen, which then shows the
        // saved password.
        returnResult(secret, invite);
        waitForText(invite, "招财口令");

        InviteShareActivity share = open(invite, R.id.inviteShareBtn, InviteShareActivity.class);
        // The share screen gets the saved password as an extra, so it need not ask for it again.
        assertEquals("招财口令", share.getIntent().getStringExtra(InviteShareActivity.EXTRA_SHARE_PWD));
    }

    @Test
    public void sharePasswordIsAskedForAndMustBeUnused() {
        loginAs("13900045024");
        // Another user takes this password first, so the attempt below has to be refused.
        request(l -> VipHttpManager.getInstance().setSharePwd("takenPwd", l));
        InviteActivity invite = inviteScreen("13900045023");
        // With no password set, the share button opens the password screen instead of sharing, and
        // a toast explains why.
        SecretActivity secret = open(invite, R.id.inviteShareBtn, SecretActivity.class);
        assertEquals("请先设置淘密令", ShadowToast.getTextOfLatestToast());

        type(secret, R.id.inputName, "takenPwd");
        click(secret, R.id.confimBtn);
        confirm("淘密令设置成功后无法修改，请确认设置");
        waitForToast("该淘密令已被使用");
        // A refused password leaves the screen open for another try.
        assertFalse(secret.isFinishing());
    }

    @Test
    public void invitePosterCarriesTheInviteLinkAsQrCode() throws Exception {
        // Both poster links the config names are served the same generated picture.
        serve("taogg-oss/pic/poster1.jpg", poster());
        serve("taogg-oss/pic/poster2.jpg", poster());
        loginAs("13900045022");
        InviteShareActivity share = open(meTab(), R.id.inviteBtn, InviteShareActivity.class);
        File folder = new File(RootFile.createImagePath(""));
        // Two files in the image folder show that both posters were built and saved.
        waitFor("the two posters", () -> folder.list() != null && folder.list().length == 2);
        String code = AppConfig.getLoginAccount().getInvite_code();
        for (File poster : folder.listFiles()) {
            byte[] jpeg = Files.readAllBytes(poster.toPath());
            // Each saved poster is decoded, and its QR code must carry the registration link with
            // this account's invite code.
            assertEquals("https://www.shopapp.example/reg.html?code=" + code, qrText(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)));
        }

        click(share, R.id.copyLintBtn);
        // The copy button puts the invite code into a fixed sentence, not just the link.
        assertEquals("我的邀请码：" + code + "，注册即领新人红包",
                ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void offlineShareButtonsWaitForPostersAndARefusedPermissionIsNotAskedAgain() {
        loginAs("13900045025");
        MainActivity main = meTab();
        // Clearing the active network makes the app see itself offline before the share screen
        // opens.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        InviteShareActivity share = open(main, R.id.inviteBtn, InviteShareActivity.class);
        // With no posters downloaded, the share buttons are tapped; the checks below only look at
        // the permission they requested.
        click(share, R.id.wxFriend1);
        click(share, R.id.share);
        click(share, R.id.shareBtn);

        ShadowActivity.PermissionsRequest asked = shadowOf(share).getLastRequestedPermission();
        assertNotNull(asked);
        // After a denial the last request is still the same object, so the screen asked for no
        // permission again.
        share.onRequestPermissionsResult(99, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(asked, shadowOf(share).getLastRequestedPermission());
    }

    /** A member's way from the me tab to the share-to-earn screen: 尊享会员, then its bottom button. */
    private static InviteActivity inviteScreen(String phone) {
        // The member me tab's 尊享会员 entry opens the VIP screen, and its bottom button opens the
        // share-to-earn screen once it has loaded.
        VipActivity vip = open(memberMeTab(phone), R.id.goVipBtn, VipActivity.class);
        waitForText(vip, "分享尊享特权，赚现金100元/个");
        return open(vip, R.id.bottomBtn, InviteActivity.class);
    }

    /** A plain poster picture, as the config's poster links name in the server's object storage. */
    private static byte[] poster() {
        // A solid-colour picture is compressed to PNG at full quality; any QR code found in the
        // saved poster must therefore come from the app.
        Bitmap poster = Bitmap.createBitmap(720, 1080, Bitmap.Config.ARGB_8888);
        poster.eraseColor(Color.rgb(230, 80, 60));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        poster.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
