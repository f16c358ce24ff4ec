/*
 * Activity without a toolbar whose layout id is 0 and whose initView sets nothing up.
 */
package com.lorvinex.taogg.home;

import com.lorvinex.taogg.app.base.BaseActivity;

public class HomeActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }
}
