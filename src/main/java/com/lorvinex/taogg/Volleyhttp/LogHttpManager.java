/*
 * Sends analytics events such as launches, invites, goods views, shares and link jumps. Each event
 * method packs its fields into a JSONObject. Most then call logRequest, which sends the signed
 * HTTP request in log when the ParseWebView instance reports a web error, and otherwise passes the
 * event name and JSON text to that web view. lunch goes straight to log. One shared instance is
 * created lazily by getInstance.
 */
package com.lorvinex.taogg.Volleyhttp;

import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.http.ParseWebView;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogHttpManager extends BaseHttpManage{

    private static LogHttpManager mLogHttpManager;

    /**
     * Lazy singleton with no lock, built from the static mApplication field; the first call
     * creates the instance and later calls reuse it.
     */
    public static LogHttpManager getInstance(){
        if(mLogHttpManager == null)
            mLogHttpManager = new LogHttpManager(mApplication);
        return mLogHttpManager;
    }

    public LogHttpManager(TaoggApp mApplication) {
        super(mApplication);
    }

    /**
     * Query parameters are the event name, the params JSON text, t as Unix seconds cast to int,
     * and sign as RootFile.md5 of JSON text + t + MAC address, e.g. "{}" + 1700000000 + mac;
     * params must be non-null.
     */
    public void log(String event,JSONObject params,OnHttpResponseListener listener){
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("event",event);
        paramsMap.put("params",params.toString());
        // Read once so the t sent and the t inside sign always match.
        final int time = (int) (System.currentTimeMillis() / 1000);
        paramsMap.put("t",time);
        paramsMap.put("sign",RootFile.md5(params.toString()+time+ AppUtils.getMacAddress()));
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL, "index.php?c=other&a=log", paramsMap);
        requestBaseEntity(url, listener);
    }

    /**
     * log 统一请求接口
     */
    public static void logRequest(BaseActivity baseActivity,String event,JSONObject params,OnHttpResponseListener listener){
        // 进行请求log 报错分析
        if(ParseWebView.getInstance(baseActivity).isWebError()){
            // On a web view error, fall back to the signed HTTP request.
            getInstance().log(event,params,listener);
        }else{
            ParseWebView.getInstance(baseActivity).log(event,params.toString());
        }
    }

    /**
     * Logs a linkJump event; any exception, including from a null goodsInfo, is caught and printed
     * rather than thrown.
     */
    public void logGoodsInfo(BaseActivity baseActivity,GoodsInfo goodsInfo){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_title",goodsInfo.getTitle());
            jsonObject.put("goods_id",String.valueOf(goodsInfo.getItem_id()));
            jsonObject.put("level_one_category_id",goodsInfo.getLevel_one_category_id());
            jsonObject.put("level_one_categroy_name",goodsInfo.getLevel_one_category_name());
            jsonObject.put("item_url",goodsInfo.getItem_url());
            // A missing coupon is logged as 0.
            if(goodsInfo.getCoupon_info() == null){
                jsonObject.put("coupon_amount",0);
            }else{
                jsonObject.put("coupon_amount",goodsInfo.getCoupon_info().getCoupon_amount());
            }
            // user_type 2 or 3 is kept as pt; any other value, e.g. 0 or 1, becomes 1.
            int pt = 1;
            if (goodsInfo.getUser_type() == 2)
                pt = 2;
            else if (goodsInfo.getUser_type() == 3)
                pt = 3;

            jsonObject.put("pt", pt);
            LogHttpManager.logRequest(baseActivity, "linkJump", jsonObject, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Skips logRequest, so baseActivity is unused and failures are dropped silently.
     */
    public void lunch(BaseActivity baseActivity) {
        try {
            JSONObject jsonObject = new JSONObject();
            LogHttpManager.getInstance().log("lunch", jsonObject, null);
        }catch (Exception e){
        }
    }

    public void invite(BaseActivity baseActivity) {
        try {
            JSONObject jsonObject = new JSONObject();
            LogHttpManager.logRequest(baseActivity, "invite", jsonObject, null);
        }catch (Exception e){
        }
    }

    public void shareGoods(BaseActivity baseActivity,long goods_id,int user_type) {
        try {
            JSONObject jsonObject = new JSONObject();
            int pt = 1;
            if (user_type == 2)
                pt = 2;
            else if (user_type == 3)
                pt = 3;
            jsonObject.put("pt", pt);
            // The id is sent as text, e.g. 12345L becomes "12345".
            jsonObject.put("goods_id", String.valueOf(goods_id));
            LogHttpManager.logRequest(baseActivity, "shareItem", jsonObject, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same fields as logGoodsInfo minus item URL and coupon, sent as view_goods.
     */
    public void viewGoods(BaseActivity baseActivity, GoodsInfo goodsInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("goods_title", goodsInfo.getTitle());
            jsonObject.put("goods_id", String.valueOf(goodsInfo.getItem_id()));
            jsonObject.put("level_one_category_id", goodsInfo.getLevel_one_category_id());
            jsonObject.put("level_one_categroy_name", goodsInfo.getLevel_one_category_name());
            int pt = 1;
            if (goodsInfo.getUser_type() == 2)
                pt = 2;
            else if (goodsInfo.getUser_type() == 3)
                pt = 3;
            jsonObject.put("pt", pt);
            LogHttpManager.logRequest(baseActivity, "view_goods", jsonObject, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
