/*
 * Drives the profile screen and phone binding end to end against the test server. Each test logs a
 * user in by a different route (phone code, the login screen, a WeChat login), reaches
 * MyBasicActivity or BindPhoneActivity from MainActivity, taps through the UI, and then reads the
 * server's stored user record to confirm the change. For the avatar, Album is registered as the
 * media store provider so the photo picker lists the one PNG that photo() writes. The crop and
 * camera screens are answered through Robolectric shadows. The binding test keeps LoginActivity
 * alive under MainActivity until it finishes.
 */
package com.lorvinex.taogg;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.BindPhoneActivity;
import com.lorvinex.taogg.core.activities.LoginActivity;
import com.lorvinex.taogg.core.activities.MyBasicActivity;
import com.lorvinex.taogg.home.CzbActivity;
import com.lorvinex.taogg.manager.FileManager;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.utils.UserHelper;
import com.lorvinex.taogg.widget.images.PickPhotoActivity;
import com.soundcloud.android.crop.CropImageActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen (nickname, avatar upload, WeChat binding, Alipay authorisation) and binding a phone. */
public class ProfileTest extends MeTabCase {

    @Test
    public void nicknameSavedAndAvatarUploaded() throws IOException {
        loginAs("13900040004");
        MainActivity main = meTab();
        ((View) main.findViewById(R.id.iv_header).getParent()).performClick();
        MyBasicActivity basic = opened(main, MyBasicActivity.class);
        ((EditText) basic.findViewById(R.id.inputNickname)).setText("小新");
        click(basic, "保存");
        waitForToast("保存成功");
        // The server's user record is JSON text, and the check matches the serialized pair
        // exactly, with no spaces around the colon.
        assertTrue(server.userInfo("13900040004").contains("\"nickname\":\"小新\""));

        // Album.photo must be set before the picker queries the provider. setupContentProvider
        // registers Album under MediaStore.AUTHORITY, so the picker's image queries reach
        // Album.query.
        Album.photo = photo().getPath();
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(basic, "从相册选择");
        PickPhotoActivity pick = opened(basic, PickPhotoActivity.class);
        RecyclerView photos = pick.findViewById(R.id.recyclerView);
        // Child 0 is the single row that Album.query returns.
        photos.getChildAt(0).performClick();
        // The picker's result goes back to basic, which then starts the crop screen that the next
        // line fetches.
        returnResult(pick, basic);
        CropImageActivity crop = opened(basic, CropImageActivity.class);
        click(crop, "完成");
        returnResult(crop, basic);

        // The upload completes asynchronously, so the test polls the server record until the
        // avatar URL contains the object-store path.
        waitFor("the avatar upload", () -> server.userInfo("13900040004").contains("/taogg-oss/avatar/"));
        // The pattern keeps only the captured avatar value. The dot does not match newlines, so
        // the record must be on one line for the whole string to be replaced.
        String avatar = server.userInfo("13900040004").replaceAll(".*\"avatar\":\"([^\"]*)\".*", "$1");
        byte[] stored = server.storedObject(new URL(avatar).getPath());
        assertNotNull(stored);
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the PNG written by photo() reached
        // storage re-encoded as JPEG.
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);

