/*
 * Wallet screen that shows the balance above two income dashboards in a ViewPager: page 0 is
 * MyMoneyFragment with is_fans 0, and page 1 is the same fragment with is_fans 1. changeState
 * keeps the pager and the two tab headers in step, whether the user taps a header or swipes. The
 * balance comes from JifenUtil.requestJifen and is fetched again after WithDrawActivity returns
 * RESULT_OK. The toolbar menu opens WalletListActivity.
 */
package com.lorvinex.taogg.wallet;

import android.app.Activity;
import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.home.BaseMainFragment;
import com.lorvinex.taogg.home.JifenUtil;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.MoneyUtil;
import com.lorvinex.taogg.widget.AppToolBar;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseTitleActivity{

    View withDrawBtn,titleImageTip;
    /**
     * Shows the user's amount, formatted by MoneyUtil.formatMoney; it is set only in
     * requestMoney's callback.
     */
    TextView prepareFeeText;
    /**
     * layout1 and layout2 are the tab headers for pages 0 and 1. line1/line2 and title1/title2 are
     * their underline and label, which changeState styles.
     */
    View  layout1,layout2,line1,line2;
    TextView title1,title2;
    ViewPager viewPager;

    MyMoneyFragment myMoneyFragment,fansMoneyFragment;

    /**
     * Page list in index order: 0 is the own-orders fragment and 1 is the fans fragment. Every
     * adapter method reads this list.
     */
    List<BaseMainFragment> listFragments = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("我的收益");
        setActionRightMenu(new AppToolBar.ActionMenuItem(0, "收入明细",getResources().getColor(R.color.white)),
                new AppToolBar.ActionMenuOnClickListener() {
                    @Override
                    public void onItemClick(AppToolBar.ActionMenuItem item) {
                        goTargetActivity(WalletListActivity.class);
                    }
                });
        titleImageTip = findViewById(R.id.titleImageTip);
        withDrawBtn = findViewById(R.id.withDrawBtn);
        prepareFeeText = (TextView)findViewById(R.id.prepareFeeText);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        title1 = (TextView)findViewById(R.id.title1);
        title2 = (TextView)findViewById(R.id.title2);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        myMoneyFragment = MyMoneyFragment.getInstance(0);
        fansMoneyFragment = MyMoneyFragment.getInstance(1);

        listFragments.add(myMoneyFragment);
        listFragments.add(fansMoneyFragment);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
        // Fixed pager height: screen height minus the status bar minus dp2px of 88. For example,
        // with a 1920px screen, a 72px status bar and dp2px returning 264, the pager is 1584px
        // tall.
        int  pagerHeight = getScreenHeight() - AppUtils.getStatusBarHeight(that)
                -AppUtils.dp2px(that,44+44);
        viewPager.getLayoutParams().height = pagerHeight;

        viewPager.setAdapter(new WalletPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // init() reaches the entry in listFragments, which instantiateItem keeps pointed
                // at the attached fragment; changeState then restyles the headers.
                listFragments.get(position).init();
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        withDrawBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(that,WithDrawActivity.class);
                // The request code lets onActivityResult recognize this result and reload the
                // balance.
                startActivityForResult(intent,REQUEST_WITH_DRAW_CODE);
            }
        });
        titleImageTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        requestMoney();
        changeState(0);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header taps go through changeState, which moves the pager; ViewPager then
                // reports the new page to onPageSelected, which calls init() on it.
                switch (v.getId()){
                    case R.id.layout1:
                        changeState(0);
                        break;
                    case R.id.layout2:
                        changeState(1);
                        break;
                }
            }
        };
        layout1.setOnClickListener(onClickListener);
        layout2.setOnClickListener(onClickListener);
    }

    /**
     * Resets both headers to the plain color with hidden underlines, then highlights only the one
     * for position. A position other than 0 or 1 still moves the pager but leaves both headers
     * plain.
     */
    private void changeState(int position){
        viewPager.setCurrentItem(position);
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        title1.setTextColor(getResources().getColor(R.color.text_deep_content));
        title2.setTextColor(getResources().getColor(R.color.text_deep_content));

        switch (position){
            case 0:{
                line1.setVisibility(View.VISIBLE);
                title1.setTextColor(getResources().getColor(R.color.colorAccent));
            }break;
            case 1:{
                line2.setVisibility(View.VISIBLE);
                title2.setTextColor(getResources().getColor(R.color.colorAccent));
            }break;
        }
    }

    public static final int REQUEST_WITH_DRAW_CODE = 801;
    /**
     * Writes getD().getUserinfo().getAmount(), formatted, into prepareFeeText. It runs on start
     * and after a confirmed withdrawal.
     */
    private void requestMoney(){
        JifenUtil.requestJifen(that, new JifenUtil.OnGetJifenListener() {
            @Override
            public void onGetJi(LoginData loginData) {
                prepareFeeText.setText(MoneyUtil.formatMoney(loginData.getD().getUserinfo().getAmount()));
            }
        },true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK keeps the balance already shown.
        if(requestCode == REQUEST_WITH_DRAW_CODE && resultCode== Activity.RESULT_OK){
            requestMoney();
        }
    }

    /**
     * Returns the prebuilt fragments from listFragments, so the page count and order always follow
     * that list; the pages the FragmentManager restores replace them in it.
     */
    private class WalletPagerAdapter extends FragmentPagerAdapter{

        public WalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when its FragmentManager has no fragment for
            // the page yet.
            return listFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A restored FragmentManager hands back its own page without getItem; the list follows it.
            listFragments.set(position, (BaseMainFragment) super.instantiateItem(container, position));
            return listFragments.get(position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles stay empty; title1 and title2 label the pages instead.
            return "";
        }

        @Override
        public int getCount() {
            return listFragments.size();
        }
    }
}
