/*
 * Shows the user's voucher balance and its expiry date, with buttons that open exchange, the app
 * market, the coupon store tab, a record list and invites. The balance is refreshed through
 * initUserView from initView, on every onResume and on each LoginEventMessage. initUserView shows
 * 0 when logged out and otherwise asks JifenUtil, whose callback fills the amount and expiry.
 * Pull-to-refresh asks again with isMustRequest set to true.
 */
package com.lorvinex.taogg.home;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.ExchangeActivity;
import com.lorvinex.taogg.core.activities.RiverActivity;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.entity.event.LoginEventMessage;
import com.lorvinex.taogg.invite.InviteActivity;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.MoneyUtil;
import com.lorvinex.taogg.utils.TimeUtils;
import com.lorvinex.taogg.utils.UserHelper;
import com.lorvinex.taogg.widget.ReferLayout;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class QuanActivity extends BaseTitleActivity {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_jifen;
    }

    View rechageJfBtn;
    ReferLayout referLayout;
    View inviteBtn;
    View hearLayout;
    View jifenListBtn;
    TextView jifenText;
    TextView timeText;

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("抵用券");
        rechageJfBtn = findViewById(R.id.rechageJfBtn);
        referLayout = findViewById(R.id.referLayout);
        inviteBtn = findViewById(R.id.inviteBtn);
        hearLayout = findViewById(R.id.hearLayout);
        jifenListBtn = findViewById(R.id.jifenListBtn);
        jifenText = findViewById(R.id.jifenText);
        timeText = findViewById(R.id.timeText);

        rechageJfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The exchange screen opens only when UserHelper.isLogin returns true.
                if (UserHelper.isLogin(that, true)) startActivity(new Intent(that, ExchangeActivity.class));
            }
        });

        findViewById(R.id.goAppStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the five-star reward request first, then opens the app market, without
                // waiting for the reward request to finish.
                UserHttpManager.getInstance().addFiveStarReward(that);
                AppUtils.gotoAppMarket(that);
            }
        });

        findViewById(R.id.goShareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This closes the screen and selects the coupon store tab in MainActivity;
                // goBuyShop does exactly the same.
                finish();
                MainActivity.setMenuId(R.id.tab_coupon_store);
            }
        });

        findViewById(R.id.goBuyShop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                MainActivity.setMenuId(R.id.tab_coupon_store);
            }
        });

        jifenListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                that.goTargetActivity(RiverActivity.class);
            }
        });

        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserHelper.isLogin(that, true)) that.goTargetActivity(InviteActivity.class);
            }
        });
        // The invite button is hidden when the dynamic config's is_hidden_invite flag is 1.
        inviteBtn.setVisibility(AppConfig.getDynamicConfig().getIs_hidden_invite() == 1 ? View.GONE : View.VISIBLE);

        referLayout.setColorSchemeColors(ContextCompat.getColor(that, R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                requestMoney(true);
            }
        });
        initUserView();
    }


    @Subscribe
    public void onEvent(LoginEventMessage loginEventMessage) {
        initUserView();
    }

    /**
     * time is in milliseconds. The date shows only when both the amount and the time are positive;
     * otherwise INVISIBLE hides the text but keeps its space.
     */
    private void setLimitTime(long time, int money) {
        if (timeText == null) return;
        if (money > 0 && time > 0) {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText("有效期至：" + TimeUtils.formatDate(new Date(time), "yyyy-MM-dd"));
        } else {
            timeText.setVisibility(View.INVISIBLE);
        }
    }

    private void initUserView() {
        // Any exception here is caught and ignored, leaving the views as they were.
        try {
            if (UserHelper.isLogin(that, false)) {
                requestMoney(false);
            } else if (jifenText != null && timeText != null) {
                jifenText.setText(String.valueOf(0));
                timeText.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * isMustRequest is false for initView, onResume and login events, and true for
     * pull-to-refresh. The callback stops the refresh spinner and shows the formatted amount and
     * its expiry.
     */
    private void requestMoney(boolean isMustRequest) {
        JifenUtil.requestJifen(that, new JifenUtil.OnGetJifenListener() {
            @Override
            public void onGetJi(LoginData loginData) {
                referLayout.setRefreshing(false);
                UserInfo userInfo = loginData.getD().getUserinfo();
                jifenText.setText(MoneyUtil.formatMoney(userInfo.getAmount()));
                // expire_at is scaled from seconds to milliseconds, and the long literal 1000L
                // makes the product a long before any overflow.
                setLimitTime(userInfo.getExpire_at() * 1000L, userInfo.getAmount());
            }
        }, isMustRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        initUserView();
    }
}
