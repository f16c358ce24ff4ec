/*
 * Redeems a card code. The button sends the trimmed code to the exchange request. On success it
 * clears the field, sets flags through UserFragment and JifenUtil, and starts a user refresh that
 * copies the membership fields into the stored account. It also shows a confirmation dialog whose
 * button finishes the screen, and the dialog appears at once, without waiting for the refresh.
 */
package com.lorvinex.taogg.core.activities;

import android.view.View;
import android.widget.EditText;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.detail.ExchangeDialog;
import com.lorvinex.taogg.entity.ExchangeData;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.home.JifenUtil;
import com.lorvinex.taogg.home.UserFragment;

/**
 * 充值: exchanges a card code (integral/exchange). A refusal shows the server's message; success
 * refreshes the stored user from user/center and confirms in an ExchangeDialog.
 */
public class ExchangeActivity extends BaseTitleActivity {

    EditText inputCard;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_exchange;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("充值");
        inputCard = findViewById(R.id.inputCard);
        findViewById(R.id.exchangeBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String card = inputCard.getText().toString().trim();
                // Only an empty code is caught here; any other check is left to the server's
                // reply.
                if (card.length() == 0) {
                    showMsg("请输入卡密");
                    return;
                }
                exchange(card);
            }
        });
    }

    private void exchange(String card) {
        UserHttpManager.getInstance().exchange(card, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                ExchangeData data = (ExchangeData) response;
                if (data.getS() != 1) {
                    showMsg(data.getErr_str());
                    return;
                }
                // With the field cleared, another tap stops at the empty check instead of
                // resending the same code.
                inputCard.setText("");
                UserFragment.setExchangeVip(true);
                JifenUtil.saveIsFavChange();
                JifenUtil.requestJifen(that, new JifenUtil.OnGetJifenListener() {
                    @Override
                    public void onGetJi(LoginData loginData) {
                        // requestJifen copies the balance; the membership fields are copied here.
                        UserInfo fresh = loginData.getD().getUserinfo();
                        UserInfo user = AppConfig.getLoginAccount();
                        // Only these three fields are taken from the fresh copy; everything else
                        // in the stored account is kept as it was.
                        user.setHas_exchanged(fresh.getHas_exchanged());
                        user.setVip_level(fresh.getVip_level());
                        user.setVip_expire(fresh.getVip_expire());
                        AppConfig.setLoginAccount(user);
                    }
                }, true);
                // The dialog's button listener calls finish(), so the screen closes when the user
                // confirms.
                new ExchangeDialog.Builder(that).setTitle("兑换成功").setMessage("卡密已兑换成功")
                        .setButtonText("确定").setIsCanBack(false).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create().show();
            }
        });
    }
}
