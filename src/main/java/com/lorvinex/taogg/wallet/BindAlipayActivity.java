/*
 * Lets the user bind or change an Alipay account with a real name, then returns the new values to
 * the caller. Intent extras choose the title and prefill both fields. The confirm button checks
 * that both are non-blank and sends them through VipHttpManager.setAlipay. On success the stored
 * login account is updated, and the trimmed name and account are returned with RESULT_OK under the
 * same extra keys this screen reads as input.
 */
package com.lorvinex.taogg.wallet;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.BaseEntity;
import com.lorvinex.taogg.Volleyhttp.VipHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseTitleActivity;
import com.lorvinex.taogg.entity.UserInfo;

public class BindAlipayActivity extends BaseTitleActivity {
    EditText inputAlipay;
    EditText inputName;

    String accont;
    String name;
    /**
     * 0 means bind and any other value means modify; it only changes the title.
     */
    int type;

    /**
     * These keys are used for the incoming intent and for the result intent alike.
     */
    public static final String EXTRA_TYPE = "extraType";
    public static final String EXTRA_ACCONT = "extraAccont";
    public static final String EXTRA_NAME = "extraName";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_alipay;
    }

    @Override
    protected void initView() {
        super.initView();
        // Missing extra defaults to 0, so a plain launch is treated as binding.
        type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        accont = getIntent().getStringExtra(EXTRA_ACCONT);
        name = getIntent().getStringExtra(EXTRA_NAME);
        if (type == 0) {
            setActionTitle("绑定支付宝");
        } else {
            setActionTitle("修改支付宝");
        }
        inputName = findViewById(R.id.inputName);
        inputAlipay = findViewById(R.id.inputAlipay);
        findViewById(R.id.alipayClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputAlipay.setText("");
            }
        });
        findViewById(R.id.nameClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputName.setText("");
            }
        });
        // Prefill only non-empty values; a null or empty extra leaves the field blank.
        if (!TextUtils.isEmpty(accont)) {
            inputAlipay.setText(accont);
        }

        if (!TextUtils.isEmpty(name)) {
            inputName.setText(name);
        }


        findViewById(R.id.confimBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name is validated before account, and both are trimmed, so input made only of
                // spaces counts as empty.
                if (inputName.getText().toString().trim().length() == 0) {
                    showMsg("请输入姓名");
                } else if (inputAlipay.getText().toString().trim().length() == 0) {
                    showMsg("请输入支付宝账号");
                } else {
                    // The field text is read again inside the callback, so the saved values are
                    // whatever the fields hold when the response arrives.
                    VipHttpManager.getInstance()
                            .setAlipay(inputName.getText().toString().trim(),
                                    inputAlipay.getText().toString().trim(),
                                    new AbstractHttpRepsonse() {
                                        @Override
                                        public void onSucces(Object response, boolean isCache) {
                                            BaseEntity entity = (BaseEntity) response;
                                            // Any s other than 1 is a rejection; its error text is
                                            // shown and the screen stays open for correction.
                                            if (entity.getS() != 1) {
                                                showMessage(entity.getErr_str());
                                            } else {
                                                showMessage("修改成功");
                                                // Writes the new account and name back into the
                                                // stored login account so the cached copy matches
                                                // what the server accepted.
                                                UserInfo userInfo = AppConfig.getLoginAccount();
                                                userInfo.setAlipay_account(inputAlipay.getText().toString().trim());
                                                userInfo.setAlipay_name(inputName.getText().toString().trim());
                                                AppConfig.setLoginAccount(userInfo);

                                                Intent intent = new Intent();
                                                intent.putExtra(EXTRA_NAME, inputName.getText().toString().trim());
                                                intent.putExtra(EXTRA_ACCONT, inputAlipay.getText().toString().trim());

                                                // Set the result before finish so the caller
                                                // receives RESULT_OK together with the new name and
                                                // account.
                                                setResult(Activity.RESULT_OK, intent);
                                                finish();
                                            }
                                        }
                                    });
                }
            }
        });

    }
}
