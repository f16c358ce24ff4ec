/*
 * Signs a user in by phone number and SMS code, through the loginByTaoBao path, or through WeChat,
 * and on success records analytics and moves on. The phone path has two steps: requestGetCode
 * stores the server's token in mToken and starts a 60-second resend countdown, and then
 * requestLogin sends mPhone, the typed code and that token. The WeChat path starts in wxLogin,
 * resumes when onEvent receives the auth code over EventBus, and may finish in onActivityResult
 * under REQUEST_WX_LOGIN_CODE; the other third-party path may likewise finish there under
 * REQUEST_BIND_PHONE_CODE. Every success path calls sendUmEvent and sets RESULT_OK.
 */
package com.lorvinex.taogg.core.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.BaseEntity;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.MainActivity;
import com.lorvinex.taogg.entity.CodeData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.entity.event.WxAuthEventMessage;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.UserHelper;
import com.lorvinex.taogg.widget.SimpleClickableSpan;
import com.lorvinex.taogg.widget.SimpleTextChangedListener;
import com.lorvinex.taogg.widget.bottom.ShareMenu;
import com.lorvinex.taogg.widget.dialog.TextDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** 登入
 */
public class LoginActivity extends BaseActivity {

    /**
     * Request codes passed to UserHelper's loginByTaoBao and loginByWx; onActivityResult matches
     * results against them and acts only on RESULT_OK.
     */
    public static final int REQUEST_BIND_PHONE_CODE = 0x444;
    public static final int REQUEST_WX_LOGIN_CODE = 0x2654;

    private EditText mInputPhoneView;
    private EditText mInputCodeView;
    private TextView mGetCodeBtn;
    private View mLoginBtn;
    private TextView mAgreementView;
    private View mClearnPhoneBtn;
    private View mClearnCodeBtn;
    /**
     * Non-null only while the resend countdown runs; the phone listener checks it, so typing
     * cannot re-enable the get-code button mid-countdown.
     */
    private CountDownTimer mTimer;
    /**
     * The number the last code was requested for; requestLogin sends this rather than the field's
     * current text, so edits made after requesting a code are not used.
     */
    private String mPhone;
    /**
     * Server token from a successful sendCode reply; it stays null until then, and the login
     * button checks it before anything else.
     */
    private String mToken = null;
    private View tbLoginBtn,wxLoginBtn1;
    /** Set while this screen waits for WeChat's answer to its own request (other screens ask WeChat too). */
    private boolean isWaitWx;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    protected void initView() {
        setLightStatusBar();
        EventBus.getDefault().register(this);
        hideStatusBarView();
        mInputPhoneView = (EditText) findViewById(R.id.et_phone_num);
        mInputCodeView = (EditText) findViewById(R.id.et_code);
        mGetCodeBtn = (TextView) findViewById(R.id.btn_get_code);
        mLoginBtn = findViewById(R.id.btn_login);
        mAgreementView = (TextView) findViewById(R.id.tv_user_agreement);
        mClearnPhoneBtn = findViewById(R.id.btn_clearn_phone);
        mClearnCodeBtn = findViewById(R.id.btn_clearn_code);
        tbLoginBtn = findViewById(R.id.tbLoginBtn);
        wxLoginBtn1 = findViewById(R.id.wxLoginBtn1);

        mInputPhoneView.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Get-code is enabled from 11 characters on and only when no countdown is running,
                // e.g. 11 digits with mTimer null enable it, while 10 digits or a live timer do
                // not.
                mGetCodeBtn.setEnabled(s.length() >= 11 && mTimer == null);
                mClearnPhoneBtn.setVisibility(AppUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        mInputCodeView.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Login needs at least 4 characters of code; the click handler still checks mToken
                // separately.
                mLoginBtn.setEnabled(s.length() >= 4);
                mClearnCodeBtn.setVisibility(AppUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            }
        });

