/*
 * Runs the startup screen. initView seeds the stored config from assets when none is kept and asks
 * the server for config. It then either hands an incoming intent URI to InvokeControler, shows a
 * server-supplied image with a countdown, or shows a splash ad from the ad SDK. The error, skip
 * and countdown-end paths post what 0 to tHandler, which moves on to LoginActivity or
 * MainActivity. curIndex is the shared seconds counter: the image path sets it from the server
 * duration and the ad path from ad ticks. isShowSplashAd and isClick decide whether the timer task
 * may leave the page, and the lifecycle methods flip isClick and stop the timer.
 */
package com.lorvinex.taogg.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.ConfigManage;
import com.lorvinex.taogg.Volleyhttp.LogHttpManager;
import com.lorvinex.taogg.Volleyhttp.OnHttpResponseListener;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.activities.LoginActivity;
import com.lorvinex.taogg.detail.OpenJdUtil;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.entity.LunchData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.file.ReadTextFile;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.utils.UserHelper;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class LauncherActivity extends BaseActivity {

    View preLayout;
    RelativeLayout adParentLayout;

    ImageView lunchAdImage;
    TextView skipBtn;
    View skipLayout;
    /**
     * Created when the image countdown starts, or in onPause when none exists; cancelTimer sets it
     * back to null, and that null is what onPause checks.
     */
    Timer timer;
    //剩余时间
    int curIndex = 3;
    View statusBar;
    /**
     * Data URI of the launching intent. When it is non-null, the launch ad is skipped and the URI
     * goes to InvokeControler instead.
     */
    private Uri mIntentData;

    /**
     * what 0 leaves the launcher, for login or MainActivity. what 1 only refreshes the skip label
     * from arg1, the curIndex it was sent with. Timer threads post here so that views change on the
     * main thread.
     */
    Handler tHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (!UserHelper.isLogin(that, false)) {
                    goTargetAndFinish(LoginActivity.class);
                } else {
                    debugError("curIndex MainActivity = ");
                    goTargetActivity(MainActivity.class);
                    finish();
                }
            } else if (msg.what == 1) {
                skipBtn.setText(msg.arg1 + " | 跳过");

            }
        }
    };
    /**
     * Set only by showSplashAd. Together with isClick it stops the timer task from acting while a
     * clicked ad owns the screen.
     */
    boolean isShowSplashAd;
    /**
     * Set by an ad click and in onPause, and cleared in onResume and onDestroy. onADDismissed
     * reads it so that a dismissal caused by a click does not also navigate.
     */
    boolean isClick;

    /**
     * Runs on the Timer thread once a second, with the first run at once, so it only posts
     * messages and never touches views itself.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            debugError("curIndex = " + curIndex+" isShowSplashAd = "+isShowSplashAd+" isClick = "+isClick);
            //用于设置腾讯广告的点击后，不用进入main页面，在广告页自己切换main页面
            if(isShowSplashAd&&isClick){

            }else {

                if (curIndex <= 1) {
                    //时间到
                    if (timer != null) {
                        // Cancelling both the task and the timer makes this the last run, so what
                        // 0 is posted from here only once.
                        cancel();
                        timer.cancel();
                    }
                    tHandler.sendEmptyMessage(0);
                } else {
                    tHandler.obtainMessage(1, curIndex, 0).sendToTarget();
                    curIndex--;
                }
            }

        }
    };
    /**
     * Posted by onADClicked after the remaining seconds. onPause and cancelTimer remove it, so it
     * fires only if neither runs before the delay ends.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tHandler.sendEmptyMessage(0);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }

    @Override
    protected void initView() {
        hideStatusBarView();
        // When the flag is set, the launcher closes at once and clears the flag, so the next
        // launch goes through the normal path.
        if (OpenJdUtil.isOpenJd) {
            finish();
            OpenJdUtil.isOpenJd = false;
        } else {
            skipBtn = (TextView) findViewById(R.id.skipBtn);
            skipLayout = findViewById(R.id.skipLayout);
            statusBar = findViewById(R.id.statusBar);
            preLayout = findViewById(R.id.preLayout);
            lunchAdImage = (ImageView) findViewById(R.id.lunchAdImage);
            adParentLayout = (RelativeLayout) findViewById(R.id.adParentLayout);
            // Skip posts the same what 0 message that ends the countdown.
            skipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tHandler.sendEmptyMessage(0);
                }
            });
            // Config seeding, the config request and launch logging run only when no MainActivity
            // is in the app's activity map, which means the app has no main screen open yet.
            if (TaoggApp.getInstance().getActivityMap().get(MainActivity.class.getSimpleName()) == null) {
                //如果第一次进入app，本地读取一次,从文件里
                String strConfig = AppConfig.getStringByKey(AppConfig.getConfigKey());
                // When no config is stored, assets/config.txt is read and stored, so later
                // launches take the stored copy. If reading fails, the trace is printed and
                // strConfig stays empty.
                if (TextUtils.isEmpty(strConfig)) {
                    try {
                        InputStream is = getAssets().open("config.txt");
                        strConfig = ReadTextFile.readTextFile(is);
                        AppConfig.setStringByKey(AppConfig.getConfigKey(), strConfig);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The reply is ignored here because the success callback is empty.
                ConfigManage.getInstance().reuqestConfig(new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object obj, boolean isCache) {
                    }
                });
                LogHttpManager.getInstance().lunch(that);
            }
            // initGuide always returns false, so this branch runs on every launch that gets this
            // far.
            if (!initGuide()) {
                mIntentData = getIntent().getData();
                if (mIntentData == null) {
                    // A plain launch over a running MainActivity just closes. The return also
                    // skips the temporary login at the end of initView.
                    if (application.getActivityMap().get(MainActivity.class.getSimpleName()) != null) {
                        finish();
                        return;
                    }
                    //开机启动页
                    ConfigManage.getInstance().lunchAd(new OnHttpResponseListener() {

                        @Override
                        public void onError(String error) {
                            tHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onSucces(final Object obj, boolean isCache) {
                            final LunchData lunchData = (LunchData) obj;
                            // Any status other than 1 goes to the splash ad. Status 1 shows the
                            // image only when the launch ad data is present; otherwise it falls
                            // back to the ad as well.
                            if (lunchData.getS() != 1) {
                                showSplashAd();
                            } else {
                                //显示开机启动页
                                if (lunchData.d != null && lunchData.d.lunch_ad != null) {
                                    preLayout.setVisibility(View.VISIBLE);
                                    skipLayout.setVisibility(View.VISIBLE);
                                    // The extra second matches the tick order. With duration 3,
                                    // curIndex is 4, and the ticks at 0, 1 and 2 s show 4, 3 and 2
                                    // and count down to 1. The tick at 3 s finds curIndex at most
                                    // 1 and leaves, so the image shows for three seconds.
                                    curIndex = lunchData.d.lunch_ad.duration+1;
                                    ImageLoader.getInstance().loadImage(lunchAdImage, new GlideImageConfig.Builder()
                                            .url(lunchData.d.lunch_ad.pic_url)
                                            .imageView(lunchAdImage)
                                            .build());
                                    timer = new Timer();
                                    timer.schedule(timerTask, 0, 1000);
                                    // Tapping the image opens MainActivity with the ad link as the
                                    // "url" extra and finishes, and onDestroy then stops the timer
                                    // through cancelTimer.
                                    lunchAdImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(that, MainActivity.class);
                                            intent.putExtra("url", lunchData.d.lunch_ad.link);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });

                                } else {
                                    showSplashAd();
                                }

                            }

                        }

                        @Override
                        public void onNetDisconnect() {
                            tHandler.sendEmptyMessage(0);
                        }
                    });
                } else {
                    try {
                        // If handling the link throws, the launcher falls back to the normal what
                        // 0 navigation.
                        InvokeControler.InvokeTTKVOD(that, mIntentData, true);
                        finish();
                    } catch (Exception e) {
                        tHandler.sendEmptyMessage(0);
                    }


                }
            }
            // When no user is logged in, a temporary login is requested. Only a reply with status
            // 1 has its user and key saved through UserHelper.
            if (!UserHelper.isLogin(that, false)) {
                UserHttpManager.getInstance().loginForTemp(new AbstractHttpRepsonse() {
                    @Override
                    public void onSucces(Object object, boolean isCache) {
                        LoginData data = (LoginData) object;
                        if (data.getS() == 1) {
                            UserInfo user = data.getD().getUserinfo();
                            UserHelper.saveLoginUserData(user, user.getKey());
                        }
                    }
                });
            }
        }
    }

    private void showSplashAd() {
        isShowSplashAd = true;
        // Five seconds is the delay onADClicked uses if the click comes before any tick has
        // updated curIndex.
        curIndex = 5;
        SplashAD splashAD = new SplashAD(that, skipLayout, "YOUR_GDT_APP_ID", "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                debugError("showSplashAd onADDismissed");
                // A click sets isClick first, so the dismissal that follows it leaves navigation
                // to the delayed runnable.
                if (!isClick) {
                    tHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                debugError("showSplashAd onNoAD = " + adError.getErrorMsg() + "  code = " + adError.getErrorCode());
                // A failed ad fetch moves on at once instead of waiting.
                tHandler.sendEmptyMessage(0);
            }

            @Override
            public void onADPresent() {

                skipLayout.setVisibility(View.VISIBLE);
                debugError("showSplashAd onADPresent");
            }

            @Override
            public void onADClicked() {
                isClick = true;
                // The delay uses the latest tick value. A tick at 2500 ms left sets curIndex to 3,
                // so the runnable fires 3000 ms after the click.
                tHandler.postDelayed(runnable, curIndex * 1000L);
                debugError("showSplashAd onADClicked");
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                debugError("showSplashAd onADTick = " + millisUntilFinished);
                // millisUntilFinished is the time left in milliseconds. 4500 ms gives 4 + 1 = 5,
                // which keeps the label on the same scale as the image countdown.
                curIndex = (int) (millisUntilFinished / 1000) + 1;
                tHandler.obtainMessage(1, curIndex, 0).sendToTarget();
            }

            @Override
            public void onADExposure() {
                debugError("showSplashAd onADExposure");
            }
        }, 2000);
        splashAD.fetchAndShowIn(adParentLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing isClick on return lets the dismissal callback and the timer task navigate
        // again.
        isClick = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // A running countdown keeps its timer (a scheduled task cannot be scheduled again), the
            // splash ad path gets one, and isClick is set so that the splash ad path does not leave
            // the page while it is paused. A finishing page stops both.
            isClick = true;
            tHandler.removeCallbacks(runnable);
            if (isFinishing()) {
                // A finishing page stops the pending runnable and the timer so that nothing posts
                // to tHandler after it closes.
                cancelTimer();
            } else if (timer == null) {
                timer = new Timer();
                timer.schedule(timerTask, 0, 1000);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // onDestroy clears the click flag and stops the timer before the base class tears down.
        isClick = false;
        cancelTimer();
        super.onDestroy();
    }

    private void cancelTimer() {
        debugError("curIndex cancelTimer");
        // Removes any pending runnable, then cancels the timer and its task and sets both fields
        // to null.
        tHandler.removeCallbacks(runnable);
        if (timer != null) {
            timer.cancel();
            timer = null;
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
        }
    }

    private boolean initGuide() {
        return false;
    }

    /**
     * Returns the SHA-1 of the first signing certificate as uppercase hex pairs joined by colons,
     * for example bytes 0x0A and 0xFF give "0A:FF". It returns null if the package is not found or
     * SHA1 is not available.
     */
    public static String sha1(Context context) {

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);

            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] certDigest = md.digest(cert);
            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < certDigest.length; i++) {
                // Masking with 0xFF keeps the byte unsigned, so byte -1 becomes "FF" rather than
                // "FFFFFFFF".
                String appendString = Integer.toHexString(0xFF & certDigest[i]).toUpperCase(Locale.US);
                // One-digit values are padded with a leading zero, so 0x0A gives "0A" and each
                // byte takes two characters.
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }

            String result = hexString.toString();
            // Each pair is followed by a colon, so the trailing one is cut off. SHA-1 always gives
            // 20 bytes, so the string is never empty here.
            return result.substring(0, result.length() - 1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }
}