        // Registering an activity for ACTION_IMAGE_CAPTURE gives the capture intent something to
        // resolve to.
        ResolveInfo camera = new ResolveInfo(); // or a photo taken with the camera
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        shadowOf(basic.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choose(basic, "拍照");
        Intent capture = shadowOf(basic).getNextStartedActivity();
        // The output file is rebuilt from the last path segment of the EXTRA_OUTPUT uri, placed in
        // FileManager.getAppImageDir(). This assumes the app points the camera into that
        // directory.
        File shot = new File(FileManager.getAppImageDir(), ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        // Moving a freshly written photo to that path does the camera's job of writing the shot.
        assertTrue(photo().renameTo(shot));
        // The result carries null data, so the app has to find the shot through the path it passed
        // in EXTRA_OUTPUT, not through the returned intent.
        shadowOf(basic).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(shot.getPath(), opened(basic, CropImageActivity.class).getIntent().getData().getPath());
    }

    /** Opens the avatar picker and chooses its album or camera. */
    private static void choose(MyBasicActivity basic, String how) {
        // The fragment tagged "selectImage" appears only after its transaction commits, so the
        // next step polls for it instead of reading it at once. The option is clicked inside the
        // dialog's own decor view, because the dialog window is not part of basic's view tree.
        basic.findViewById(R.id.avatarLayout).performClick();
        waitFor("the picker", () -> basic.getSupportFragmentManager().findFragmentByTag("selectImage") != null);
        DialogFragment select = (DialogFragment) basic.getSupportFragmentManager().findFragmentByTag("selectImage");
        click(select.getDialog().getWindow().getDecorView(), how);
    }

    /**
     * LoginActivity is built by hand and kept alive, so its controller is torn down explicitly at
     * the end.
     */
    @Test
    public void weixinBoundAndAlipayAuthorised() {
        // logged in through LoginActivity, which stays open under MainActivity and hears WeChat's answers too
        saveConfig(d -> { });
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The server issues a login code for the number, and the test reads it back from the
        // server to type it in.
        requestCode(login.get(), "13900040005");
        ((EditText) login.get().findViewById(R.id.et_code)).setText(server.lastCode("13900040005"));
        click(login.get(), R.id.btn_login);
        // MainActivity is built from the intent that LoginActivity actually started, so it gets
        // whatever extras the login passed.
        MainActivity main = meTab(Robolectric.buildActivity(MainActivity.class, started(login.get(), MainActivity.class)).setup().get());
        // The deep link with res=user&page=bind_wx opens MyBasicActivity from MainActivity.
        InvokeControler.InvokeTTKVOD(main, Uri.parse("taogg://taogg.com?res=user&page=bind_wx"), false);
        MyBasicActivity basic = opened(main, MyBasicActivity.class);
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.signatures = new Signature[]{new Signature("0102")};
        // Installing a package with the com.tencent.mm name and a signature lets the app's
        // installed-app check pass before it sends the auth request.
        shadowOf(basic.getPackageManager()).installPackage(weixin);
        click(basic, "微信");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-13900040005";
        // The SendAuth.Resp carrying the code plays the SDK's answer to the auth request. The
        // server derives the binding from that code.
        weChatReplies(basic, resp);
        waitForToast("绑定成功");
        assertEquals("已绑定", ((TextView) basic.findViewById(R.id.wxText)).getText().toString());
        assertTrue(server.userInfo("13900040005").contains("\"is_bind_wx\":1"));

        click(basic, "支付宝");
        waitForToast("授权成功");
        // The account label updates after the toast, so it is polled rather than read once.
        waitFor("the Alipay account", () -> "2088000000000001".equals(((TextView) basic.findViewById(R.id.alipayText)).getText().toString()));
        assertTrue(server.userInfo("13900040005").contains("\"alipay_account\":\"2088000000000001\""));
        // The record also holds the current session key, which ties the authorisation to the
        // session this login created.
        assertTrue(server.userInfo("13900040005").contains("\"key\":\"" + AppConfig.getSessionKey() + "\""));
        // LoginActivity also hears the SDK's answers but must start nothing in response to them.
        assertNull(shadowOf(login.get()).getNextStartedActivity());
        login.pause().stop().destroy();
    }

    @Test
    public void phoneBoundWithItsCodeBeforeTheFuelPage() {
        // The login uses only a code, with null and zero for the rest, so the server creates a
        // fresh account with no phone.
        UserHelper.loginByWx(null, "i13a-wx-22", 0, null); // a new WeChat account has no phone
        waitFor("user/loginByWeixin", () -> AppConfig.getLoginAccount() != null);
        MainActivity main = meTab();
        // The target url carries a {phone} placeholder with its braces percent-encoded. While the
        // account has no phone, opening this link leads to BindPhoneActivity instead of the fuel
        // page.
        Uri fuel = Uri.parse("taogg://taogg.com?res=czb_webview&url=https%3A%2F%2Fczb.example%2F%3Fphone%3D%7Bphone%7D");
        InvokeControler.InvokeTTKVOD(main, fuel, false);
        BindPhoneActivity bind = opened(main, BindPhoneActivity.class);
        click(bind, "绑定");
        // Pressing bind before any code was requested is refused with a toast, and no request is
        // sent.
        waitForToast("请获取验证码");
        ((EditText) bind.findViewById(R.id.inputPhone)).setText("13900040022");
        click(bind, "获取验证码");
        // The get-code button is disabled once the code request is answered, so a disabled button
        // means the code and its token are in.
        waitFor("the code's token", () -> !bind.findViewById(R.id.getCodeBtn).isEnabled());
        String sent = server.lastCode("13900040022");
        EditText code = bind.findViewById(R.id.inputCode);
        // The wrong code is picked to differ from the sent one: "111111" if the server sent
        // "000000", otherwise "000000".
        code.setText(sent.equals("000000") ? "111111" : "000000");
        click(bind, "绑定");
        waitForToast("验证码错误");
        // A wrong code keeps the screen open for another try.
        assertFalse(bind.isFinishing());
        code.setText(sent);
        click(bind, "绑定");
        waitForToast("绑定成功");
        assertTrue(bind.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        // Binding a phone keeps the account's earlier WeChat binding.
        assertTrue(server.userInfo("13900040022").contains("\"is_bind_wx\":1"));
        InvokeControler.InvokeTTKVOD(main, fuel, false);
        // With the phone bound, the same link now goes straight to CzbActivity, and the
        // placeholder is replaced by the bound number in the decoded url.
        assertEquals("https://czb.example/?phone=13900040022", started(main, CzbActivity.class).getStringExtra("url"));
    }

    /**
     * Writes a 400×300 single-colour PNG named photo.png in the app's files dir. Each call
     * rewrites the file, so a file moved away by renameTo is replaced on the next call.
     */
    private static File photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 140, 200));
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The device's image store, with one photo. */
    public static class Album extends ContentProvider {
        /**
         * The field is static because Robolectric creates the provider instance itself. The test
         * sets it before the provider is set up and queried.
         */
        static String photo;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String sortOrder) {
            // The query ignores the uri, projection, selection and sort order. It returns one row
            // whose DATA column holds the path in photo, so every image query the picker makes
            // sees exactly that one file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{photo});
            return cursor;
        }
    }
}