        findViewById(R.id.btn_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tbLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Success here finishes back to the caller, unlike the phone and WeChat paths,
                // which open MainActivity; a null user is ignored without any message.
                UserHelper.loginByTaoBao(that, REQUEST_BIND_PHONE_CODE, new UserHelper.OnLoginListener() {
                    @Override
                    public void onLogin(UserInfo userInfo) {
                        if (userInfo != null) {
                            sendUmEvent(userInfo);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        showMsg(msg);
                    }
                });
            }
        });
        mClearnPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputPhoneView.setText("");
            }
        });
        mClearnCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputCodeView.setText("");
            }
        });
        // Clearing both fields fires the listeners above with empty text, so both action buttons
        // start disabled and both clear buttons start hidden.
        mInputPhoneView.setText("");
        mInputCodeView.setText("");

        setAgreement();
        mGetCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mInputPhoneView.getText().toString();
                if (AppUtils.isEmpty(phone)) {
                    showMessage("请输入手机号");
                } else if (phone.length() < 11) {
                    showMessage("请输入正确手机号");
                } else {
                    requestGetCode(phone);
                }
            }
        });
        mLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mInputCodeView.getText().toString();
                // The token check comes first, so a code typed before any successful code request
                // gives a prompt to fetch a code instead of a login attempt.
                if (AppUtils.isEmpty(mToken)) {
                    showMessage("请获取验证码");
                    return;
                }
                if (AppUtils.isEmpty(code)) {
                    showMessage("请输入验证码");
                } else {
                    requestLogin(code);
                }
            }
        });
        wxLoginBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxLogin();
            }
        });

    }

    private void wxLogin() {
        // The WeChat package must be installed; otherwise a message is shown and no request is
        // sent.
        if(!ShareMenu.isInstalled(that,"com.tencent.mm")){
            showMsg("您没有安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_fth";//微信返回值
        // The flag is raised before sendReq so that the answer, delivered later through onEvent,
        // is accepted.
        isWaitWx = true;
        TaoggApp.iwxapi.sendReq(req);//发起登陆请求
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cancelling stops onTick and onFinish from updating the views of a destroyed activity.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    private void setPhoneNum(String phone) {
        mInputPhoneView.setText(phone);
        if (!AppUtils.isEmpty(phone)) {
            mInputPhoneView.setSelection(phone.length());
        }
    }

    private void startTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The countdown runs 60 * 1000 ms in 1000 ms ticks; onTick shows the whole seconds left by
        // integer division, e.g. 42,600 ms shows 42s后重发.
        mTimer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                mGetCodeBtn.setText(millisUntilFinished / 1000 + "s后重发");
            }

            @Override
            public void onFinish() {
                // At the end the button re-enables only if the phone field still holds 11 or more
                // characters, and mTimer is cleared so the text listener can enable it again.
                mGetCodeBtn.setEnabled(mInputPhoneView.getText().length() >= 11);
                mGetCodeBtn.setText("获取验证码");
                mTimer = null;
            }
        };
        mTimer.start();
        mGetCodeBtn.setEnabled(false);
        mGetCodeBtn.setText(60 + "s");
    }

    private void setAgreement() {
        String agreement = "登录即表示同意《淘个个用户注册协议》，《隐私政策》";
        SpannableString spanString = new SpannableString(agreement);
        int color = ContextCompat.getColor(getApplicationContext(), R.color.text_deep_content);
        SimpleClickableSpan clickableSpan = new SimpleClickableSpan(color, false, new SimpleClickableSpan.OnClickListener() {
            @Override
            public void onClick(View widget) {
                startActivity(
                        new Intent(widget.getContext(), AgreementActivity.class)
                                .putExtra(AgreementActivity.EXTRA_SOURCE, new AgreementActivity.Source(2, "淘个个用户注册协议", "http://www.shopapp.example/static/reg.html"))
                );
            }
        });
        // One span runs from the first 《 to the end of the text, so tapping either title opens the
        // same AgreementActivity source; LinkMovementMethod is what lets the TextView deliver
        // those taps to the span.
        spanString.setSpan(clickableSpan, agreement.indexOf("《"), agreement.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mAgreementView.setText(spanString);
        mAgreementView.setMovementMethod(new LinkMovementMethod());
    }

    private void requestGetCode(String phone) {
        mPhone = phone;
        UserHttpManager.getInstance().sendCode(mPhone, "", new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                CodeData codeData = (CodeData) response;
                // Only s == 1 counts as success; any other value shows the server's error and
                // leaves mToken and the countdown unchanged.
                if (codeData.getS() != 1) {
                    showMsg(codeData.getErr_str());
                    return;
                }
                mToken = codeData.getD().getToken();
                startTimer();
            }

        });
    }

    private void requestLogin(String code) {
        UserHelper.login(mPhone, code, mToken, new UserHelper.OnLoginListener() {
            @Override
            public void onLogin(UserInfo userInfo) {
                sendUmEvent(userInfo);
                setResult(RESULT_OK);
                goTargetActivity(MainActivity.class);
            }

            @Override
            public void onFail(String msg) {
                showMessage(msg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly: it asks for confirmation, confirming calls
        // finish(), and the cancel handler is empty.
        new TextDialog.Builder(that)
                .setMessage("您将退出程序？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .create()
                .show();
    }

    @Subscribe
    public void onEvent(WxAuthEventMessage wxAuthEventMessage) {
        // A WeChat auth result this screen did not ask for is ignored; clearing the flag first
        // means a repeated message is dropped too.
        if (!isWaitWx) {
            return;
        }
        isWaitWx = false;
        // An empty code ends the flow silently, with no message and no login attempt.
        if (!TextUtils.isEmpty(wxAuthEventMessage.code)) {
            RootFile.wirteCacheFiles("wxLog.txt","LoginActivity onEvent",false);
            UserHelper.loginByWx(that, wxAuthEventMessage.code,
                    REQUEST_WX_LOGIN_CODE, new UserHelper.OnLoginListener() {
                        @Override
                        public void onLogin(UserInfo userInfo) {
                            if (null != userInfo) {
                                sendUmEvent(userInfo);
                                setResult(RESULT_OK);
                                goTargetActivity(MainActivity.class);
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            showMessage(msg);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BIND_PHONE_CODE && resultCode == RESULT_OK) {
            // The AlibcLogin session's userid is reported to the server; on s == 1 it is parsed as
            // a long into the stored account's tb_uid, so a non-numeric userid would throw
            // NumberFormatException there.
            Session session = AlibcLogin.getInstance().getSession();
            UserHttpManager.getInstance().addTaobaoAuth(session.userid, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    BaseEntity baseEntity = (BaseEntity) response;
                    if (baseEntity.getS() != 1) {
                        showMsg(baseEntity.getErr_str());
                    } else {
                        UserInfo userInfo = AppConfig.getLoginAccount();
                        userInfo.setTb_uid(Long.parseLong(session.userid));
                        AppConfig.setLoginAccount(userInfo);
                        sendUmEvent(userInfo);
                        setResult(RESULT_OK);
                        goTargetActivity(MainActivity.class);
                    }
                }
            });
        } else if (requestCode == REQUEST_WX_LOGIN_CODE && resultCode == RESULT_OK) {
            // The WeChat result carries its value under the token extra, which is sent to
            // addWeixinAuth; on success the stored account is used unchanged.
            String authCode = data.getStringExtra("token");
            UserHttpManager.getInstance().addWeixinAuth(authCode, new AbstractHttpRepsonse() {
                @Override
                public void onSucces(Object response, boolean isCache) {
                    BaseEntity baseEntity = (BaseEntity) response;
                    if (baseEntity.getS() != 1) {
                        showMsg(baseEntity.getErr_str());
                    } else {
                        UserInfo userInfo = AppConfig.getLoginAccount();
                        sendUmEvent(userInfo);
                        setResult(RESULT_OK);
                        goTargetActivity(MainActivity.class);
                    }
                }
            });
        }
    }

    /**
     * Both the __register and __login analytics events are sent on every successful sign-in, each
     * with the user id as a string; the context comes from UMSLEnvelopeBuild.mContext rather than
     * from this activity.
     */
    private void sendUmEvent(UserInfo userInfo){
        debugError("userInfo = "+userInfo.toString());
        Map<String, String> regMap = new HashMap<>();
        regMap.put("userid", "" + userInfo.getId());
        MobclickAgent.onEvent(UMSLEnvelopeBuild.mContext, "__register", regMap);

        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("userid", "" + userInfo.getId());
        MobclickAgent.onEvent(UMSLEnvelopeBuild.mContext, "__login", loginMap);
    }

}
