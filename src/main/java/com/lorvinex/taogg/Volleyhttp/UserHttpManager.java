/*
 * Builds and sends the app's account requests: phone, Taobao, WeChat and temporary login,
 * verification codes, account deletion, points, favorites, fans, income and Alipay binding. Each
 * method fills a parameter map, builds a URL with HttpUrlUtils, and passes the URL, the entity
 * class to parse into and the caller's listener to a request method inherited from BaseHttpManage.
 * Most calls send their map as GET query parameters, while login, deleteAccount, exchange and
 * updateInfo send a POST body. Several calls add a "t" timestamp in seconds and a "sign" value
 * produced by RootFile.md5 from the request values, that time and the device MAC address.
 * updateDeviceId and addFiveStarReward also handle the response themselves and update the cached
 * login account kept by AppConfig and UserHelper.
 */
package com.lorvinex.taogg.Volleyhttp;

import android.text.TextUtils;

import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.AliPayAuthInfoData;
import com.lorvinex.taogg.entity.CodeData;
import com.lorvinex.taogg.entity.ExchangeData;
import com.lorvinex.taogg.entity.FansListData;
import com.lorvinex.taogg.entity.FavData;
import com.lorvinex.taogg.entity.FavListData;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.IncomeDashBoardData;
import com.lorvinex.taogg.entity.IncomeData;
import com.lorvinex.taogg.entity.IntegralData;
import com.lorvinex.taogg.entity.InviteInfoData;
import com.lorvinex.taogg.entity.IsBindAliPayData;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.entity.LoginTbData;
import com.lorvinex.taogg.entity.NavData;
import com.lorvinex.taogg.entity.UpdateDeviceIdData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.entity.WxLoginData;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.JPushHelper;
import com.lorvinex.taogg.utils.UserHelper;

import java.util.HashMap;
import java.util.Map;

public class UserHttpManager extends BaseHttpManage {

	/**
	 * Instance returned by getInstance, created on its first call.
	 */
	private static UserHttpManager mUserHttpManager;

	/**
	 * Builds the manager on the first call from the application object inherited from
	 * BaseHttpManage, then returns that same object on every later call.
	 */
	public static UserHttpManager getInstance() {
		if (mUserHttpManager == null) {
			mUserHttpManager = new UserHttpManager(mApplication);
		}
		return mUserHttpManager;
	}

	public UserHttpManager(TaoggApp mApplication) {
		super(mApplication);
	}
	
	//登录
	public void login(String phone,String verify, String token,OnHttpResponseListener listener){
		// The credentials go in the POST body, so the URL is built with a null parameter map.
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("phone", phone);
		paramsMap.put("verify", verify);
		paramsMap.put("token", token);
		Class<LoginData> c=LoginData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=login",null);
		requestPostHttp(paramsMap,c, url, listener);
	}

//	index.php?c=user&a=center
	public void userCenter(OnHttpResponseListener listener){
		// Parses the response into LoginData, the same type that login uses.
		Class<LoginData> c=LoginData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=center",null);
		requestGetHttp(c, url, listener);
	}
	//发送验证码
	public void sendCode(String phone,String token,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("phone", phone);
		// wx_token is added only when non-empty and is not part of the sign text, so the signature
		// covers only the phone, the time and the MAC address.
		if(!TextUtils.isEmpty(token)){
			paramsMap.put("wx_token", token);
		}
		// Seconds since the epoch: integer division truncates the milliseconds, so 5999 ms gives
		// 5.
		int time= (int) (System.currentTimeMillis()/1000);
		paramsMap.put("t", time);
		// The sign text joins the phone, the seconds and the MAC address with no separators, and
		// the same time value is also sent as t, so it must be computed once and used in both
		// places.
		String signText=phone+time+AppUtils.getMacAddress();
		String md5= RootFile.md5(signText);
		paramsMap.put("sign", md5);
		Class<CodeData> c=CodeData.class;
		// The whole map, sign included, becomes the query string of a GET.
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=send",paramsMap);
		requestGetHttp(c, url, listener);
	}

//	index.php?c=user&a=sendSmsForDeleteAccount
	public void sendSmsForDeleteAccount(OnHttpResponseListener listener){
		Class<CodeData> c=CodeData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=sendSmsForDeleteAccount",null);
		requestGetHttp(c, url, listener);
	}

	//index.php?c=user&a=deleteAccount&verify&token
	public void deleteAccount(String verify, String token,OnHttpResponseListener listener){
		// Like login, the verification code and the token go in the POST body rather than in the
		// URL.
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("verify", verify);
		paramsMap.put("token", token);
		Class<BaseEntity> c=BaseEntity.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=deleteAccount",null);
		requestPostHttp(paramsMap,c, url, listener);
	}
	
