/*
 * Hosts the message list screen: it sets the action bar title and puts a new MessageFragment into
 * contentLayout.
 */
package com.lorvinex.taogg.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseTitleActivity;

public class MessageActivity extends BaseTitleActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("消息");
        addFragment(MessageFragment.newInstance());
    }

    public void addFragment(Fragment fragment){
        FragmentManager mFgManager = getSupportFragmentManager();
        Fragment f = mFgManager.findFragmentById(R.id.contentLayout);
        FragmentTransaction transaction = mFgManager.beginTransaction();
        // Adds the fragment when the container is empty and otherwise replaces the current one, so
        // only one stays in contentLayout. commit schedules the change rather than applying it
        // immediately.
        if(f == null){
            transaction.add(R.id.contentLayout,fragment);
        }else{
            transaction.replace(R.id.contentLayout,fragment);
        }
        transaction.commit();
    }
}
