/*
 * Static helpers used across the app: date-stamped paths, price, weight, size and card-number
 * formatting, styled SpannableString building, permission and connectivity checks, hashing
 * (HMAC-SHA1, MD5, CRC32), a device identifier, unit conversion, and intents for system settings,
 * the dialer and the app market. Methods that need a Context but take none use the application
 * object from TaoggApp.getInstance(). The span builders all end in one of the two private addSpan
 * overloads. getIMEI and getMacAddress share the cached DEVICE_MAC field. number2hanzi turns
 * integers into Chinese numerals through the recursive toHanzi and digitToHanzi.
 */
package com.lorvinex.taogg.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;

import com.google.gson.Gson;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.widget.SimpleClickableSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every member is static, and DEVICE_MAC is the only mutable state.
 */
public class AppUtils {

    /**
     * The directory must be non-null. A missing trailing slash is added first, so "media" becomes
     * "media/" followed by today's date as yyyyMMdd and a closing slash, giving one folder per
     * day.
     */
    public static String getUploadMediaServerDir(String dir) {
        if (!dir.endsWith("/")) {
            dir += "/";
        }

        return dir + TimeUtils.formatDate(new Date(), "yyyyMMdd/");
    }

    public static String getResourceNameById(int resId){
        // Uses the application's resources, so an id from any resource type works. An unknown id
        // throws Resources.NotFoundException.
        Resources r = TaoggApp.getInstance().getResources();
        return r.getResourceEntryName(resId);
    }

    /**
     * 判断包名对应的app是否安装
     * 
     * @param pkgName
     * @return true安装了，false没有安装
     */
    public static boolean isAppInstalled(String pkgName) {
        boolean installedApp = true;
        final PackageManager packageManager = TaoggApp.getInstance()
                .getPackageManager();
        try {
            // Only the thrown NameNotFoundException matters here. The returned PackageInfo is
            // discarded, and GET_ACTIVITIES only enlarges what would be fetched.
            packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            // 将installedApp设置为false,并且返回
            installedApp = false;
        }
        return installedApp;
    }

    /**
     * Inserts a space after every fourth character, so "6222020212345678" becomes "6222 0202 1234
     * 5678 ". When the length is a multiple of four the result ends with a space. Null or empty
     * input is returned unchanged.
     */
    public static String formateBankCarkNum(String cardNum) {

        if (!isEmpty(cardNum)) {
            char[] nums = cardNum.toCharArray();

            StringBuilder builder = new StringBuilder();

            int groupLength = 0;
            for (char digit : nums) {
                builder.append(digit);
                groupLength++;

                if (4 == groupLength) {
                    builder.append(" ");
                    groupLength = 0;
                }
            }

            cardNum = builder.toString();
        }

        return cardNum;
    }

    public static Bitmap loadBitmapFromViewToBitmap(View v, int width, int height) {

        if (v == null) {
            return null;
        }

        Bitmap screenshot;
        // RGB_565 has no alpha channel, so transparent parts of the view come out opaque in the
        // bitmap.
        screenshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

        Canvas c = new Canvas(screenshot);

        c.save();

        // Scales the view's own size to the requested bitmap size. A 200x100 view drawn into a
        // 100x50 bitmap gets a factor of 0.5 on both axes. The view must already be laid out,
        // because a zero width or height makes the factor infinite.
        c.scale((float) width / (float) v.getWidth(), (float) height
                / (float) v.getHeight());

        // Translate the Canvas in negative x and y coordinates by scrollX
        // and scrollY values
        c.translate(-v.getScrollX(), -v.getScrollY());

        // Calls layout's onDraw() method to draw it's children on Canvas
        v.draw(c);

        // Restore the Canvas after drawing
        c.restore();

        return screenshot;
    }

    /**
     * Either check may accept the input. Patterns.WEB_URL also matches bare hosts such as
     * "example.com", while URLUtil.isValidUrl needs a known scheme prefix. The content must be
     * non-null for the matcher.
     */
    public static boolean isUrl(String content) {
        return Patterns.WEB_URL.matcher(content).matches()
                || URLUtil.isValidUrl(content);
    }

