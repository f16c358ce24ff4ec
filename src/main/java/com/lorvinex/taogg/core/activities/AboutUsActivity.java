/*
 * Shows the app name and the installed versionName, read from the package manager for this app's
 * own package. If that lookup throws, the stack trace is printed and the version line reads "版本号："
 * with nothing after it.
 */
package com.lorvinex.taogg.core.activities;

import android.content.pm.PackageManager;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseTitleActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseTitleActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("关于我们");
        ((TextView) findViewById(R.id.appNameText)).setText(getString(R.string.app_name));
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.versionText)).setText("版本号：" + version);
    }
}
