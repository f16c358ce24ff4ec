/*
 * Edits the logged-in user's profile and linked accounts, and each change is written into the
 * stored account only after the server accepts it. Text fields are saved from the toolbar menu,
 * while a new avatar goes through the picker, Tiny compression and OSS upload, then updateInfo
 * with only the uploaded URL. WeChat binding is a round trip: a SendAuth request goes out, its
 * code comes back as a WxAuthEventMessage on EventBus and is sent to bindWeixin. Alipay
 * authorisation chains getAlipayAuthinfo, the blocking AuthTask on a worker thread and then
 * alipayAuth, after which the user is refreshed and the rows are redrawn.
 */
package com.lorvinex.taogg.core.activities;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.BaseEntity;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.entity.AliPayAuthInfoData;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.entity.WxLoginData;
import com.lorvinex.taogg.entity.event.BindAlipayEventMessage;
import com.lorvinex.taogg.entity.event.WxAuthEventMessage;
import com.lorvinex.taogg.home.JifenUtil;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.OssUploadFile;
import com.lorvinex.taogg.widget.AppToolBar;
import com.lorvinex.taogg.widget.bottom.ShareMenu;
import com.lorvinex.taogg.widget.dialog.SelectImageDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zxy.tiny.Tiny;
import com.zxy.tiny.callback.FileCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 个人资料: nickname, signature and avatar (user/updateInfo; the avatar is picked, compressed and
 * uploaded to OSS first), WeChat binding (user/bindWeixin) and Alipay authorisation
 * (user/getAlipayAuthinfo, the Alipay client, user/alipayAuth). EXTRA_BIND_ALIPAY starts the
 * Alipay authorisation at once and finishes with RESULT_OK when it succeeds; EXTRA_SHOW_WX = 1
 * shows the WeChat row.
 */
public class MyBasicActivity extends BaseTitleActivity {

    public static final String EXTRA_BIND_ALIPAY = "extraBindAlipay";
    public static final String EXTRA_SHOW_WX = "extraShowWx";

    ImageView avatarImage;
    EditText inputNickname;
    EditText inputSign;
    TextView wxText;
    TextView alipayText;
    /**
     * Read once from EXTRA_BIND_ALIPAY; it decides both the immediate authorisation at the end of
     * initView and the finish after alipayAuth succeeds.
     */
    boolean isBindAlipay;
    /**
     * Set while this screen waits for WeChat, so an authorisation asked for elsewhere is ignored.
     */
    boolean isWaitWx;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_basic;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("个人资料");
        // Registration here is paired with the unregister in onDestroy; without it onEvent would
        // never receive the WeChat reply.
        EventBus.getDefault().register(this);
        isBindAlipay = getIntent().getBooleanExtra(EXTRA_BIND_ALIPAY, false);
        avatarImage = findViewById(R.id.avatarImage);
        inputNickname = findViewById(R.id.inputNickname);
        inputSign = findViewById(R.id.inputSign);
        wxText = findViewById(R.id.wxText);
        alipayText = findViewById(R.id.alipayText);
        // The row is shown only when EXTRA_SHOW_WX is exactly 1; a missing extra defaults to 0 and
        // hides it.
        findViewById(R.id.wxLayout).setVisibility(getIntent().getIntExtra(EXTRA_SHOW_WX, 0) == 1 ? View.VISIBLE : View.GONE);
        initUserView();

