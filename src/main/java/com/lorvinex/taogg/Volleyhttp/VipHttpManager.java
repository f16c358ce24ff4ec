/*
 * Builds the VIP section's requests: the VIP index, discount-order and invite lists, balance or
 * withdrawal logs, Alipay account setup, withdrawals and the share password. Each method puts its
 * arguments in a map, builds the URL with HttpUrlUtils using base 1, sends a GET through the
 * request methods inherited from BaseHttpManage, and passes the parsed entity to the caller's
 * listener. getInstance keeps one shared instance.
 */
package com.lorvinex.taogg.Volleyhttp;

import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.entity.InviteListData;
import com.lorvinex.taogg.entity.MoneyListData;
import com.lorvinex.taogg.entity.VipIndexData;
import com.lorvinex.taogg.entity.VipMoneyListData;
import com.lorvinex.taogg.entity.VipShareData;

import java.util.HashMap;
import java.util.Map;

public class VipHttpManager extends BaseHttpManage {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static VipHttpManager mVipHttpManager;

    public VipHttpManager(TaoggApp mApplication) {
        super(mApplication);
    }

    public static VipHttpManager getInstance() {
        if (mVipHttpManager == null) {
            mVipHttpManager = new VipHttpManager(mApplication);
        }
        return mVipHttpManager;
    }

    public void vipIndex(OnHttpResponseListener listener) {
        Class<VipIndexData> c = VipIndexData.class;
        String url = HttpUrlUtils.getActionUrl(1, "index.php?c=user&a=vipIndex");
        // The only method here that uses the caching GET variant.
        requestGetCacheHttp(c, url, listener);
    }

    //优惠券记录
    public void getDiscountOrder(int page, OnHttpResponseListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", page);
        Class<VipMoneyListData> c = VipMoneyListData.class;
        String url = HttpUrlUtils.getParamActionUrl(1, "index.php?c=user&a=getDiscountOrder", paramMap);
        requestGetHttp(c, url, listener);
    }

    //    邀请列表
    public void getInviteList(int page, int uid, OnHttpResponseListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", page);
        paramMap.put("uid", uid);
        Class<InviteListData> c = InviteListData.class;
        String url = HttpUrlUtils.getParamActionUrl(1, "index.php?c=user&a=inviteList", paramMap);
        requestGetHttp(c, url, listener);
    }

    //balanceLog  余额日志  withdrawLog 提现记录
    public void balanceLog(int page, int type, OnHttpResponseListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", page);
        String url;
        // A type of 0 selects the balance log; any other value, 1 or -1 for example, selects the
        // withdrawal log. Both are parsed as MoneyListData, with page as the only parameter.
        if (type == 0) {
            url = "index.php?c=user&a=balanceLog";
        } else {
            url = "index.php?c=user&a=withdrawLog";
        }
        Class<MoneyListData> c = MoneyListData.class;
        // Replaces the action path with the full URL carrying page.
        url = HttpUrlUtils.getParamActionUrl(1, url, paramMap);
        requestGetHttp(c, url, listener);
    }

    public void setAlipay(String alipay_name, String alipay_account, OnHttpResponseListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        // The name and account go in the query string.
        paramMap.put("alipay_name", alipay_name);
        paramMap.put("alipay_account", alipay_account);
        Class<BaseEntity> c = BaseEntity.class;
        String url = HttpUrlUtils.getParamActionUrl(1, "index.php?c=user&a=setAlipay", paramMap);
        requestGetHttp(c, url, listener);
    }

    public void withdraw(int money, OnHttpResponseListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        // money is an int, so only whole numbers can be sent.
        paramMap.put("money", money);
        Class<BaseEntity> c = BaseEntity.class;
        String url = HttpUrlUtils.getParamActionUrl(1, "index.php?c=user&a=withdraw", paramMap);
        requestGetHttp(c, url, listener);
    }

    //自购省钱信息， 返回上次设置的自购密码
    public void vipShareIndex(OnHttpResponseListener listener) {
        Class<VipShareData> c = VipShareData.class;
        String url = HttpUrlUtils.getParamActionUrl(1, "index.php?c=user&a=vipShareIndex", null);
        requestGetHttp(c, url, listener);
    }

    public void setSharePwd(String share_pwd, OnHttpResponseListener listener) {
        Map<String, Object> paramMap = new HashMap<>();
        // The password is sent in the query string.
        paramMap.put("share_pwd", share_pwd);
        Class<BaseEntity> c = BaseEntity.class;
        String url = HttpUrlUtils.getParamActionUrl(1, "index.php?c=user&a=setSharePwd", paramMap);
        requestGetHttp(c, url, listener);
    }
}
