/*
 * Base for screens built on one shared layout: a status-bar spacer, an AppToolBar, a content frame
 * that the subclass layout is inflated into, and a loading overlay. onCreate registers the
 * activity with TaoggApp, wires these views, and only then calls initView. Subclasses can
 * therefore use the toolbar and their own views inside initView, but these helpers fail before
 * super.onCreate has run. onStart and onStop feed the app's started counter, and onResume hands
 * the clipboard check to CopyUtil. The remaining methods are small helpers for navigation, toasts,
 * status-bar styling, toolbar setup and the loading view.
 */
package com.lorvinex.taogg.app.base;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.core.activities.HtmlWebActivity;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.CopyUtil;
import com.lorvinex.taogg.utils.ToastUtils;
import com.lorvinex.taogg.widget.AppToolBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity基类：状态栏占位 + 标题栏 + 内容（getLayoutId），onCreate中调用initView
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate so anonymous inner classes can reach the activity.
     */
    public BaseActivity that;
    public TaoggApp application;
    protected AppToolBar mToolBar;
    private View mStatusBarView;
    private FrameLayout mContentLayout;
    private View mLoadingView;
    /**
     * postDelayed goes through this handler, so onDestroy can drop every pending task at once.
     */
    private final Handler mBaseHandler = new Handler(Looper.getMainLooper());

    /**
     * 内容布局，0表示没有内容
     */
    protected abstract int getLayoutId();

    protected abstract void initView();

    protected boolean isShowToolBar() {
        return true;
    }

    /**
     * 状态栏颜色（颜色资源id）
     */
    public int getStatusBarColor() {
        return R.color.white;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that = this;
        application = TaoggApp.getInstance();
        // Keyed by simple class name, so a second instance of the same class replaces the first in
        // the map.
        application.getActivityMap().put(getClass().getSimpleName(), this);
        setContentView(R.layout.activity_base);
        mStatusBarView = findViewById(R.id.base_status_bar);
        mToolBar = findViewById(R.id.base_toolbar);
        mContentLayout = findViewById(R.id.base_content);
        mLoadingView = findViewById(R.id.base_loading);
        initStatusBar();
        if (isShowToolBar()) {
            mToolBar.setVisibility(View.VISIBLE);
            mToolBar.setGoBackBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            mToolBar.setVisibility(View.GONE);
        }
        // A layout id of 0 leaves the content frame empty.
        if (getLayoutId() != 0) {
            LayoutInflater.from(this).inflate(getLayoutId(), mContentLayout, true);
        }
        // Runs only after every base view is found and the subclass layout is inflated.
        initView();
    }

    /**
     * The window draws under the status bar; base_status_bar fills the status bar's height with
     * getStatusBarColor(), and hideStatusBarView() lets the content take that space.
     */
    private void initStatusBar() {
        Window window = getWindow();
        // A transparent system bar combined with the LAYOUT_FULLSCREEN and LAYOUT_STABLE flags
        // lets the content extend under the status bar. The spacer then restores the gap.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The spacer takes the status bar's height, so the toolbar starts just below the bar.
        mStatusBarView.getLayoutParams().height = AppUtils.getStatusBarHeight(this);
        mStatusBarView.setBackgroundColor(ContextCompat.getColor(this, getStatusBarColor()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        application.onActivityStarted();
    }

    /**
     * Text copied outside the app is looked at on return from the background (CopyUtil).
     */
    @Override
    protected void onResume() {
        super.onResume();
        CopyUtil.showDialog(that);
    }

    @Override
    protected void onStop() {
        super.onStop();
        application.onActivityStopped();
    }

    @Override
    protected void onDestroy() {
        // Without this, pending postDelayed tasks would run after the activity is gone.
        mBaseHandler.removeCallbacksAndMessages(null);
        // The entry is removed only if the map still points to this instance, so a newer instance
        // of the same class that replaced it stays registered.
        if (application.getActivityMap().get(getClass().getSimpleName()) == this) {
            application.getActivityMap().remove(getClass().getSimpleName());
        }
        super.onDestroy();
    }

    public void showMsg(String msg) {
        ToastUtils.showShortToast(msg);
    }

    public void showMessage(String msg) {
        ToastUtils.showShortToast(msg);
    }

    public void debugError(String msg) {
        Log.e(getClass().getSimpleName(), String.valueOf(msg));
    }

    public void goTargetActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void goTargetAndFinish(Class<?> cls) {
        goTargetActivity(cls);
        finish();
    }

    /**
     * 在HtmlWebActivity中打开网页
     */
    public void goWeb(String url) {
        Intent intent = new Intent(this, HtmlWebActivity.class);
        intent.putExtra(HtmlWebActivity.EXTRA_URL, url);
        startActivity(intent);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mBaseHandler.postDelayed(runnable, delayMillis);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public View getLayoutView(int layoutRes) {
        return LayoutInflater.from(this).inflate(layoutRes, null);
    }

    /**
     * 深色状态栏背景：浅色（白色）状态栏图标
     */
    public void setDarkStatusBar() {
        // The light-status-bar flag exists only from API 23; on older devices these two methods do
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // Clearing just this bit keeps the layout flags set in initStatusBar.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 浅色状态栏背景：深色状态栏图标
     */
    public void setLightStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void hideStatusBarView() {
        mStatusBarView.setVisibility(View.GONE);
    }

    /**
     * @param color 颜色值（非资源id）
     */
    public void setStatusBarColor(int color) {
        mStatusBarView.setBackgroundColor(color);
    }

    public void setActionBgColor(int colorRes) {
        // colorRes is passed to AppToolBar unchanged, as a resource id.
        mToolBar.setBackGroundColor(colorRes);
    }

    public void setActionTitle(String title) {
        mToolBar.setTitleText(title);
    }

    public void setActionTitleColor(int colorRes) {
        mToolBar.setTitleColor(colorRes);
    }

    public void setActionRightMenu(AppToolBar.ActionMenuItem item, AppToolBar.ActionMenuOnClickListener listener) {
        // Replaces the toolbar's right menu with a one-item list.
        List<AppToolBar.ActionMenuItem> items = new ArrayList<>();
        items.add(item);
        mToolBar.setRightMenuItem(items, listener);
    }

    public void showLoadingProgressBar() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoadingProgressBar() {
        mLoadingView.setVisibility(View.GONE);
    }
}