        setActionRightMenu(new AppToolBar.ActionMenuItem(1, "保存", getResources().getColor(R.color.text_content_color)),
                new AppToolBar.ActionMenuOnClickListener() {
                    @Override
                    public void onItemClick(AppToolBar.ActionMenuItem actionMenuItem) {
                        String nickname = inputNickname.getText().toString().trim();
                        if (nickname.length() == 0) {
                            showMsg("请输入昵称");
                            return;
                        }
                        // Avatar is passed as null so this save leaves the avatar alone; the
                        // trimmed signature goes as typed, and an empty one is not copied into the
                        // stored account.
                        updateInfo(nickname, null, inputSign.getText().toString().trim());
                    }
                });
        findViewById(R.id.avatarLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectImageDialog.create(new SelectImageDialog.Callback() {
                    @Override
                    public void onCall(List<String> pathList) {
                        // Only the first picked path is uploaded, and the dialog is asked to crop
                        // it first.
                        uploadAvatar(pathList.get(0));
                    }
                }).setNeedCrop(true).show(getSupportFragmentManager(), "selectImage");
            }
        });
        findViewById(R.id.wxLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already-bound accounts ignore the tap, and a missing WeChat app is reported
                // instead of sending a request.
                if (AppConfig.getLoginAccount().getIs_bind_wx() == 1) {
                    return;
                }
                if (!ShareMenu.isInstalled(that, "com.tencent.mm")) {
                    showMsg("您没有安装微信");
                    return;
                }
                // The flag must be set before sendReq so that the reply arriving through onEvent
                // is accepted.
                isWaitWx = true;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_fth";
                TaoggApp.iwxapi.sendReq(req);
            }
        });
        findViewById(R.id.alipayLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAlipayAuth();
            }
        });
        if (isBindAlipay) {
            requestAlipayAuth();
        }
    }

    private void initUserView() {
        UserInfo userInfo = AppConfig.getLoginAccount();
        // With no stored account the fields keep their layout defaults.
        if (userInfo == null) {
            return;
        }
        setAvatar(userInfo.getAvatar());
        inputNickname.setText(userInfo.getNickname());
        inputSign.setText(userInfo.getSign());
        wxText.setText(userInfo.getIs_bind_wx() == 1 ? "已绑定" : "未绑定");
        alipayText.setText(TextUtils.isEmpty(userInfo.getAlipay_account()) ? "未授权" : userInfo.getAlipay_account());
    }

    private void setAvatar(String url) {
        // An empty URL leaves whatever image the view already shows.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().loadImage(that, avatarImage,
                GlideImageConfig.builder().imageView(avatarImage).url(url).build());
    }

    /**
     * Saves the non-empty fields and copies them into the stored account on success.
     */
    private void updateInfo(final String nickname, final String avatar, final String sign) {
        UserHttpManager.getInstance().updateInfo(nickname, avatar, sign, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                BaseEntity entity = (BaseEntity) response;
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                    return;
                }
                UserInfo userInfo = AppConfig.getLoginAccount();
                // Each field is copied only when non-empty because callers pass null for the parts
                // they do not change; the avatar save sends null nickname and sign, so those stay
                // as stored.
                if (!TextUtils.isEmpty(nickname)) {
                    userInfo.setNickname(nickname);
                }
                if (!TextUtils.isEmpty(avatar)) {
                    userInfo.setAvatar(avatar);
                    setAvatar(avatar);
                }
                if (!TextUtils.isEmpty(sign)) {
                    userInfo.setSign(sign);
                }
                AppConfig.setLoginAccount(userInfo);
                showMsg("保存成功");
            }
        });
    }

    private void uploadAvatar(String path) {
        // The progress bar stays up through compression and upload; both failure paths and the
        // success path hide it.
        showLoadingProgressBar();
        Tiny.getInstance().source(new File(path)).asFile().compress(new FileCallback() {
            @Override
            public void callback(boolean isSuccess, String outfile, Throwable t) {
                if (!isSuccess) {
                    hideLoadingProgressBar();
                    showMsg("图片处理失败");
                    return;
                }
                OssUploadFile.getInstance().uploadImage(outfile, new OssUploadFile.OnUploadFileListener() {
                    @Override
                    public void onUploadComplete(final String upFileUrl) {
                        // The OSS client calls back on its own thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingProgressBar();
                                // Only the avatar is sent, with nickname and sign null, so text
                                // typed but not yet saved is not sent by this call.
                                updateInfo(null, upFileUrl, null);
                            }
                        });
                    }

                    @Override
                    public void onUploadFailed() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoadingProgressBar();
                                showMsg("头像上传失败");
                            }
                        });
                    }
                });
            }
        });
    }

    @Subscribe
    public void onEvent(WxAuthEventMessage wxAuthEventMessage) {
        if (!isWaitWx || TextUtils.isEmpty(wxAuthEventMessage.code)) {
            return;
        }
        // The flag is cleared before the request, so a second event does not start a second bind.
        isWaitWx = false;
        UserHttpManager.getInstance().bindWeixin(wxAuthEventMessage.code, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                WxLoginData data = (WxLoginData) response;
                if (data.getS() != 1) {
                    showMsg(data.getErr_str());
                    return;
                }
                UserInfo userInfo = AppConfig.getLoginAccount();
                // Only the bind flag is changed locally, and the row text is set directly rather
                // than through initUserView.
                userInfo.setIs_bind_wx(1);
                AppConfig.setLoginAccount(userInfo);
                wxText.setText("已绑定");
                showMsg("绑定成功");
            }
        });
    }

    private void requestAlipayAuth() {
        UserHttpManager.getInstance().getAlipayAuthinfo(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                AliPayAuthInfoData data = (AliPayAuthInfoData) response;
                // A refusal, a missing d or an empty auth_url all end here with the server's
                // err_str.
                if (data.getS() != 1 || data.d == null || TextUtils.isEmpty(data.d.auth_url)) {
                    showMsg(data.getErr_str());
                    return;
                }
                // auth_url is passed to the Alipay client as the auth info string, and its
                // target_id is read from that same string later.
                authAlipay(data.d.auth_url);
            }
        });
    }

    /**
     * Runs the Alipay client's authorisation (it blocks, so off the main thread) and hands its
     * user_id, with the target_id of the auth info, to user/alipayAuth.
     */
    private void authAlipay(final String authInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new AuthTask(that).authV2(authInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result map's "result" entry is itself a query-style string, which
                        // getParam splits to find user_id.
                        String userId = getParam(result.get("result"), "user_id");
                        // Only resultStatus "9000" together with a non-empty user_id counts as
                        // success; anything else shows "授权失败".
                        if (!"9000".equals(result.get("resultStatus")) || TextUtils.isEmpty(userId)) {
                            showMsg("授权失败");
                            return;
                        }
                        alipayAuth(userId, getParam(authInfo, "target_id"));
                    }
                });
            }
        }).start();
    }

    /**
     * The value of key in a "a=1&b=2" string (or a URL's query), or null.
     */
    private static String getParam(String params, String key) {
        // Prefixing "?" makes the string parse as a URI query: "a=1&target_id=7" becomes
        // "?a=1&target_id=7", and getQueryParameter("target_id") returns "7"; a missing key gives
        // null.
        return Uri.parse("?" + params).getQueryParameter(key);
    }

    private void alipayAuth(String userId, String targetId) {
        UserHttpManager.getInstance().alipayAuth(userId, targetId, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                BaseEntity entity = (BaseEntity) response;
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                    return;
                }
                showMsg("授权成功");
                // The event tells other subscribers that Alipay is now authorised, and the result
                // is set before any finish so the caller receives RESULT_OK.
                EventBus.getDefault().post(new BindAlipayEventMessage(true));
                setResult(RESULT_OK, new Intent());
                // initUserView rereads the stored account once the refresh answers.
                JifenUtil.requestJifen(that, new JifenUtil.OnGetJifenListener() {
                    @Override
                    public void onGetJi(LoginData loginData) {
                        initUserView();
                    }
                }, true);
                // Success closes the screen only when it was opened for authorisation; otherwise
                // the profile stays open.
                if (isBindAlipay) {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
