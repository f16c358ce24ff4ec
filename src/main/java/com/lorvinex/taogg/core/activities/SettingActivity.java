/*
 * Runs the settings screen: clearing the cache files, opening AboutUsActivity, logging out behind
 * a confirm dialog, and deleting the account. Deletion goes from a confirm dialog to an SMS code
 * request, which keeps the token and reveals the code input. It then calls deleteAccount with the
 * typed code and that token, and on success logs out the same way as the logout button. Logout and
 * account deletion are shown only to a logged-in user.
 */
package com.lorvinex.taogg.core.activities;

import android.content.DialogInterface;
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
import com.lorvinex.taogg.entity.event.LoginEventMessage;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.UserHelper;
import com.lorvinex.taogg.widget.dialog.TextDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置: clear the cache, about us, log out, and delete the account with an SMS code.
 */
public class SettingActivity extends BaseTitleActivity {

    /**
     * Set when the cache is cleared; the next web page opened clears its web cache and resets it.
     */
    public static boolean isClearCache = false;

    View deleteCodeLayout;
    EditText inputCode;
    TextView codeTipText;
    /**
     * Token from the last successful deletion-code request, sent with the typed code; it stays
     * null if no request has succeeded.
     */
    String mToken;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        super.initView();
        setActionTitle("设置");
        deleteCodeLayout = findViewById(R.id.deleteCodeLayout);
        inputCode = findViewById(R.id.inputCode);
        codeTipText = findViewById(R.id.codeTipText);
        // isLogin is read once here, so the rows' visibility does not change while the screen
        // stays open.
        boolean isLogin = UserHelper.isLogin(that, false);
        // Both rows are hidden for a user who is not logged in, so their handlers below are
        // reachable only when logged in.
        findViewById(R.id.logoutBtn).setVisibility(isLogin ? View.VISIBLE : View.GONE);
        findViewById(R.id.deleteAccountLayout).setVisibility(isLogin ? View.VISIBLE : View.GONE);

        findViewById(R.id.clearCacheLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RootFile.getCacheFiles() gives the folder that is emptied, and the message is
                // shown right after the call returns.
                RootFile.deleteFolderFile(RootFile.getCacheFiles(), false);
                isClearCache = true;
                showMsg("缓存已清除");
            }
        });
        findViewById(R.id.aboutLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTargetActivity(AboutUsActivity.class);
            }
        });
        findViewById(R.id.logoutBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TextDialog.Builder(that).setMessage("确定退出登录？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            // The cancel buttons do nothing beyond what the dialog itself does on
                            // a click.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
            }
        });
        findViewById(R.id.deleteAccountLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TextDialog.Builder(that).setMessage("注销后账号的全部数据将被删除且无法恢复，确定注销？")
                        .setPositiveButton("发送验证码", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the code request happens on confirm; the account is not
                                // deleted until the code is entered and confirmDeleteBtn is
                                // pressed.
                                requestDeleteCode();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
            }
        });
        findViewById(R.id.confirmDeleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = inputCode.getText().toString().trim();
                // Only the code is checked here; mToken is sent as it stands.
                if (AppUtils.isEmpty(code)) {
                    showMsg("请输入验证码");
                    return;
                }
                requestDelete(code);
            }
        });
    }

    private void requestDeleteCode() {
        UserHttpManager.getInstance().sendSmsForDeleteAccount(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                CodeData codeData = (CodeData) response;
                // On refusal the code layout stays hidden and mToken keeps its previous value.
                if (codeData.getS() != 1) {
                    showMsg(codeData.getErr_str());
                    return;
                }
                mToken = codeData.getD().getToken();
                String phone = AppConfig.getLoginAccount().getPhone();
                // With no phone on the stored account the tip falls back to "绑定的手机" instead of
                // printing null.
                codeTipText.setText("验证码已发送至" + (phone == null ? "绑定的手机" : phone));
                deleteCodeLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void requestDelete(String code) {
        UserHttpManager.getInstance().deleteAccount(code, mToken, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                BaseEntity entity = (BaseEntity) response;
                if (entity.getS() != 1) {
                    showMsg(entity.getErr_str());
                    return;
                }
                showMsg("账号已注销");
                // A deleted account is logged out locally the same way as with the logout button,
                // which also closes this screen.
                logout();
            }
        });
    }

    private void logout() {
        // Local login data is cleared first, then LoginEventMessage(false) lets subscribers react
        // to the logout, and finish closes settings.
        UserHelper.logout();
        EventBus.getDefault().post(new LoginEventMessage(false));
        finish();
    }
}
