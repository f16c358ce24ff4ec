/*
 * A no-toolbar screen that applies a dark status bar, hides the status bar view, and puts
 * RedPickFragment.newInstance(1) into the fragmentContent container.
 */
package com.lorvinex.taogg.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;

/**
 * 新手指引
 */

public class NewGuyActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sec_invite_list;
    }

    @Override
    protected void initView() {
        setDarkStatusBar();
        hideStatusBarView();
        addFragment(RedPickFragment.newInstance(1));
    }


    /**
     * Adds the fragment when the container is empty and replaces the current one otherwise; commit
     * schedules the change rather than applying it at once.
     */
    public void addFragment(Fragment fragment) {
        FragmentManager mFgManager = getSupportFragmentManager();
        Fragment f = mFgManager.findFragmentById(R.id.fragmentContent);
        FragmentTransaction transaction = mFgManager.beginTransaction();
        if (f == null) {
            transaction.add(R.id.fragmentContent, fragment);
        } else {
            transaction.replace(R.id.fragmentContent, fragment);
        }
        transaction.commit();
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }
}