	//淘宝登录
	public void loginByTaobao(String tb_uid,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("tb_uid", tb_uid);
		int time= (int) (System.currentTimeMillis()/1000);
		paramsMap.put("t", time);
		// Signed the same way sendCode signs the phone: tb_uid, then t, then the MAC address.
		String signText=tb_uid+time+AppUtils.getMacAddress();
		String md5= RootFile.md5(signText);
		paramsMap.put("sign", md5);
		Class<LoginTbData> c=LoginTbData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=loginByTaobao",paramsMap);
		requestGetHttp(c, url, listener);
	}
	
	//绑定淘宝
	public void addTaobaoAuth(String tb_uid,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		// Same parameters and sign as loginByTaobao; only the action and the result type (a plain
		// BaseEntity) differ.
		paramsMap.put("tb_uid", tb_uid);
		int time= (int) (System.currentTimeMillis()/1000);
		paramsMap.put("t", time);
		String signText=tb_uid+time+AppUtils.getMacAddress();
		String md5= RootFile.md5(signText);
		paramsMap.put("sign", md5);
		Class<BaseEntity> c=BaseEntity.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=addTaobaoAuth",paramsMap);
		requestGetHttp(c, url, listener);
	}
	
	//积分记录列表
	public void integralList(int page,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("page",page);
		// Page size is fixed at 20 here, so callers only choose the page.
		paramsMap.put("pagesize",20);
		Class<IntegralData> c=IntegralData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=integral&a=record",paramsMap);
		requestGetHttp(c, url, listener);
	}
	
	//邀请信息
	public void getInviteInfo(OnHttpResponseListener listener){
		Class<InviteInfoData> c=InviteInfoData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=getInviteInfo",null);
		requestGetHttp(c, url, listener);
	}
	//VIP  获取邀请信息
	public void getVipShareUrl(OnHttpResponseListener listener){
		// Calls the getInviteShareUrl action but parses the result with InviteInfoData, the same
		// type getInviteInfo uses.
		Class<InviteInfoData> c=InviteInfoData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=getInviteShareUrl",null);
		requestGetHttp(c, url, listener);
	}
	
	//兑换状态
	public void exchange(String card_pw,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		// card_pw is posted in the body, and the URL carries no parameters.
		paramsMap.put("card_pw",card_pw);
		Class<ExchangeData> c=ExchangeData.class;
		String url= HttpUrlUtils.getParamActionUrl(2,"index.php?c=integral&a=exchange",null);
		requestPostHttp(paramsMap,c,url,listener);
	}
	
	//index.php?c=user&a=updateDeviceId&device_id= 
	public void updateDeviceId(final OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		// Sends the device id reported by JPushHelper.
		paramsMap.put("device_id", JPushHelper.getDevicesId());
		Class<UpdateDeviceIdData> c=UpdateDeviceIdData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=updateDeviceId",paramsMap);

		// Wraps the caller's listener so the session key can be refreshed; only onSucces is
		// overridden here.
		requestGetHttp(c,url,new AbstractHttpRepsonse() {
			
			@Override
			public void onSucces(Object response, boolean iscache) {
				if(listener!=null){
					// The caller is notified first, with iscache forced to false, before the
					// status is checked, so the caller sees failed responses as well as successful
					// ones.
					listener.onSucces(response, false);
				}
				UpdateDeviceIdData data=(UpdateDeviceIdData) response;
				// An s other than 1 counts as a failure and shows err_str. On 1 the returned
				// sess_key replaces the key on the login account and is saved through UserHelper,
				// which requires AppConfig.getLoginAccount() to return an account.
				if (data.getS()!=1) {
					AppConfig.showMsg(data.getErr_str());
				}else{	//返回的参数刷新key
					UserInfo userInfo=AppConfig.getLoginAccount();
					userInfo.setKey(data.getD().getSess_key());
					UserHelper.saveLoginUserData(userInfo,data.getD().getSess_key());
				}
			}
		});
		
	}
	
	//更新用户编辑的信息
	public void updateInfo(String name,String avatar,String sign,
			OnHttpResponseListener listener){
		// Only non-empty fields are added, so null or "" for name, avatar or sign leaves that
		// field out; if all three are empty, a POST with no fields is sent.
		Map<String, String> paramsMap = new HashMap<String, String>();
		if(!TextUtils.isEmpty(name)){
			paramsMap.put("nickname", name);
		}
		if(!TextUtils.isEmpty(avatar)){
			paramsMap.put("avatar", avatar);
		}
		if(!TextUtils.isEmpty(sign)){
			paramsMap.put("sign", sign);
		}
		
		String url= HttpUrlUtils.getActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=updateInfo");
		requestBaseEntity(BaseStringRequest.Method.POST,paramsMap,url,listener);
	}
	
