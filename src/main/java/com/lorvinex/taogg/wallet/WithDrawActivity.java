/*
 * Lets the user withdraw balance to a bound Alipay account, and shows income and withdrawal logs
 * under two tabs. initView wires every view, places the two log fragments in listFragments, and
 * fires the bind check and the balance request. inputAlipay and changeBtn show the bind state; the
 * bind check sets them, and onActivityResult updates them again when a binding screen returns.
 * changeState keeps the ViewPager and the tab indicators in step, whether a tab click or a swipe
 * started the change. A successful withdrawal returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.lorvinex.taogg.wallet;

import android.content.Intent;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.BaseEntity;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.Volleyhttp.VipHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.core.activities.MyBasicActivity;
import com.lorvinex.taogg.detail.ExchangeDialog;
import com.lorvinex.taogg.entity.IsBindAliPayData;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.home.BaseMainFragment;
import com.lorvinex.taogg.home.JifenUtil;
import com.lorvinex.taogg.utils.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提现界面
 */
public class WithDrawActivity extends BaseTitleActivity {
    /**
     * Tab headers for page 0 and page 1. Clicks on them go through the shared listener set at the
     * end of initView.
     */
    View layout1, layout2;
    TextView title1, title2;
    View changeBtn,deleteLayout;
    /**
     * Underline indicators. changeState makes only the selected one visible.
     */
    View line1, line2;
    TextView inputAlipay,inputName;
    EditText inputMoney;
    TextView availableMoneyText;
    /**
     * Stored in listFragments in tab order: index 0 is the income log and index 1 is the
     * withdrawal log of type 1.
     */
    BaseMainFragment incomeLogFragment, withdrawLogFragment;
    ViewPager viewPager;
    /**
     * Positions here must match the tab positions that changeState handles. The pager adapter may
     * overwrite entries with instances the FragmentManager restored.
     */
    List<BaseMainFragment> listFragments = new ArrayList<>();
    /**
     * Shown only when the bind check reports that no account is bound.
     */
    ExchangeDialog exchangeDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_wallet;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("提现");
        changeBtn = findViewById(R.id.changeBtn);
        deleteLayout=findViewById(R.id.deleteLayout);
        inputMoney = (EditText) findViewById(R.id.inputMoney);
        availableMoneyText = (TextView) findViewById(R.id.availableMoneyText);
        inputAlipay = (TextView) findViewById(R.id.inputAlipay);
        inputName = (TextView) findViewById(R.id.inputName);
        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        title1 = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);

        incomeLogFragment = WithDrawListFragment.getInstance();
        withdrawLogFragment = WalletWithDrawFragment.getInstance(1);
        listFragments.add(incomeLogFragment);
        listFragments.add(withdrawLogFragment);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new WalletPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Calls init on the fragment of the newly selected page and then restyles the
                // tabs. For a swipe, this is the path that brings the tab headers in line with the
                // pager.
                listFragments.get(position).init();
                changeState(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the binding screen in type 1 with the current account and name filled in.
                // Its result comes back under request code 1365 and is handled in
                // onActivityResult.
                Intent intent=new Intent(that,BindAlipayActivity.class);
                intent.putExtra(BindAlipayActivity.EXTRA_TYPE,1);
                intent.putExtra(BindAlipayActivity.EXTRA_ACCONT,AppConfig.getLoginAccount().getAlipay_account());
                intent.putExtra(BindAlipayActivity.EXTRA_NAME,AppConfig.getLoginAccount().getAlipay_name());
                startActivityForResult(intent,1365);
            }
        });
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only clears the amount field; nothing is sent.
                inputMoney.setText("");
            }
        });
        // The dialog's button opens MyBasicActivity with the bind flag and reuses request code
        // 1365, so both binding routes end in the same onActivityResult branch.
        exchangeDialog=new ExchangeDialog.Builder(that).setTitle("提示").setMessage("请先绑定提现支付宝账号").setButtonText("去绑定").
                setIsCanBack(false).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(that,MyBasicActivity.class);
                intent.putExtra(MyBasicActivity.EXTRA_BIND_ALIPAY,true);
                startActivityForResult(intent,1365);
            }
        }).create();

        UserHttpManager.getInstance().isBindAlipay(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                IsBindAliPayData data=(IsBindAliPayData)response;
                // A response whose status is not 1 is ignored, which leaves the bind label and the
                // change button as they were.
                if(data.getS()==1){
                    // For an unbound user the change button is hidden, since there is no bound
                    // account to change. It is shown again once binding succeeds.
                    if(data.d.is_bind==0) {
                        exchangeDialog.show();
                        changeBtn.setVisibility(View.GONE);
                        inputAlipay.setText("未绑定");
                    }else{
                        inputAlipay.setText("已绑定");
                    }
                }
            }
        });
        JifenUtil.requestJifen(that, new JifenUtil.OnGetJifenListener() {
            @Override
            public void onGetJi(LoginData data) {
                // The callback's data argument is not used. The balance is read from AppConfig's
                // login account and formatted by MoneyUtil.
                availableMoneyText.setText("可提现余额 ￥"+ MoneyUtil.formatMoney(AppConfig.getLoginAccount().getAvailable_money()));
            }
        },false);
        findViewById(R.id.confimBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank input is ignored without a message. Any other text must be parseable as
                // a float, or a message asks for an amount.
                if(!TextUtils.isEmpty(inputMoney.getText().toString().trim())){
                    // Converts yuan to cents, rounded to the nearest cent: 12.34 becomes 1234.
                    int money;
                    try {
                        // Float.parseFloat trims surrounding whitespace itself, so the untrimmed
                        // text parses the same as the trimmed text checked above. Math.round
                        // returns an int for a float argument.
                        money=Math.round(Float.parseFloat(inputMoney.getText().toString())*100);
                    } catch (NumberFormatException e) {
                        showMessage("请输入正确的提现金额");
                        return;
                    }
                    VipHttpManager.getInstance().withdraw(money, new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object response, boolean isCache) {
                            BaseEntity baseEntity=(BaseEntity) response;
                            // Any status other than 1 shows the server's message and keeps the
                            // input for another try. Status 1 hands RESULT_OK back to the caller
                            // and closes the screen.
                            if(baseEntity.getS()!=1){
                                showMessage(baseEntity.getErr_str());
                            }else{
                                showMessage("提现成功");
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    });

                }
            }
        });
        //全部提现
        findViewById(R.id.allWithDrawBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the full available balance as formatted by MoneyUtil.
                // Nothing is sent until the confirm button is pressed.
                inputMoney.setText(MoneyUtil.formatMoney(AppConfig.getLoginAccount().getAvailable_money()));
            }
        });
        // Selects page 0 and its tab styling before any click or swipe happens.
        changeState(0);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any view other than the two tab layouts falls through the switch with no effect.
                switch (v.getId()) {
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
     * 切换当前状态
     *
     * @param position
     */
    private void changeState(int position) {
        viewPager.setCurrentItem(position);
        // Both tabs are reset to the plain colour and a hidden underline before the chosen one is
        // highlighted. Positions 0 and 1 each leave exactly one tab marked, and any other position
        // leaves none.
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        title1.setTextColor(getResources().getColor(R.color.text_deep_content));
        title2.setTextColor(getResources().getColor(R.color.text_deep_content));
        switch (position) {
            case 0:
                line1.setVisibility(View.VISIBLE);
                title1.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
            case 1:
                line2.setVisibility(View.VISIBLE);
                title2.setTextColor(getResources().getColor(R.color.colorAccent));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both binding routes use request code 1365. Only an OK result that carries data marks the
        // account as bound and shows the change button again.
        if(requestCode==1365&&resultCode==RESULT_OK){
            if(data!=null){
                inputAlipay.setText("已绑定");
                changeBtn.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Serves the prebuilt fragment instances from listFragments; getItem is only called when the
     * FragmentManager does not already hold the page, and a page it holds replaces the list's.
     */
    private class WalletPagerAdapter extends FragmentPagerAdapter {

        public WalletPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
            // Titles are empty; the tab labels are title1 and title2 in the activity layout.
            return "";
        }

        @Override
        public int getCount() {
            // Two pages, matching the two entries that initView adds.
            return listFragments.size();
        }
    }
}
