/*
 * Binds a phone number to the account in two steps: the code button requests an SMS code and keeps
 * the returned token, then the bind button sends the phone, the code and that token. The phone
 * sent at bind time is the one the code was requested for, held in mPhone, not whatever the field
 * holds later. A 60-second CountDownTimer locks the code button between requests and is cancelled
 * in onDestroy.
 */
package com.lorvinex.taogg.core.activities;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.BaseEntity;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.entity.CodeData;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.UserHelper;

/**
 * 绑定手机号: SMS code (user/send) then user/bindPhone. On success the stored account gets the phone
 * and the screen finishes with RESULT_OK.
 */
public class BindPhoneActivity extends BaseTitleActivity {

    EditText inputPhone;
    EditText inputCode;
    TextView getCodeBtn;
    /**
     * Set in requestCode before the request is made, so it holds the last number a code was asked
     * for even if that request is refused.
     */
    String mPhone;
    /**
     * Empty until a code request succeeds; the bind button refuses to run until it is set.
     */
    String mToken;
    CountDownTimer mTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("绑定手机号");
        inputPhone = findViewById(R.id.inputPhone);
        inputCode = findViewById(R.id.inputCode);
        getCodeBtn = findViewById(R.id.getCodeBtn);
        getCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = inputPhone.getText().toString().trim();
                // Only the length is checked: fewer than 11 characters after trimming is refused,
                // and 11 or more goes through.
                if (phone.length() < 11) {
                    showMsg("请输入正确手机号");
                    return;
                }
                requestCode(phone);
            }
        });
        findViewById(R.id.bindBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = inputCode.getText().toString().trim();
                if (AppUtils.isEmpty(mToken)) {
                    showMsg("请获取验证码");
                } else if (AppUtils.isEmpty(code)) {
                    showMsg("请输入验证码");
                } else {
                    requestBind(code);
                }
            }
        });
    }

    private void requestCode(String phone) {
        mPhone = phone;
        UserHttpManager.getInstance().sendCode(phone, "", new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                CodeData codeData = (CodeData) response;
                // Any s other than 1 is a refusal: its err_str is shown, the token is left
                // unchanged and no countdown starts.
                if (codeData.getS() != 1) {
                    showMsg(codeData.getErr_str());
                    return;
                }
                mToken = codeData.getD().getToken();
                startTimer();
            }
        });
    }

    private void requestBind(String code) {
        UserHttpManager.getInstance().bindPhone(mPhone, code, mToken, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                BaseEntity entity = (BaseEntity) response;
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                    return;
                }
                UserInfo userInfo = AppConfig.getLoginAccount();
                if (userInfo == null || userInfo.getId() <= 0) {
                    // a visitor (after an unregistered Taobao sign-in): the session now belongs to the
                    // phone's account, which is stored as the logged-in user
                    UserHttpManager.getInstance().userCenter(new AbstractHttpRepsonse() {
                        @Override
                        public void onSucces(Object response, boolean isCache) {
                            LoginData loginData = (LoginData) response;
                            if (loginData.getS() == 1) {
                                UserHelper.saveLoginUserData(loginData.getD().getUserinfo(), AppConfig.getSessionKey());
                            }
                            // bound() runs whether or not the center call succeeds, so the screen
                            // finishes either way.
                            bound();
                        }
                    });
                    return;
                }
                // A registered user keeps the stored record and only gains the phone, which is
                // saved back so later reads of the login account see it.
                userInfo.setPhone(mPhone);
                AppConfig.setLoginAccount(userInfo);
                bound();
            }
        });
    }

    private void bound() {
        showMsg("绑定成功");
        setResult(RESULT_OK);
        finish();
    }

    private void startTimer() {
        // A running timer is cancelled first so two countdowns never write to the button at once.
        if (mTimer != null) {
            mTimer.cancel();
        }
        getCodeBtn.setEnabled(false);
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining time, so 59 400 ms left shows as
                // "59s后重发".
                getCodeBtn.setText(millisUntilFinished / 1000 + "s后重发");
            }

            @Override
            public void onFinish() {
                getCodeBtn.setEnabled(true);
                getCodeBtn.setText("获取验证码");
                mTimer = null;
            }
        };
        mTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the button after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }
}
