/*
 * Hosts the main screen: a bottom tab bar whose tabs swap fragments into one container, plus the
 * prompts that run on entry. initView wires the views and maps each tab view id to a fragment. The
 * shared BottomTabsClickListener loads a tab's fragment through the pager adapter and stores the
 * chosen id in the static menuId, which onResume reads to reselect that tab. Entry work runs
 * asynchronously or on delays: the consent or server launch dialog, an update prompt after 3 s,
 * first-run actions, and any deep link passed as the "url" extra after 1 s. Back must be pressed
 * twice within 3 s to send the user to the home screen.
 */
package com.lorvinex.taogg.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.ui.context.CallbackContext;
import com.baidu.mobstat.StatService;
import com.duoyou.ad.openapi.DyAdApi;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.ad.AdInfo;
import com.lorvinex.taogg.ad.AdManage;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.activities.LoginActivity;
import com.lorvinex.taogg.entity.LunchDialogData;
import com.lorvinex.taogg.entity.UpdateDeviceIdData;
import com.lorvinex.taogg.entity.UpdateMsgInfo;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.game.GameFragment;
import com.lorvinex.taogg.home.JifenUtil;
import com.lorvinex.taogg.home.MissionFragment;
import com.lorvinex.taogg.home.UserFragment;
import com.lorvinex.taogg.http.ParseWebView;
import com.lorvinex.taogg.manager.SharedPreferenceManager;
import com.lorvinex.taogg.runtimepermissions.PermissionsManager;
import com.lorvinex.taogg.runtimepermissions.PermissionsResultAction;
import com.lorvinex.taogg.services.UpdateService;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.utils.ToastUtils;
import com.lorvinex.taogg.utils.UmShareUtil;
import com.lorvinex.taogg.utils.UpdateAppUtil;
import com.lorvinex.taogg.utils.UserHelper;
import com.lorvinex.taogg.widget.dialog.SaleDialog;
import com.lorvinex.taogg.widget.dialog.SecDialog;
import com.lorvinex.taogg.widget.dialog.TextDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MainActivity extends BaseActivity {
    /**
     * Request code for login; when a result with this code comes back as RESULT_OK,
     * onActivityResult selects the My tab.
     */
    public static final int REQ_C_LOGIN = 0x001;
    public View mStoreTab;
    public View mJifenTab, ddhTab, ddhTipText;
    public View mMyTab;
    ImageView iv_coupon_icon;
    TextView iv_my_text;
    ImageView iv_my_icon;
    View spaceLine;
    TextView iv_coupon_text;
    TextView iv_ddh_text;
    ImageView iv_ddh_icon;
    View spaceView;
    View centerLayout;
    ImageView centerImage;
    /**
     * Launch dialog config from the device-id response; null until that request succeeds, and read
     * by the consent dialog's agree callback.
     */
    LunchDialogData lunchDialogData;
    View bottomMenu;
    FrameLayout mFragmentContent;
    /**
     * 0 or 1: set to 1 by the first back press and reset to 0 by a runnable posted 3 s later.
     */
    int backNum;
    private FragmentManager mFragmentManager;
    private FragmentPagerAdapter mFpAdapter;
    private BottomTabsClickListener mBottomTabsClickListener = new BottomTabsClickListener();
    /**
     * Keys are tab view ids, not 0-based positions, so the adapter's getItem receives a view id as
     * its position.
     */
    private Map<Integer, Fragment> mTabToFragmentMap = new HashMap<>();
    /**
     * Static, so it outlives this activity instance; it stays 0 until a tab is selected, and
     * onResume treats 0 as no prior choice.
     */
    public static int menuId;
    int showId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions() {
        // Requests every manifest permission not yet granted; both callbacks are empty, so the
        // outcome does not change the flow here.
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(that, new PermissionsResultAction() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are forwarded so the manager can notify its pending action; the share utility is
        // initialized after every result, granted or not.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        UmShareUtil.init(this);
        switch (requestCode) {
            // Only request 0x112 gets a failure toast, and only the first permission in the result
            // decides it.
            case 0x112:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    showMessage("权限获取失败，请重试");
                }
                break;
        }
    }

    @Override
    protected void initView() {
        // Loads the player's native libraries before any fragment can play media.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        requestPermissions();
        // While the "isShowArgee" flag is false, the consent dialog is shown; on agree, the sale
        // dialog appears only if the launch data has already arrived, since checkDialog skips
        // everything while the flag is false.
        boolean isshowArgree = AppConfig.getBooleanByKey("isShowArgee", false);
        if (!isshowArgree) {
            SecDialog secDialog = new SecDialog.Builder(that).setOnAgreeListener(new SecDialog.OnAgreeListener() {
                @Override
                public void onAgree() {
                    // Same null and is_open checks as checkDialog, but with no type check, so this
                    // path always uses the sale dialog.
                    if (lunchDialogData != null && lunchDialogData.getIs_open() != 0 && lunchDialogData.getData() != null) {
                        SaleDialog saleDialog = new SaleDialog.Builder(that).setLunchDialogData(lunchDialogData).create();
                        saleDialog.show();
                    }
                }
            }).create();
            secDialog.show();

        }
        try {
            debugError("AppConfig.getDynamicConfig() = " + AppConfig.getDynamicConfig());
            UpdateMsgInfo updateMsgInfo = AppConfig.getDynamicConfig().getAndroid_up();
            // Type 3 means no prompt; any other type is checked 3000 ms later. An exception from
            // reading the config is printed and the prompt is skipped.
            if (updateMsgInfo != null && updateMsgInfo.getType() != 3) {
                new Handler().postDelayed(new PromptUpdateTask(updateMsgInfo), 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On success, the launch dialog data is kept in the field and passed to checkDialog.
        UserHttpManager.getInstance().updateDeviceId(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                UpdateDeviceIdData updateDeviceIdData = (UpdateDeviceIdData) response;
                lunchDialogData = updateDeviceIdData.getD().getLunch_dialog();
                checkDialog(lunchDialogData);
            }
        });
        JifenUtil.saveIsFavChange();
        iv_coupon_text = (TextView) findViewById(R.id.iv_coupon_text);
        iv_coupon_icon = (ImageView) findViewById(R.id.iv_coupon_icon);
        iv_ddh_icon = (ImageView) findViewById(R.id.iv_ddh_icon);
        iv_ddh_text = (TextView) findViewById(R.id.iv_ddh_text);
        iv_my_icon = (ImageView) findViewById(R.id.iv_my_icon);
        iv_my_text = (TextView) findViewById(R.id.iv_my_text);
        ddhTipText = findViewById(R.id.ddhTipText);
        spaceLine = findViewById(R.id.spaceLine);
        mStoreTab = findViewById(R.id.tab_coupon_store);
        ddhTab = findViewById(R.id.tab_ddh);
        mMyTab = findViewById(R.id.tab_my);
        mJifenTab = findViewById(R.id.tab_jifen);
        spaceView = findViewById(R.id.spaceView);
        centerLayout = findViewById(R.id.centerLayout);
        // The center button opens the configured middle-nav link directly, so it changes neither
        // the selected tab nor menuId.
        centerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InvokeControler.InvokeTTKVOD(that, Uri.parse(AppConfig.getDynamicConfig().getMiddle_nav_btn().getLink()), false);
            }
        });
        bottomMenu = findViewById(R.id.bottomMenu);
        mFragmentContent = (FrameLayout) findViewById(R.id.content_containter);
        mFragmentManager = getSupportFragmentManager();
        // Each tab id gets one fragment created here; ddhTab is included so onResume can restore
        // it through the listener.
        mTabToFragmentMap.put(mStoreTab.getId(), StoreFragment.newInstance());
        mTabToFragmentMap.put(mJifenTab.getId(), GameFragment.newInstance());
        mTabToFragmentMap.put(mMyTab.getId(), UserFragment.newInstance());
        mTabToFragmentMap.put(ddhTab.getId(), MissionFragment.newInstance());
        // Only addFragment uses this adapter, not a pager, and instantiateItem never consults
        // getCount.
        mFpAdapter = new FragmentPagerAdapter(mFragmentManager) {
            @Override
            public int getCount() {
                return mTabToFragmentMap.size();
            }

            @Override
            public Fragment getItem(int position) {
                // position is a tab view id here; an id with no entry returns null.
                return mTabToFragmentMap.get(position);
            }
        };


        // The game tab is hidden when no game URL is configured; onResume's default choice uses
        // the same test.
        if (TextUtils.isEmpty(AppConfig.getDynamicConfig().getWebview_model_urls().getGame())) {
            mJifenTab.setVisibility(View.GONE);
        }
        if (AppConfig.getDynamicConfig().getIs_show_douyou() == 1) {
            ddhTab.setVisibility(View.VISIBLE);
        } else {
            ddhTab.setVisibility(View.GONE);
        }
        initBottomTab();
        try {
            // The channel comes from the manifest meta-data and is passed to the statistics
            // service. Any exception in this block, such as a null channel reaching equals, is
            // printed and the remaining first-run steps are skipped.
            ApplicationInfo appInfo = getPackageManager()
                    .getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL");
            StatService.setAppChannel(channel);
            boolean isFirst = SharedPreferenceManager.newInstance("firstData").getBoolean("isFirst", false);
            // The flag is saved before the first-run actions, so they run at most once even if a
            // later step throws.
            if (!isFirst) {
                SharedPreferenceManager.newInstance("firstData").put("isFirst", true);
                // If the middle-nav link contains "new_exclusive", the center button is clicked
                // automatically after 3 s; otherwise a fixed deep link opens at once.
                if (AppConfig.getDynamicConfig().getMiddle_nav_btn().getLink().indexOf("new_exclusive") != -1) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            centerLayout.performClick();
                        }
                    }, 3000);
                } else {
                    InvokeControler.InvokeTTKVOD(that, Uri.parse("taogglite://taogglite.com?res=block&page=new_exclusive"), false);
                }

                // Only the "ttkvod" channel gets this dialog: the positive button opens
                // LoginActivity and the negative one just closes it.
                if (channel.equals("ttkvod")) {
                    TextDialog textDialog = new TextDialog.Builder(this).setMessage("已为您送上天粉福利").setIsFirstShow(1).setNegativeButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).setPositiveBtnColor(getResources().getColor(R.color.colorAccent)).setPositiveButton("领取", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(that, LoginActivity.class));
                        }
                    }).create();
                    textDialog.show();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // ddhTab is not registered with the tab listener: a tap opens the ad list for the current
        // user id and leaves the fragment unchanged.
        ddhTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DyAdApi.getDyAdApi().jumpAdList(MainActivity.this, AppConfig.getUserId() + "", 0);


            }
        });
        // A "url" extra is handled 1 s after init and opened as a deep link; a missing or empty
        // one is ignored.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = getIntent().getStringExtra("url");
                debugError("getStringExtra = " + url);
                if (!TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url);
                    InvokeControler.InvokeTTKVOD(that, uri, false);

                }

            }
        }, 1000);


    }

    /**
     * Requires a login (isLogin is called with true), marks the ddh tip as shown, then opens the
     * ddh deep link.
     */
    private void goDdh() {
        if (!UserHelper.isLogin(that, true)) {
            return;
        }
        AppConfig.setBooleanByKey("isDdhTipShow", true);
        String url = "taogg://taogg.com?res=ddh";
        Uri uri = Uri.parse(url);
        InvokeControler.InvokeTTKVOD(that, uri, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Drop saved fragment state so the tab fragments are rebuilt fresh
        if (savedInstanceState != null) {
            // super.onCreate restores fragments from this bundle, so the key must be removed
            // before that call.
            String FRAGMENTS_TAG = "android:support:fragments";
            savedInstanceState.remove(FRAGMENTS_TAG);
        }
        super.onCreate(savedInstanceState);
        ParseWebView.getInstance(that);
        hideStatusBarView();
    }

    /**
     * Acts only after the user has agreed. After 5000 ms, a "self" type shows the sale dialog,
     * while "third_ad" builds one type-4 AdInfo from the data's platform, appid and position id
     * and hands a one-item list to AdManage. Any other type does nothing.
     */
    private void checkDialog(final LunchDialogData lunchDialogData) {
        final boolean isshowArgree = AppConfig.getBooleanByKey("isShowArgee", false);
        if (!isshowArgree) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checks the final parameter captured by the runnable, not the field.
                if (lunchDialogData != null && lunchDialogData.getIs_open() != 0 && lunchDialogData.getData() != null) {
                    if ("self".equals(lunchDialogData.getType())) {
                        SaleDialog saleDialog = new SaleDialog.Builder(that).setLunchDialogData(lunchDialogData).create();
                        saleDialog.show();
                    } else if ("third_ad".equals(lunchDialogData.getType())) {
                        AdInfo adInfo = new AdInfo();
                        adInfo.setPlatform(lunchDialogData.getData().getPlatform_type());
                        adInfo.setAppid(lunchDialogData.getData().getAppid());
                        adInfo.setPosition_id(lunchDialogData.getData().getPosition_id());
                        adInfo.setType(4);
                        List<AdInfo> adInfos = new ArrayList<AdInfo>();
                        adInfos.add(adInfo);
                        AdManage.showAd(that, adInfos, null, 0, null);
                    }
                }
            }
        }, 5000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setDarkStatusBar();
        try {
            // Each resume reselects the tab stored in menuId, which reloads its fragment through
            // the listener. With menuId still 0, the store tab is chosen when no game URL is set
            // and the game tab otherwise; any exception is swallowed.
            showId = MainActivity.getMenuId();
            if (showId == R.id.tab_coupon_store) {

                setTabSelected(mStoreTab);
            } else if (showId == R.id.tab_jifen) {
                setTabSelected(mJifenTab);
            } else if (showId == R.id.tab_my) {
                setTabSelected(mMyTab);
            } else if (showId == R.id.tab_ddh) {
                setTabSelected(ddhTab);
            } else {
                if (TextUtils.isEmpty(AppConfig.getDynamicConfig().getWebview_model_urls().getGame())) {
                    setTabSelected(mStoreTab);
                } else {
                    setTabSelected(mJifenTab);
                }

            }
        } catch (Exception e) {


        }

    }


    /**
     * The listener calls this on each selection; setting it elsewhere picks the tab shown on the
     * next resume.
     */
    public static void setMenuId(int resId) {
        menuId = resId;
    }

    public static int getMenuId() {
        return menuId;
    }


    private void initBottomTab() {
        mStoreTab.setOnClickListener(mBottomTabsClickListener);
        mMyTab.setOnClickListener(mBottomTabsClickListener);
        mJifenTab.setOnClickListener(mBottomTabsClickListener);
    }

    /**
     * Calls the listener directly, so a tab without that click listener, such as ddhTab, can still
     * be selected here.
     */
    private void setTabSelected(View tab) {
        if (tab != null) {
            mBottomTabsClickListener.onClick(tab);
        }
    }

    /**
     * All three hooks return true, so every id handled in the listener's switch is selected.
     */
    private boolean onStoreTabSelected() {
        return true;
    }

    private boolean onJifenTabSelected() {
        return true;
    }

    private boolean onMyTabSelected() {
        return true;
    }

    /**
     * id is a tab view id used as the adapter position: instantiateItem reuses a fragment already
     * tagged with that id or adds the one from getItem. setPrimaryItem marks it as the current
     * fragment, and finishUpdate commits the pending transaction.
     */
    private void addFragment(final int id) {
        final Fragment fragment = (Fragment) mFpAdapter.instantiateItem(mFragmentContent, id);
        mFpAdapter.setPrimaryItem(mFragmentContent, 0, fragment);
        mFpAdapter.finishUpdate(mFragmentContent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the auth SDK's callback context before handling this activity's
        // own login request code.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_C_LOGIN:
                if (resultCode == Activity.RESULT_OK) {
                    setTabSelected(mMyTab);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The first press shows a toast and arms backNum for 3 s; a second press inside that
        // window launches the home screen, leaving this activity in the background rather than
        // finishing it.
        if (backNum == 0) {
            backNum = 1;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    backNum = 0;
                }
            }, 3000);
        } else {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);

        }
    }

    /**
     * Tracks the current and previous tab views so that exactly one tab shows as selected after
     * each change.
     */
    private class BottomTabsClickListener implements View.OnClickListener {
        private View mCurrentSelectedTab;
        private View mLastSelectedTab;

        @Override
        public void onClick(View v) {
            boolean isTabSelected = false;
            switch (v.getId()) {
                case R.id.tab_coupon_store:
                    isTabSelected = onStoreTabSelected();
                    // spaceView is made visible for store, my and center; jifen and ddh leave it
                    // as it was.
                    spaceView.setVisibility(View.VISIBLE);
                    break;
                case R.id.tab_my:
                    isTabSelected = onMyTabSelected();
                    spaceView.setVisibility(View.VISIBLE);
                    break;
                case R.id.tab_jifen:
                    isTabSelected = onJifenTabSelected();
                    break;
                case R.id.tab_ddh:
                    isTabSelected = onJifenTabSelected();
                    break;
                case R.id.centerLayout:
                    isTabSelected = onJifenTabSelected();
                    spaceView.setVisibility(View.VISIBLE);
                    break;
            }
            // Records the id for onResume, loads the fragment, then moves the selected state;
            // tapping the current tab again deselects and reselects the same view.
            if (isTabSelected) {
                setMenuId(v.getId());
                MainActivity.this.addFragment(v.getId());
                mLastSelectedTab = mCurrentSelectedTab;
                if (mLastSelectedTab != null) {
                    mLastSelectedTab.setSelected(false);
                }
                mCurrentSelectedTab = v;
                mCurrentSelectedTab.setSelected(true);

            }
        }
    }

    /**
     * Runs 3 s after init: it asks whether the installed version is older than the server's, then
     * offers an update dialog.
     */
    private class PromptUpdateTask implements Runnable {
        UpdateMsgInfo updateMsgInfo;

        public PromptUpdateTask(UpdateMsgInfo updateMsgInfo) {
            this.updateMsgInfo = updateMsgInfo;
        }

        @Override
        public void run() {
            try {
                System.out.println("PromptUpdateTask = " + updateMsgInfo);
                if (updateMsgInfo != null) {
                    RootFile.getFileObj();
                    // The expected APK path is the download directory plus the app name and
                    // ".apk", shared by the exists check and the install intent.
                    final String apkPath = RootFile.getDownloadFiles().getPath() + "/" + getResources().getString(R.string.app_name) + ".apk";
                    final int version = updateMsgInfo.getVersion();
                    try {
                        // Returns when no update is needed; if the package lookup fails, the
                        // exception is printed and the dialog is still shown.
                        boolean isNeedUpdate = UpdateAppUtil.isNeedUpdate(MainActivity.this, version);
                        if (!isNeedUpdate) {
                            return;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    TextDialog.Builder builder = new TextDialog.Builder(MainActivity.this);
                    builder.setTitle("版本更新");
                    String msg = "检测到新版本，是否更新？";

                    // Only type 1 shows the server's description; other types keep the generic
                    // message.
                    if (updateMsgInfo.getType() == 1) {
                        msg = updateMsgInfo.getDesc();
                    }
                    builder.setMessage(msg);
                    builder.setGravity(Gravity.LEFT);
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An existing APK of the required version is installed straight from
                            // the file URI, with no new download.
                            if (UpdateAppUtil.hasApkExist(MainActivity.this, apkPath, version)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                // Type 1 downloads through UpdateService unless it is already
                                // running, type 2 opens the URL in a browser tagged with this
                                // package, and other types do nothing.
                                switch (updateMsgInfo.getType()) {
                                    case 1:
                                        boolean serviceStatus = UpdateAppUtil.isServiceRunning(MainActivity.this, UpdateService.class.getName());
                                        if (!serviceStatus) {
                                            ToastUtils.showShortToast("开始下载");
                                            Intent service = new Intent(MainActivity.this, UpdateService.class);
                                            service.putExtra(UpdateService.EXTRA_DOWNLOAD_URL, updateMsgInfo.getUrl());
                                            startService(service);
                                        } else {
                                            ToastUtils.showShortToast("下载中...");
                                        }
                                        break;
                                    case 2:
                                        Uri uri = Uri.parse(updateMsgInfo.getUrl());
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                                        startActivity(intent);
                                        break;
                                }
                            }
                        }
                    });
                    builder.create().show();
                }
            } catch (Exception e) {
                // Any failure here is printed and no dialog is shown.
                e.printStackTrace();
            }

        }
    }


}