	//领取5星好评奖励-一次性
	public void addFiveStarReward(final BaseActivity baseActivity){
		// Nothing is sent unless UserHelper.isLogin reports a logged-in user.
		if(UserHelper.isLogin(baseActivity,false)){
			//判断是否领取了奖励
			if(AppConfig.getLoginAccount().getHas_fiveStar()==1){
				// The cached account shows the reward was already claimed, so no request is made.
				return;
			}
			
			String url= HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=integral&a=addFiveStarReward");
			requestBaseEntity(url, new AbstractHttpRepsonse() {
				
				@Override
				public void onSucces(Object response, boolean iscache) {
					BaseEntity entity=(BaseEntity) response;
					if(entity.getS()!=1)
					{
						// A failure is shown on the activity and leaves the flag unset, so a later
						// call tries again.
						baseActivity.showMsg(entity.getErr_str());
					}else {
						//刷新本地缓存
						UserInfo userInfo=AppConfig.getLoginAccount();
						// Setting the flag and saving the account makes the early return above
						// skip every later call, so the claim succeeds at most once per stored
						// account.
						userInfo.setHas_fiveStar(1);
						AppConfig.setLoginAccount(userInfo);
					}
				}
			});
		}
	}
	
	//领取分享奖励--不限次数
	public void addShareReward(final BaseActivity baseActivity){
		// No local flag is read or written here, so every call made while logged in sends a
		// request.
		if(UserHelper.isLogin(baseActivity,false)){
			String url= HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=integral&a=addShareReward");
			requestBaseEntity(url, new AbstractHttpRepsonse() {
				
				@Override
				public void onSucces(Object response, boolean iscache) {
					
				}
			});
		}
	}

	//添加商品到收藏
	public void favorite(GoodsInfo goodsInfo,OnHttpResponseListener listener){
		int pt;
		// Maps user_type to pt: 2 stays 2, 3 stays 3, and every other value, 0 or 1 for example,
		// becomes 1.
		if (goodsInfo.getUser_type()==2) {
			pt=2;
		}else if (goodsInfo.getUser_type()==3) {
			pt=3;
		}else {
			pt=1;
		}
		//构造参数
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("item_id",goodsInfo.getItem_id());
		paramsMap.put("pt",pt);
		paramsMap.put("pict_url",goodsInfo.getPict_url());
		paramsMap.put("title",goodsInfo.getTitle());
		int time=(int) (System.currentTimeMillis()/1000);
		paramsMap.put("t",time);

		String mac= AppUtils.getMacAddress();
		// Starting with a String operand makes each + a concatenation, so numeric values such as
		// pt are joined as text rather than added. The order is item id, pt, picture URL, title,
		// seconds, MAC address.
		String signText=""+goodsInfo.getItem_id()+pt+goodsInfo.getPict_url()+goodsInfo.getTitle()+time+mac;
		String sign= RootFile.md5(signText);
		paramsMap.put("sign",sign);

		Class<FavData> c=FavData.class;
		// Every field, including the title and picture URL, is sent in the query string.
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=favorite",paramsMap);
		requestGetHttp(c, url, listener);
	}


	//获取收藏列表
	public void favoriteList(int page,int pt,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		// Unlike integralList, no pagesize is sent.
		paramsMap.put("page",page);
		paramsMap.put("pt",pt);
		Class<FavListData> c=FavListData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=favoriteList",paramsMap);
		requestGetHttp(c, url, listener);
	}

	//删除收藏
	public void favoriteDelete(String ids, OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("ids",ids);
		// The response is parsed as FavListData, the same type favoriteList returns.
		Class<FavListData> c=FavListData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=favoriteDelete",paramsMap);
		requestGetHttp(c, url, listener);
	}


	//获取个人中心导航数据
	public void getPurviewNavIcons(OnHttpResponseListener listener){
		Class<NavData> c=NavData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=getPurviewNavIcons",null);
		requestGetHttp(c, url, listener);
	}

	//微信登录
	public void loginByWx(String code,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("code", code);
		int time=(int) (System.currentTimeMillis()/1000);
		paramsMap.put("t", time);
		// Signs the code the same way the other login calls sign their id: code, then t, then the
		// MAC address, against the HOME_URL base.
		String signText=code+time+AppUtils.getMacAddress();
		String sign= RootFile.md5(signText);
		paramsMap.put("sign", sign);
		Class<WxLoginData> c=WxLoginData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=user&a=loginByWeixin",paramsMap);
		requestGetHttp(c, url, listener);
	}
	//绑定微信
	public void bindWeixin(String code, OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		// Same parameters and sign as loginByWx; only the action differs.
		paramsMap.put("code", code);
		int time=(int) (System.currentTimeMillis()/1000);
		paramsMap.put("t", time);
		String signText=code+time+AppUtils.getMacAddress();
		String sign= RootFile.md5(signText);
		paramsMap.put("sign", sign);
		Class<WxLoginData> c=WxLoginData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=user&a=bindWeixin",paramsMap);
		requestGetHttp(c, url, listener);
	}


