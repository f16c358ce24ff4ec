/*
 * Receives WeChat's callbacks, passes only login results on, and finishes itself on every path.
 * Each intent, at creation or when the activity is reused, goes to the shared WeChat API, which
 * calls onReq or onResp. If that API is missing or declines the intent, the activity finishes at
 * once.
 */
package com.lorvinex.taogg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.entity.event.WxAuthEventMessage;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen (WeChat starts <package>.wxapi.WXEntryActivity). An authorisation reply
 * is posted as a WxAuthEventMessage with its code, empty when the user refused; then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this reply rather than the intent that
        // created the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (TaoggApp.iwxapi == null || !TaoggApp.iwxapi.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            // Any error code gives an empty code; only a reply with ERR_OK carries WeChat's
            // authorisation code.
            String code = baseResp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) baseResp).code : "";
            EventBus.getDefault().post(new WxAuthEventMessage(code));
        }
        finish();
    }
}
