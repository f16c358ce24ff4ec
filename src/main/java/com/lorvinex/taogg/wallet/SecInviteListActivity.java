/*
 * Shows one invited user's income through WalletComingFragment, titled with that user's phone
 * number. The UserInfo comes from the EXTRA_USERINFO intent extra; without it, the activity
 * finishes at once.
 */
package com.lorvinex.taogg.wallet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.entity.UserInfo;

public class SecInviteListActivity extends BaseTitleActivity{

    public static final String EXTRA_USERINFO = "extraUserInfo";
    UserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sec_invite_list;
    }

    @Override
    protected void initView() {
        super.initView();
        userInfo = (UserInfo)getIntent().getSerializableExtra(EXTRA_USERINFO);
        if(userInfo ==null){
            finish();
            // Returning here keeps the code below from reading the null userInfo.
            return;
        }
        setActionTitle(userInfo.getPhone());
        addFragment(WalletComingFragment.getInstance(userInfo.getUid()));
    }

    /**
     * Adds the fragment into fragmentContent when that container is empty and replaces its current
     * fragment otherwise. commit schedules the transaction rather than running it immediately.
     */
    public void addFragment(Fragment fragment){
        FragmentManager mFgManager = getSupportFragmentManager();
        Fragment content = mFgManager.findFragmentById(R.id.fragmentContent);
        FragmentTransaction transaction = mFgManager.beginTransaction();
        if(content == null){
            transaction.add(R.id.fragmentContent ,fragment);
        }else{
            transaction.replace(R.id.fragmentContent,fragment);
        }
        transaction.commit();
    }
}
