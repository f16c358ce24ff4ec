/*
 * Hosts the withdrawal log, WalletWithDrawFragment with type 1, under a titled screen. addFragment
 * adds the fragment when the fragmentContent container is empty and replaces the current one
 * otherwise, so a second call swaps the page instead of stacking another on top.
 */
package com.lorvinex.taogg.wallet;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseTitleActivity;

public class WalletListActivity extends BaseTitleActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_sec_invite_list;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("提现明细");
        addFragment(WalletWithDrawFragment.getInstance(1));
    }
    public void addFragment(Fragment fragment){
        FragmentManager fragmentManager=getSupportFragmentManager();
        Fragment content=fragmentManager.findFragmentById(R.id.fragmentContent);

        FragmentTransaction transaction=fragmentManager.beginTransaction();
        if(content==null){
            transaction.add(R.id.fragmentContent,fragment);
        }else{
            transaction.replace(R.id.fragmentContent,fragment);
        }
        transaction.commit();
    }
}
