/*
 * Styles subclasses with an accent-colored toolbar and status bar, a white title, the QR back icon
 * and light status icons. A subclass that overrides initView must call super to keep this styling.
 */
package com.lorvinex.taogg.app.base;

import com.lorvinex.taogg.R;

/**
 * 带标题栏的Activity：主题色标题栏、白色标题和返回键，状态栏同色
 */
public abstract class BaseTitleActivity extends BaseActivity {

    @Override
    public int getStatusBarColor() {
        return R.color.colorAccent;
    }

    @Override
    protected void initView() {
        setActionBgColor(R.color.colorAccent);
        setActionTitleColor(R.color.white);
        mToolBar.setBackResource(R.drawable.qrcode_back_icon);
        setDarkStatusBar();
    }
}
