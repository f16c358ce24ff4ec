/*
 * Wraps the user account and points endpoints. Each method except userCenter packs its arguments
 * into an insertion-ordered map and passes it to HttpRequestManager with an endpoint path and a
 * reply class. Reads, sending the code and using points go through GET; login, profile updates and
 * card exchange go through POST. The returned Flowable does nothing until the caller subscribes.
 */
package com.lorvinex.taogg.http.api;

import com.lorvinex.taogg.entity.Card;
import com.lorvinex.taogg.entity.http.HttpEntity;
import com.lorvinex.taogg.entity.http.LoginData;
import com.lorvinex.taogg.entity.http.RiverList;
import com.lorvinex.taogg.http.HttpRequestManager;
import com.lorvinex.taogg.utils.AppUtils;

import io.reactivex.Flowable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户接口集中管理类
 */
public class UserApi {


    /**
     * 用户中心的一些信息
     *
     * @return
     */
    public static Flowable<HttpEntity> userCenter() {

        return null;
    }


    /**
     * 获取验证码
     *
     * @param phone 用户手机号
     * @return
     */
    public static Flowable<HttpEntity> getVerifyCode(String phone) {
        Map<String, Object> map = new LinkedHashMap<>();

        map.put("phone", phone);

        // The reply is mapped to HttpEntity.MapData rather than to a dedicated entity class.
        return HttpRequestManager.get(HttpRequestManager.buildUrl("/index.php?c=user&a=send"),
                map, HttpEntity.MapData.class);
    }


    /**
     * 登录
     *
     * @param phone
     * @param verifyCode
     * @param token      用户token
     * @return
     */
    public static Flowable<HttpEntity> login(String phone, String verifyCode, String token) {
        Map<String, Object> map = new LinkedHashMap<>();

        // All three values are put unconditionally, so null arguments still produce keys.
        map.put("phone", phone);
        map.put("verify", verifyCode);
        map.put("token", token);

        return HttpRequestManager.post(HttpRequestManager.buildUrl("/index.php?c=user&a=login"),
                map, LoginData.class);
    }


    /**
     * 更新用户信息
     *
     * @param nickName 昵称
     * @param avatar   头像
     * @param sign     签名
     * @return
     */
    public static Flowable<HttpEntity> updateUserBasic(String nickName, String avatar, String sign) {
        Map<String, Object> map = new LinkedHashMap<>();
        // A field is sent only when AppUtils.isEmpty reports it non-empty, so a partial update
        // leaves the other profile fields out of the request. If all three are empty, the POST
        // carries an empty map.
        if (!AppUtils.isEmpty(nickName)) {
            map.put("nickname", nickName);
        }
        if (!AppUtils.isEmpty(avatar)) {
            map.put("avatar", avatar);
        }
        if (!AppUtils.isEmpty(sign)) {
            map.put("sign", sign);
        }

        // null is passed as the reply class, so no typed payload is asked for from this call.
        return HttpRequestManager.post(HttpRequestManager.buildUrl("/index.php?c=user&a=updateInfo"),
                map, null);

    }


    /**
     * 兑换积分卡
     *
     * @param cardPw 积分卡密码
     * @return
     */
    public static Flowable<HttpEntity> exchange(String cardPw) {
        Map<String, Object> map = new LinkedHashMap<>();

        // The card password goes out under the key card_pw, and the reply maps to Card.
        map.put("card_pw", cardPw);

        return HttpRequestManager.post(HttpRequestManager.buildUrl("/index.php?c=integral&a=exchange"),
                map, Card.class);
    }


    /**
     * 获取积分流水记录列表
     *
     * @param page
     * @return
     */
    public static Flowable<HttpEntity> getIntegralRecord(int page) {

        Map<String, Object> map = new LinkedHashMap<>();

        // page is put before pagesize here, the reverse of GoodsApi, and the LinkedHashMap keeps
        // that order.
        map.put("page", page);
        map.put("pagesize", 20);

        return HttpRequestManager.get(HttpRequestManager.buildUrl("/index.php?c=integral&a=getRecord"),
                map, RiverList.class);
    }


    /**
     * 积分充值及使用
     *
     * @param point
     * @return
     */
    public static Flowable<HttpEntity> useIntegral(int point) {
        Map<String, Object> map = new LinkedHashMap<>();

        // The point amount is sent under the key price; as in updateUserBasic, the reply class is
        // null.
        map.put("price", point);


        return HttpRequestManager.get(HttpRequestManager.buildUrl("/index.php?c=integral&a=use"),
                map, null);
    }


}
