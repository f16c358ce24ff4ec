/*
 * Shows the points page of the home screen: a header sized to the status bar, a points balance
 * with an optional expiry line, and buttons that open the exchange, invite, points-list and store
 * screens. initView binds every view and listener once and then calls initUserView. The same
 * refresh runs again on onResume, whenever the fragment becomes the visible menu page, and on each
 * LoginEventMessage. initUserView hands a logged-in user to requestMoney(false), or resets the
 * balance to 0 and hides the expiry line. Pull-to-refresh calls requestMoney(true) instead.
 */
package com.lorvinex.taogg.home;

import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.core.activities.ExchangeActivity;
import com.lorvinex.taogg.core.activities.RiverActivity;
import com.lorvinex.taogg.entity.event.LoginEventMessage;
import com.lorvinex.taogg.invite.InviteActivity;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.TimeUtils;
import com.lorvinex.taogg.utils.UserHelper;
import com.lorvinex.taogg.widget.ReferLayout;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;

public class JifenFragment extends BaseMainFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_jifen;
    }

    public static JifenFragment newInstance() {
        return new JifenFragment();
    }

    /**
     * These view references are filled by initView and stay null until it runs, which is why the
     * refresh code checks jifenText and timeText before using them.
     */
    View rechageJfBtn;
    ReferLayout referLayout;
    View statusBar;
    View inviteBtn;
    View hearLayout;
    View jifenListBtn;
    TextView jifenText;
    TextView timeText;

    @Override
    protected void initialize() {

    }

    @Override
    protected void initView() {
        rechageJfBtn = findViewById(R.id.rechageJfBtn);
        referLayout = (ReferLayout) findViewById(R.id.referLayout);
        statusBar = findViewById(R.id.status_bar_bg);
        inviteBtn = findViewById(R.id.inviteBtn);
        hearLayout = findViewById(R.id.hearLayout);
        jifenListBtn = findViewById(R.id.jifenListBtn);
        jifenText = (TextView) findViewById(R.id.jifenText);
        timeText = (TextView) findViewById(R.id.timeText);
        // The status bar spacer takes the exact status bar height, so the header starts below it.
        int height = AppUtils.getStatusBarHeight(baseActivity);
        statusBar.getLayoutParams().height = height;
        rechageJfBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHelper.isLogin(baseActivity, true))
                    startActivity(new Intent(getContext(), ExchangeActivity.class));
            }
        });
        findViewById(R.id.goAppStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reward call is sent before leaving for the app market, so it goes out on
                // every tap whether or not a rating is left.
                UserHttpManager.getInstance().addFiveStarReward(baseActivity);
                AppUtils.gotoAppMarket(baseActivity);


            }
        });
        findViewById(R.id.goShareBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cast requires the host activity to be MainActivity. This button and
                // goBuyShop both just switch to the store tab by clicking it.
                MainActivity mainActivity = (MainActivity) baseActivity;
                mainActivity.mStoreTab.performClick();
            }
        });
        findViewById(R.id.goBuyShop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) baseActivity;
                mainActivity.mStoreTab.performClick();
            }
        });
        jifenListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.goTargetActivity(RiverActivity.class);
            }
        });
        inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHelper.isLogin(baseActivity, true)) {
                    baseActivity.goTargetActivity(InviteActivity.class);
                }
            }
        });
        // An is_hidden_invite value of 1 removes the invite button from the layout; any other
        // value, such as 0, shows it.
        inviteBtn.setVisibility(AppConfig.getDynamicConfig().getIs_hidden_invite() == 1 ? View.GONE : View.VISIBLE);

        referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));
        referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
            @Override
            public void onRefresh() {
                requestMoney(true);
            }
        });
        initUserView();
    }

    @Subscribe
    public void onEvent(LoginEventMessage loginEventMessage){
        initUserView();
    }

    /**
     * Shows the expiry date only when both the amount and the timestamp are positive, e.g. money
     * 50 with a millisecond time is formatted as yyyy-MM-dd. A zero in either one hides the line
     * but keeps its space (INVISIBLE).
     */
    private void setLimitTime(long time, int money) {

        if (timeText != null) {
            if (money > 0 && time > 0) {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText("有效期至：" + TimeUtils.formatDate(new Date(time), "yyyy-MM-dd"));
            } else {
                timeText.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initUserView() {
        try{
            if (UserHelper.isLogin(baseActivity,false)) {
                requestMoney(false);
            } else {
                // These views are null if this runs before initView, for example from an early
                // setMenuVisibility call.
                if (jifenText != null && timeText != null) {
                    jifenText.setText(String.valueOf(0));
                    timeText.setVisibility(View.INVISIBLE);
                }
            }
        }catch (Exception e){

        }

    }

    private void requestMoney(boolean isMustRequest) {
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Refreshes each time the fragment becomes the visible page, not only when it is first
        // shown.
        if (menuVisible) {
            initUserView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initUserView();
    }
}