	public void addWeixinAuth(String token,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		// The token argument is sent under the key "code", and it is also the value the sign
		// covers.
		paramsMap.put("code", token);
		int time=(int) (System.currentTimeMillis()/1000);
		paramsMap.put("t", time);
		String signText=token+time+AppUtils.getMacAddress();
		String sign= RootFile.md5(signText);
		paramsMap.put("sign", sign);
		Class<BaseEntity> c=BaseEntity.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=user&a=addWeixinAuth",paramsMap);
		requestGetHttp(c, url, listener);
	}
	//销售商中心
	public void incomeDashboard(int is_fans,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("is_fans", is_fans);
		Class<IncomeDashBoardData> c=IncomeDashBoardData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=user&a=incomeDashboard",paramsMap);
		// The only request in this class that uses requestGetCacheHttp rather than requestGetHttp.
		requestGetCacheHttp(c, url, listener);
	}
//直属粉丝列表
	public void directFansList(int page, String order, String keyword,int state,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		// page and state are always sent, while order and keyword are added only when non-empty,
		// so null leaves them out.
		paramsMap.put("page", page);
		paramsMap.put("state", state);
		if(!TextUtils.isEmpty(order))
		paramsMap.put("order", order);
		if(!TextUtils.isEmpty(keyword))
			paramsMap.put("keyword",keyword );
		Class<FansListData> c=FansListData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=user&a=directFansList",paramsMap);
		requestGetHttp(c, url, listener);
	}
	//粉丝员工粉丝列表
	public void recommFansList(int puid,int page, String order, String keyword,int state,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		// Same request as directFansList with puid added.
		paramsMap.put("puid", puid);
		paramsMap.put("page", page);
		paramsMap.put("state", state);
		if(!TextUtils.isEmpty(order))
		paramsMap.put("order", order);
		if(!TextUtils.isEmpty(keyword))
			paramsMap.put("keyword",keyword );
		Class<FansListData> c=FansListData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=user&a=recommFansList",paramsMap);
		requestGetHttp(c, url, listener);
	}

	//获取支付宝授权信息
		public void getAlipayAuthinfo(OnHttpResponseListener listener){
			Class<AliPayAuthInfoData> c=AliPayAuthInfoData.class;
			// Built with getActionUrl, which takes no parameter map.
			String url= HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=user&a=getAlipayAuthinfo");
			requestGetHttp(c, url, listener);
		}
		//支付宝授权
		public void alipayAuth(String user_id,String target_id,OnHttpResponseListener listener){
			Map<String, Object> paramsMap = new HashMap<>();
			paramsMap.put("user_id", user_id);
			paramsMap.put("target_id", target_id);
			Class<BaseEntity> c=BaseEntity.class;
			String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=user&a=alipayAuth",paramsMap);
			requestGetHttp(c, url, listener);
		}
	//index.php?c=user&a=isBindAlipay
	public void isBindAlipay(OnHttpResponseListener listener){
		Class<IsBindAliPayData> c=IsBindAliPayData.class;
		String url= HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=user&a=isBindAlipay");
		requestGetHttp(c, url, listener);
	}

	//index.php?c=user&a=bindPhone
	public void bindPhone(String phone, String verify,String token,
				OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		// Same three fields as login, but sent as GET query parameters to HOME_URL instead of a
		// POST body.
		paramsMap.put("phone", phone);
		paramsMap.put("verify", verify);
		paramsMap.put("token", token);
		Class<BaseEntity> c=BaseEntity.class;

		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=user&a=bindPhone",paramsMap);
		requestGetHttp(c, url, listener);
	}

	//获取收益日志
	public void incomeLog(int page,OnHttpResponseListener listener){
		Map<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("page", page);
		Class<IncomeData> c=IncomeData.class;
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=user&a=incomeLog",paramsMap);
		requestGetHttp(c, url, listener);
	}

	//index.php?c=user&a=loginForTemp
	public void loginForTemp(OnHttpResponseListener listener){
		Class<LoginData> c=LoginData.class;
		// Sends no credentials and parses the response into LoginData, as login does.
		String url= HttpUrlUtils.getParamActionUrl(HttpUrlUtils.USER_URL,"index.php?c=user&a=loginForTemp",null);
		requestGetHttp(c, url, listener);
	}
}