    public static void gotoLocationSetting(Activity activity, int requestCode) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void gotoLocationSetting(Fragment fragment, int requestCode) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Showing the keyboard only works when targetView can take input focus. Hiding uses the view's
     * window token, so the view must be attached to a window.
     */
    public static void showInputMethod(Context context, View targetView) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        im.showSoftInput(targetView, 0);
    }

    public static void hideInputMethod(Context context, View targetView) {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(targetView.getWindowToken(), 0);
    }

    /**
     * Parses "HH:MM:SS" into three ints, so "12:30:05" gives {12, 30, 5}. On a parse failure the
     * parts read so far are kept and the rest stay 0. "12:30" fails at the third part and gives
     * {12, 30, 0}. "ab:00:00" fails at once and gives {0, 0, 0}. Null or empty input returns null.
     */
    public static int[] strTime2HHMMSS(String strTime) {

        if (isEmpty(strTime)) {
            return null;
        }

        String[] timeParts = strTime.split(":");
        int[] HHMMSS = new int[3];

        try {
            for (int i = 0; i < 3; i++) {
                HHMMSS[i] = Integer.valueOf(timeParts[i]);
            }
        } catch (Exception e) {
            // 这里有时候可能会收到越界异常
            L.e(e, "转换时间");
        }

        return HHMMSS;
    }

    public static SpannableString makeDiscountTitleText(String title) {
        if (isEmpty(title)) {
            return new SpannableString("");
        }

        // The reluctant group stops at the next '#', so each "#text#" pair marks one highlighted
        // piece.
        Pattern pattern = Pattern.compile("#(.+?)#");
        Matcher matcher = pattern.matcher(title);

        List<String> matcherList = new ArrayList<String>();

        StringBuilder builder = new StringBuilder(title);
        while (matcher.find()) {
            String matchedText = matcher.group(1);
            String replaceText = matcher.group(0);
            // Each found marker is searched for again in the builder because earlier replacements
            // have shifted the indices. Markers are handled left to right, so indexOf finds the
            // current one first. "Save #20%# now" becomes "Save 20% now", with "20%" recorded.
            int startIndex = builder.indexOf(replaceText);
            builder.replace(startIndex, startIndex + replaceText.length(), matchedText);

            matcherList.add(matchedText);
        }

        // 将字体变色
        List<Pair<String, Object>> colorPairs = new ArrayList<Pair<String, Object>>(
                matcherList.size());
        for (int i = 0; i < matcherList.size(); i++) {
            // A new ForegroundColorSpan is created for every piece, because attaching the same
            // span object twice only moves it to the later range.
            colorPairs.add(
                    Pair.create(matcherList.get(i), (Object) new ForegroundColorSpan(
                            ContextCompat.getColor(TaoggApp.getInstance(), R.color.colorAccent))));
        }

        return makeTextStyleSpannableString(builder.toString(), colorPairs);
    }

    /**
     * Enlarges everything after the first character to textSize in dip, which is the true flag of
     * AbsoluteSizeSpan. "¥12.50" keeps "¥" at the TextView's size and enlarges "12.50". priceText
     * must be non-empty, or substring throws.
     */
    public static SpannableString makeGoodsPriceSpannableString(String priceText, int textSize) {

        return makeTextStyleSpannableString(priceText,
                Collections.singletonList(Pair.create(priceText.substring(1),
                        (Object) new AbsoluteSizeSpan(textSize, true))));
    }

    /**
     * Same as the sized overload, with a fixed 18dip for the enlarged part.
     */
    public static SpannableString makeGoodsPriceSpannableString(String priceText) {

        return makeTextStyleSpannableString(priceText,
                Collections.singletonList(Pair.create(priceText.substring(1),
                        (Object) new AbsoluteSizeSpan(18, true))));
    }

    /**
     * Enlarges all text after the first three characters, so volumnText must have at least three.
     */
    public static SpannableString makePresaleText(String volumnText, int textSize) {

        return makeTextStyleSpannableString(volumnText,
                Collections.singletonList(Pair.create(volumnText.substring(3),
                        (Object) new AbsoluteSizeSpan(textSize, true))));
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String... permissions) {
        fragment.requestPermissions(permissions, requestCode);
    }

    /**
     * ActivityCompat picks the platform call or the compat path for the Activity. The Fragment
     * overload asks through the fragment so that the result is delivered to that fragment.
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean checkSelfPermission(String permission) {

        boolean hasPermission = false;
        // PermissionChecker also reports app-op denials as a separate code, so only a plain
        // PERMISSION_GRANTED counts as held.
        int checkResult = PermissionChecker.checkSelfPermission(TaoggApp.getInstance(), permission);

        if (checkResult == PackageManager.PERMISSION_GRANTED) {
            hasPermission = true;
        }

        return hasPermission;
    }

    @NonNull
    public static Pair<List<String>, List<String>> checkSelfPermissions(List<String> permissionsNeedGrant) {


        List<String> failedPermissions = new ArrayList<String>();
        List<String> succeedPermissions = new ArrayList<String>();
        if (permissionsNeedGrant != null && permissionsNeedGrant.size() > 0) {
            for (String permission : permissionsNeedGrant) {
                if (ActivityCompat.checkSelfPermission(TaoggApp.getInstance(),
                        permission) == PackageManager.PERMISSION_GRANTED) {

                    succeedPermissions.add(permission);
                } else {
                    failedPermissions.add(permission);
                }
            }
        }
        return Pair.create(failedPermissions, succeedPermissions);
    }

    public static String sha1(String key, String signKey) {
        String result = "";

        try {

            // get an hmac_sha1 signKey from the raw key bytes
            SecretKeySpec secretKeySpec = new SecretKeySpec(
                    signKey.getBytes("UTF-8"), "HmacSHA1");

            // get an hmac_sha1 Mac instance and initialize with the signKey
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKeySpec);

            // compute the hmac on input data bytes
            byte[] rawHmac = mac.doFinal(key.getBytes("UTF-8"));

            // base64-encode the hmac
            result = Base64.encodeToString(rawHmac, Base64.DEFAULT);

        } catch (Exception e) {
        }

        return result;
    }

    public static List<String[]> chineseToPinyin(String src) {
        return null;
    }

    public static boolean callPhone(Context context, String tel) {

        boolean callSucceeded = false;

        if (!isEmpty(tel)) {
            // ACTION_VIEW on a tel: URI opens the dialer with the number filled in. It does not
            // place the call.
            tel = "tel:" + tel;

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(tel));

            // Starting only when some activity resolves the intent avoids
            // ActivityNotFoundException. The method returns true only when the intent was started.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);

                callSucceeded = true;
            }
        }

        return callSucceeded;
    }

    public static boolean isNetworkConnectivity() {
        boolean isNetworkConnectivity = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) TaoggApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            // Counts the active network as usable when it exists and reports isAvailable.
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                isNetworkConnectivity = true;
            }
        }

        return isNetworkConnectivity;

    }

    public static String formateGoodsWeight(int weightInGram) {
        // Whole kilograms print without decimals, so 2000 gives "2kg". Anything else prints with
        // two decimals in the default locale, so 1500 gives "1.50kg" and 250 gives "0.25kg".
        return weightInGram % 1000 == 0 ? (weightInGram / 1000 + "kg") :
                String.format(Locale.getDefault(), "%.02fkg", weightInGram / 1000f);
    }

    /**
     * Each pair is (text to find, span object). Pairs are applied in list order, and each search
     * starts after the previous match, so the same text listed twice styles two successive
     * occurrences. Pairs must appear in the list in the order their text appears in str.
     */
    public static SpannableString makeTextStyleSpannableString(String str,
            List<Pair<String, Object>> innerStyles) {

        SpannableString spannable;

        spannable = new SpannableString(str);

        // 不改变原有文本的背景颜色、前景颜色
        if (null != innerStyles && innerStyles.size() != 0) {

            int startIndex = 0;
            for (Pair<String, Object> pair : innerStyles) {
                // addSpan returns where the match began. Adding the piece's length moves the
                // cursor past the styled text for the next search.
                startIndex = addSpan(startIndex, spannable, str, pair.first, pair.second) + pair.first.length();
            }
        }

        return spannable;
    }

    /**
     * Styles only the first occurrence of innerStr. If innerStr does not occur, the text comes
     * back unstyled.
     */
    public static SpannableString makeForegroundColorSpannableString(String str,
            String innerStr, int innerStrColor, SimpleClickableSpan.OnClickListener listener) {

        SpannableString spannable;

        spannable = new SpannableString(str);

        addSpan(spannable, str, innerStr, innerStrColor, listener);

        return spannable;
    }

    /**
     * @param str
     * @param spanObj (innerStr,color,onClickListener)
     * @return 可以有多个不同颜色的标记
     */
    public static SpannableString makeForegroundColorSpannableString(String str,
            Object[]... spanObj) {

        SpannableString spannable = new SpannableString(str);

        if (spanObj != null && spanObj.length > 0) {
            // Each array must hold a String, an Integer colour and a listener, in that order.
            // Other types throw ClassCastException, and a null colour throws when it is unboxed.
            for (Object[] objects : spanObj) {
                addSpan(spannable, str, (String) objects[0], (Integer) objects[1],
                        (SimpleClickableSpan.OnClickListener) objects[2]);
            }
        }

        return spannable;
    }

    /**
     * Attaches one SimpleClickableSpan to the first occurrence of innerStr. INCLUSIVE_INCLUSIVE
     * means text inserted later at either edge joins the span.
     */
    private static void addSpan(SpannableString spannable, String str,
            String innerStr, int color, SimpleClickableSpan.OnClickListener listener) {
        if (str.contains(innerStr)) {
            int start = str.indexOf(innerStr);
            int end = start + innerStr.length();
            spannable.setSpan(new SimpleClickableSpan(color, false, listener),
                    start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Searches only str from startIndex onward and turns a local match index back into a
     * full-string index. It returns the match start when found, and the unchanged startIndex
     * otherwise. A cursor at or past the end of str skips the search.
     */
    private static int addSpan(int startIndex, SpannableString spannable, String str,
            String innerStr, Object colorSpan) {
        {

            if (startIndex < str.length()) {
                String remainingText = str.substring(startIndex, str.length());

                int start;
                if ((start = remainingText.indexOf(innerStr)) >= 0) {
                    start += startIndex;

                    startIndex = start;

                    int end = start + innerStr.length();
                    // The caller's span object is attached as given, so each call needs its own
                    // span instance.
                    spannable.setSpan(colorSpan, start, end,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

            return startIndex;
        }
    }

    /**
     * 得到一个文件的md5校验码
     * 
     * @param updateFile
     * @return
     */
    public static String getFileMD5(File updateFile) {
        String fileMD5 = "";// 保存文件MD5值
        if (updateFile != null && updateFile.exists()) {
            FileInputStream fileIn = null;// 文件输入流
            MessageDigest md5 = null;// MD5对象
            byte[] buffer = new byte[1024];// 数据缓冲区
            int len = 0;// 读取文件数据长度
            try {
                md5 = MessageDigest.getInstance("MD5");// 使用md5
                // The file is read in 1 KB chunks, so large files never have to fit in memory.
                fileIn = new FileInputStream(updateFile);
                while ((len = fileIn.read(buffer, 0, buffer.length)) != -1) {
                    md5.update(buffer, 0, len);
                }
                // 计算md5值，并返回
                fileMD5 = String.format("%032x", new BigInteger(1, md5.digest()));
            } catch (Exception e) {
                L.e(e, "获取文件MD5值出错", e);
                // Any failure, like a null or missing file, yields "", so callers must treat the
                // empty string as "no checksum".
                fileMD5 = "";
            } finally {
                if (null != fileIn) {
                    try {
                        fileIn.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return fileMD5;
    }

    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        // Looks up the framework's own status_bar_height dimension by name. If the system defines
        // none, the id is 0 and the method returns 0.
        int resourceId = activity.getResources().getIdentifier(
                "status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static boolean gotoAppMarket(Context context) {
        // The package id is fixed rather than taken from the context. The intent is started only
        // if some app handles market URIs, and a toast is shown otherwise.
        Uri uri = Uri.parse("market://details?id=" + "com.lorvinex.taogg");
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        if (it.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.showShortToast("您手机中未安装应用市场");
            return false;
        } else {
            context.startActivity(it);
            return true;
        }
    }

    public static MotionEvent makeMotionEvent(View sourceView, int action) {
        int []location = new int[2];
        sourceView.getLocationOnScreen(location);
        // Down time and event time are the same instant. The point is one pixel inside the view's
        // top-left corner in screen coordinates, and meta state is 0. The caller owns the obtained
        // event and should recycle it.
        return MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), action, location[0] + 1,
                location[1] +1, 0);
    }

    public static String packMapToJson(Map<String, Object> data) {
        // Passing Map.class as the type makes Gson serialize it as a plain JSON object from the
        // map's entries.
        return new Gson().toJson(data, Map.class);
    }

    public static String uriEncode(String toEncode) {
        // Null or empty input maps to "" for both encode and decode, so callers never get null
        // back.
        return isEmpty(toEncode) ? "" : Uri.encode(toEncode);
    }

    public static String uriDecode(String toDecode) {
        return isEmpty(toDecode) ? "" : Uri.decode(toDecode);
    }

    public static Point getScreenSize(Activity activity) {
        // Pixel size from the activity's resource display metrics.
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for this process's pid. If none matches, the empty string is
        // returned.
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }

        return processName;
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            // Both exceptions are turned into unchecked ones, because the platform must support
            // MD5 and UTF-8.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // Each byte becomes two lowercase hex digits, with a leading "0" below 0x10. A 16-byte
        // digest gives 32 characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * Cache for getMacAddress. An empty string means nothing is stored yet, and once a value is
     * set later calls return it without recomputing.
     */
    private static String DEVICE_MAC = "";

    public static String getIMEI() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) TaoggApp.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Any exception from the telephony service, such as a missing permission, falls
                // through to getMacAddress. A null from getDeviceId is returned as is.
                return telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            // ignore some unknown exception
        }
        return getMacAddress();
    }

    public static String getMacAddress() {
        if (!TextUtils.isEmpty(DEVICE_MAC)) {
            return DEVICE_MAC;
        } else {
            String macSerial = "";
            String wifiInterface = "wlan0";
            try {
                Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
                while (netInterfaces.hasMoreElements()) {
                    NetworkInterface netInterface = netInterfaces.nextElement();
                    // Only the interface named wlan0 is read, in any letter case. Bytes are
                    // written as uppercase hex joined by colons, for example "0A:1B:2C:3D:4E:5F".
                    if (netInterface.getName().equalsIgnoreCase(wifiInterface)) {
                        byte[] addr = netInterface.getHardwareAddress();
                        if (addr == null || addr.length == 0) {
                            // Returns null without caching, so the next call scans the interfaces
                            // again.
                            return null;
                        }
                        StringBuilder buf = new StringBuilder();
                        for (byte b : addr) {
                            buf.append(String.format("%02X:", b));
                        }
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }
                        macSerial = buf.toString();
                        break;
                    }
                }
            } catch (SocketException e) {
                // falls back to the raw Android ID, without the CRC32 step
                DEVICE_MAC = getAndroidId(TaoggApp.getInstance());
                return DEVICE_MAC;
            }
            // No wlan0 interface means the Android ID is used instead. The chosen string is then
            // hashed by crc32 and cached, so the stored identifier is normally a decimal number.
            if (TextUtils.isEmpty(macSerial)) {
                macSerial = getAndroidId(TaoggApp.getInstance());
            }
            DEVICE_MAC = crc32(macSerial);
            return DEVICE_MAC;
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String crc32(String str) {
        CRC32 crc32 = new CRC32();
        // getBytes uses the platform default charset. getValue is the unsigned 32-bit checksum
        // held in a long, so the text is a decimal from 0 to 4294967295.
        crc32.update(str.getBytes());
        return crc32.getValue() + "";
    }

    public static boolean isPhoneNum(String telNum){
        // Matches eleven characters in all: a leading 1, one character from the bracket class, one
        // digit from the group, then eight more digits. telNum must be non-null.
        String regex = "^(1[0,1,2,3,4,5,6,7,8,9][0-9])\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(telNum);
        return m.matches();
    }

    /**
     * Returns the reference so the check can be used inline in an assignment.
     */
    public static <T> T checkNotNull(T refrence, String message) {
        if (refrence == null) {
            throw new NullPointerException(message);
        }
        return refrence;
    }

    public static int dp2px(Context context, float dpVal) {
        // The cast truncates toward zero. At density 1.5, 3dp gives 4.5 and becomes 4. sp2px does
        // the same with the font-scaled density.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float spVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                spVal, context.getResources().getDisplayMetrics());
    }

    /**
     * The reverse conversions divide by the density without rounding, so they return fractional
     * values.
     */
    public static float px2dp(Context context, float pxVal) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (pxVal / scale);
    }

    public static float px2sp(Context context, float pxVal) {
        return (pxVal / context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static String fPriceN(int price) {
        // Cents to yuan with two decimals: 1234 gives "12.34" and 5 gives "0.05".
        return String.format(Locale.CHINA, "%1$d.%2$02d", price / 100, price % 100);
    }

    /**
     * e.g.5000 -> 50, 5020 -> 50.20
     * @param price
     * @return
     */
    public static String fPriceN02(int price) {
        return (price % 100) > 0 ? String.format(Locale.CHINA, "%1$d.%2$02d", price / 100,
                price % 100) : String.format(Locale.CHINA, "%1$d", price / 100);
    }

    public static String fPriceYN(int price) {
        return fPriceYN2(price, false, 2);
    }

    public static String fPriceYN(int price, boolean point) {

        // Without point, prices whose cents are 0 to 9 show whole yuan only, so 1205 gives "￥12".
        // Otherwise only the tenths digit is shown, so 1250 gives "￥12.5" and 1259 also gives
        // "￥12.5". With point, 1205 gives "￥12.0".
        if (!point && (price % 100) <= 9) {
            return String.format(Locale.CHINA, "￥%d", price / 100);
        } else {
            return String.format(Locale.CHINA, "￥%1$d.%2$d", price / 100,
                    (price % 100) / 10);
        }
    }

    public static String fPriceYN2(int priceCent, boolean showPoint, int accuracy) {

        String dotString = "";
        // With showPoint, the price is rounded to accuracy decimals in the default locale, so 1250
        // at accuracy 2 gives "￥12.50". An accuracy below 1 shows no decimals.
        if (showPoint) {
            dotString = String.format(Locale.getDefault(),
                    accuracy >= 1 ? "￥%." + accuracy + "f" : "￥%.0f",
                    priceCent / 100f);
        } else {
            // Without showPoint, trailing zeros are dropped digit by digit. 1200 gives "￥12", 1250
            // gives "￥12.5", 1205 gives "￥12.05" and 1255 gives "￥12.55".
            int yuan = priceCent / 100;
            int jiao = (priceCent % 100) / 10;
            int fen = (priceCent % 100) % 10;

            dotString = "￥" + yuan;
            if (jiao > 0) {
                dotString += "." + jiao;
            }
            if (fen > 0) {
                if (jiao > 0) {
                    dotString += fen;
                } else {
                    dotString += ".0" + fen;
                }
            }
        }
        return dotString;
    }

    public static String fPriceNY(int price) {
        return fPriceNY2(price, false, 2);
    }

    public static String fPriceNY2(int price, boolean showPoint, int accuracy) {

        if (showPoint) {
            return String.format(Locale.getDefault(),
                    accuracy >= 1 ? "%." + accuracy + "f" : "￥%.0f元",
                    price / 100f);
        } else {
            // Same trimming as fPriceYN2, but with no currency sign and "元" appended, so 1205
            // gives "12.05元".
            int yuan = price / 100;
            int jiao = (price % 100) / 10;
            int fen = (price % 100) % 10;

            String dotString = yuan + "";
            if (jiao > 0) {
                dotString += "." + jiao;
            }
            if (fen > 0) {
                if (jiao > 0) {
                    dotString += fen;
                }
                else {
                    dotString += ".0" + fen;
                }
            }
            return dotString + "元";
        }
    }

    public static String fBitSize(long bCount) {
        // Below 1 MiB the size is given in whole kilobytes, truncated, so 1536 gives "1KB" and 500
        // gives "0KB". From 1 MiB on it shows megabytes with two decimals, so 1572864 gives
        // "1.50MB".
        return bCount < 1024 * 1024 ? bCount / 1024 + "KB" : String.format(
                "%1$.2fMB", bCount / (1024d * 1024));
    }

    public static int figureOutAge(int year, int month, int day) {

        Calendar startCal = Calendar.getInstance();

        startCal.set(Calendar.YEAR, year);
        // Calendar months count from 0, so January must be passed as 0. Fields not set here keep
        // the current time of day, so on the birth date itself the start equals now.
        startCal.set(Calendar.MONTH, month);
        startCal.set(Calendar.DAY_OF_MONTH, day);

        Calendar nowCal = Calendar.getInstance();

        int age = -1;
        // A birth date in the future yields -1.
        if (!startCal.after(nowCal)) {
            age = nowCal.get(Calendar.YEAR) - startCal.get(Calendar.YEAR);
            startCal.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));

            // The birthday is moved into the current year. If it is still ahead, the year
            // difference is one too many. A birthday falling tomorrow, twenty years on, gives 20 -
            // 1 = 19.
            if (startCal.after(nowCal)) {
                age--;
            }
        }

        return age;
    }

    // 阿拉伯数字转汉字
    public static String number2hanzi(int intInput) {
        // toHanzi gives the short form "十" for 10 as well; the case stays as it was.
        String hanzi = toHanzi(intInput);
        if (intInput == 10) {
            hanzi = "十";
        }

        return hanzi;
    }

    /**
     * Handles one to five digits. 0 gives "", and six or more digits give "" because no branch
     * matches. The 零 checks insert a single zero when the lower part is shorter than its place
     * allows: 105 gives "一百零五", 1005 gives "一千零五" and 1020 gives "一千零二十".
     */
    private static String toHanzi(int intInput) {
        int number = 0;
        String hanzi = "";
        String digits = String.valueOf(intInput);
        number = intInput;
        if (digits.length() == 1) {
            hanzi += digitToHanzi(number); // 个
        } else if (digits.length() == 2) {// 十
            if ("1".equals(digits.substring(0, 1)))// 一十几不用二十几
            {
                hanzi = hanzi + "十";
            } else {
                hanzi = hanzi + digitToHanzi(number / 10) + "十";
            }
            // The units digit is handled recursively. For a 0 it gives "", so 20 becomes "二十" with
            // nothing after it.
            hanzi = hanzi + toHanzi(number % 10);
        } else if (digits.length() == 3) {// 百
            hanzi = hanzi + digitToHanzi(number / 100) + "百";
            if (String.valueOf(number % 100).length() < 2
                    && (number % 100) != 0) // |0 一百零几只用一个零
            {
                hanzi += "零";
            }
            // Traced for 110: "一百", then no 零 since 10 has two digits, then "一", then toHanzi(10)
            // which is "十", giving "一百一十".
            if (number % 100 / 10 == 1) hanzi += "一"; // toHanzi gives 十几 for 10..19; after a higher place it is 一十几
            hanzi += toHanzi(number % 100);
        } else if (digits.length() == 4) {// 千
            hanzi = hanzi + digitToHanzi(number / 1000) + "千";
            if (String.valueOf(number % 1000).length() < 3
                    && (number % 1000) != 0)// |0 一千零几只用一个零
            {
                hanzi += "零";
            }
            // The check is on number % 1000 / 10, so only 1010 to 1019 style remainders (10 to 19)
            // add "一": 1010 gives "一千零一十". For 1110 the remainder 110 gives 11, and the recursive
            // call yields "一百一十".
            if (number % 1000 / 10 == 1) hanzi += "一";
            hanzi += toHanzi(number % 1000);
        } else if (digits.length() == 5) {// 万
            hanzi = hanzi + digitToHanzi(number / 10000) + "万";
            if (String.valueOf(number % 10000).length() < 4
                    && (number % 10000) != 0)// |0 一万零几只用一个零
            {
                hanzi += "零";
            }
            if (number % 10000 / 10 == 1) hanzi += "一";
            hanzi += toHanzi(number % 10000);
        }

        return hanzi;
    }

    /**
     * Maps 1 to 9 to their numerals. 0 and any other value give "", which lets zero places vanish
     * in toHanzi.
     */
    private static String digitToHanzi(int input) {
        String hanzi = "";
        switch (input) {
            default:
                break;
            case 1:
                hanzi = "一";
                break;
            case 2:
                hanzi = "二";
                break;
            case 3:
                hanzi = "三";
                break;
            case 4:
                hanzi = "四";
                break;
            case 5:
                hanzi = "五";
                break;
            case 6:
                hanzi = "六";
                break;
            case 7:
                hanzi = "七";
                break;
            case 8:
                hanzi = "八";
                break;
            case 9:
                hanzi = "九";
                break;
        }
        return hanzi;
    }
}
