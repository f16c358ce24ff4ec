/*
 * Builds GET request URLs for the goods, search, points, board, comment, message and order
 * endpoints and passes each one to the request helpers inherited from BaseHttpManage, together
 * with the entity class that the response should be parsed into. Results reach the caller through
 * its OnHttpResponseListener. Every URL comes from HttpUrlUtils with the HOME_URL base, so any
 * parameters are appended sorted by key and URL-encoded. The three points-use requests and the
 * share-text request add a "t" timestamp in seconds and a "sign" value, hashed by RootFile.md5
 * over selected fields plus the device MAC address. Clipboard and comment requests may go through
 * a ParseWebView first, and they fall back to the same API call when the page reports a script
 * error.
 */
package com.lorvinex.taogg.Volleyhttp;

import android.text.TextUtils;

import com.lorvinex.taogg.app.TaoggApp;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.BLockCateData;
import com.lorvinex.taogg.entity.BestChosenGoodsListData;
import com.lorvinex.taogg.entity.BrandListData;
import com.lorvinex.taogg.entity.CategroyListData;
import com.lorvinex.taogg.entity.ClipboardData;
import com.lorvinex.taogg.entity.CommentData;
import com.lorvinex.taogg.entity.DouHuoData;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.GoodsInfoData;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.entity.IntegraluseData;
import com.lorvinex.taogg.entity.IsExchangeData;
import com.lorvinex.taogg.entity.IsFavedData;
import com.lorvinex.taogg.entity.JDCateData;
import com.lorvinex.taogg.entity.MessageListData;
import com.lorvinex.taogg.entity.NewGuyData;
import com.lorvinex.taogg.entity.OrderListData;
import com.lorvinex.taogg.entity.RecommendListByKeyData;
import com.lorvinex.taogg.entity.SearchData;
import com.lorvinex.taogg.entity.SearchResultData;
import com.lorvinex.taogg.entity.ShareInfoData;
import com.lorvinex.taogg.entity.TbDetailData;
import com.lorvinex.taogg.entity.TimeTickData;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.http.ParseWebView;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps no per-request state: each method builds its own parameter map and URL.
 */
public class GoodsHttpManager extends BaseHttpManage {

	/**
	 * Shared instance, created on the first getInstance call.
	 */
	private static GoodsHttpManager goodsHttpManager;
	
	/**
	 * Creates the instance from the static application reference mApplication on the first call
	 * and returns that same object afterwards.
	 */
	public static GoodsHttpManager getInstance() {
		if (goodsHttpManager == null) {
			goodsHttpManager = new GoodsHttpManager(mApplication);
		}
		return goodsHttpManager;
	}

	public GoodsHttpManager(TaoggApp mApplication) {
		super(mApplication);
	}

	/***
	 * 首页main接口
	 */
	public void indexCombine(OnHttpResponseListener listener) {
		Class<? extends BaseEntity> c = IndexCombine.class;
		String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=home&a=indexCombine");
		// Uses requestGetCacheHttp rather than requestGetHttp, as the time-slot, comment and brand
		// requests also do.
		requestGetCacheHttp(c, url, listener);
	}

	/***
	 * 精选商品列表接口
	 * 
	 * @param page
	 *            页数
	 * @param pagesize
	 *            条数
	 * @param listener
	 */
	public void bestChosenGoodsList(int page, int pagesize, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("page", page);
		paramsMap.put("pagesize", pagesize);
		Class<? extends BaseEntity> c = BestChosenGoodsListData.class;
		// For page 1 and pagesize 20 this gives the base plus
		// "index.php?c=home&a=bestChosenGoodsList&page=1&pagesize=20", because keys are appended
		// in sorted order after the query the action already carries.
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=home&a=bestChosenGoodsList", paramsMap);
		requestGetHttp(c, url, listener);
	}
	
	/***
	 * 获取推荐
	 * 
	 * @param listener
	 */
    public void recommendListByKey(Object key, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // key is typed as Object and turned into text with String.valueOf before encoding, so a
        // null key is sent as the text "null".
        paramsMap.put("key", key);
        Class<? extends BaseEntity> c = RecommendListByKeyData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=goods&a=recommendListByKey", paramsMap);
        requestGetHttp(c, url, listener);
    }

	/***
	 * 根据口令获取商品接口
	 * 
	 * @param key      口令
	 * @param type     2京东，3拼多多，其他淘宝
	 * @param listener
	 */
	public void itemByKey(Object key, int type, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("key", key);
        // Picks the endpoint by platform. Any type other than 2 or 3, including 0 and 1, takes the
        // itemByKey action, and all three responses parse into GoodsInfoData.
        String action;
        if (type == 2) {
            action = "index.php?c=goods&a=getJdItemByKey";
        }else if (type == 3) {
            action = "index.php?c=goods&a=getPddItemByKey";
        } else {
            action = "index.php?c=goods&a=itemByKey";
        }
		Class<? extends BaseEntity> c = GoodsInfoData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,action, paramsMap);
		requestGetHttp(c, url, listener);
	}

	/***
	 * 获取分享文案接口
	 * 
	 * @param goods
	 * @param listener
	 */
	public void getShareInfo(GoodsInfo goods, OnHttpResponseListener listener) {
		// Seconds since the epoch, cast to int. The signature and the "t" parameter both use this
		// single value, so they always agree.
		int time = (int) (System.currentTimeMillis() / 1000);
		String mac = AppUtils.getMacAddress();
		// Concatenates item_id, title, item_url, pict_url, time and MAC with no separators, using
		// an empty item_url when it is null or empty. For example, id 7, title "A", no url, pic
		// "p", t 100 and MAC "m" sign "7Ap100m".
		String signText = goods.getItem_id() + goods.getTitle() + (TextUtils.isEmpty(goods.getItem_url()) ? "" : goods.getItem_url()) + goods.getPict_url() + time + "" + mac;
		String sign = RootFile.md5(signText);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("item_id", goods.getItem_id());
		paramsMap.put("title", goods.getTitle());
		// Repeats the empty-url substitution so that the sent item_url matches the signed text.
		paramsMap.put("item_url", TextUtils.isEmpty(goods.getItem_url()) ? "" : goods.getItem_url());
		paramsMap.put("pic_url", goods.getPict_url());
		paramsMap.put("t", time);
		paramsMap.put("sign", sign);
		// Maps the goods' user_type to pt: 2 and 3 pass through and any other value is sent as 1.
		// pt is not part of the signed text.
		if (goods.getUser_type() == 2) {
			paramsMap.put("pt", 2);
		}else if (goods.getUser_type() == 3) {
            paramsMap.put("pt", 3);
        } else {
			paramsMap.put("pt", 1);
		}
		Class<? extends BaseEntity> c = ShareInfoData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=goods&a=getShareInfo", paramsMap);
		requestGetHttp(c, url, listener);
	}

	/***
	 * 类目商品列表接口
	 */
	public void categroyList(int cat, int page, String sort, int scat, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("cat", cat);
        paramsMap.put("sort", sort);
		paramsMap.put("page", page);
		// scat is optional. Any negative value, including the -1 passed by the overload below,
		// leaves it out, while 0 is sent.
		if (scat > -1) {
            paramsMap.put("scat", scat);
        }
		// The page size is fixed at 20 whatever the caller wants.
		paramsMap.put("pagesize", 20);
		Class<? extends BaseEntity> c = CategroyListData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=categroy&a=list15", paramsMap);
		requestGetHttp(c, url, listener);
	}

    /**
     * Same category request without a scat filter.
     */
    public void categroyList(int cat, int page, String sort, OnHttpResponseListener listener){
        categroyList(cat, page, sort, -1, listener);
    }

	/***
	 * 剪切板解析
	 */
	public void clipboardParse(BaseActivity baseActivity, String clipboard_txt, OnHttpResponseListener listener) {
		// When ParseWebView reports isWebError, the API is called directly; otherwise the text
		// goes to the web view first.
		if (ParseWebView.getInstance(baseActivity).isWebError()) {
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("clipboard_txt", clipboard_txt);
			Class<? extends BaseEntity> c = ClipboardData.class;
			String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=other&a=clipboardParse", paramsMap);
			requestGetHttp(c, url, listener);
		}else {
			// 网页解析失败时改走接口
			ParseWebView.OnJsErrorListener onJsErrorListener = new ParseWebView.OnJsErrorListener() {
				
				// Runs when the web parse reports a script error and then issues the same
				// clipboardParse API request with the caller's original listener.
				@Override
				public void onError() {
					Map<String, Object> paramsMap = new HashMap<String, Object>();
					paramsMap.put("clipboard_txt", clipboard_txt);
					Class<? extends BaseEntity> c = ClipboardData.class;
					String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=other&a=clipboardParse", paramsMap);
					requestGetHttp(c, url, listener);
				}
			}; 
			// The wrapper carries both the caller's listener and the fallback into ParseWebView.
			ParseWebView.OnWebResponseListenerWrapper wrapper = new ParseWebView.OnWebResponseListenerWrapper(listener, onJsErrorListener);
			ParseWebView.getInstance(baseActivity).clipboardParse(clipboard_txt, wrapper);
		}
		
	}

	/***
	 * 获取联想数据
	 */
	public void suggest(String q, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		// q is passed as-is; HttpUrlUtils encodes it as UTF-8, with spaces sent as %20.
		paramsMap.put("q", q);
		Class<? extends BaseEntity> c = SearchData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=search&a=suggest", paramsMap);
		requestGetHttp(c, url, listener);
	}

	/***
	 * 搜索结果
	 * @param q 关键字
	 * @param sort 排序
	 * @param page 页码
	 * @param ext 过滤筛选条件
	 * @param pt 平台
	 * @param has_coupon 是否包含优惠券
	 */
	public void searchList(String q, String sort, int page, String ext, int pt,int has_coupon,OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("q", q);
        paramsMap.put("sort", sort);
        paramsMap.put("page", page);
        paramsMap.put("pt", pt);
		paramsMap.put("has_coupon",has_coupon);
        // ext is sent only when it is non-empty, while pt and has_coupon are always sent, even
        // when they are 0.
        if (!TextUtils.isEmpty(ext)) {
            paramsMap.put("ext", ext);
        }
		paramsMap.put("pagesize", 20);
		Class<? extends BaseEntity> c = SearchResultData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=search&a=index13", paramsMap);
		requestGetHttp(c, url, listener);
	}

	/***
	 * 积分抵用接口
	 */
	public void integralUse(long item_id,String amount, String ref, OnHttpResponseListener listener) {
		int time = (int) (System.currentTimeMillis() / 1000);
		String mac = AppUtils.getMacAddress();
		// item_id + amount is string concatenation because amount is a String. For example,
		// item_id 12, amount "3", t 100 and MAC "m" sign "123100m", not a numeric sum.
		String s = item_id+amount+time + mac;
		String sign = RootFile.md5(s);
		Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("item_id", item_id);
		paramsMap.put("amount", amount);
		paramsMap.put("t", time);
        // ref is added only when it is non-empty and is not part of the signed text.
        if (!TextUtils.isEmpty(ref)) {
            paramsMap.put("ref", ref);
        }
		paramsMap.put("sign", sign);
		Class<? extends BaseEntity> c = IntegraluseData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=integral&a=useForTaobao", paramsMap);
		requestGetHttp(c, url, listener);
	}

    /***
     * 京东积分抵用接口
     */
    public void userForJd(long item_id ,String amount , String item_url, String coupon_link, OnHttpResponseListener listener) {
        int time = (int) (System.currentTimeMillis() / 1000);
        String mac = AppUtils.getMacAddress();
        // As in integralUse, the signature covers only item_id, amount, time and MAC; item_url and
        // coupon_link are sent outside it.
        String s = item_id+amount+time + mac;
        String sign = RootFile.md5(s);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("item_id", item_id);
		paramsMap.put("amount", amount);
        paramsMap.put("t", time);
        paramsMap.put("item_url", item_url);
        // coupon_link is optional, while item_url is always sent.
        if (!TextUtils.isEmpty(coupon_link)) {
            paramsMap.put("coupon_link", coupon_link);
        }
        paramsMap.put("sign", sign);
        Class<? extends BaseEntity> c = IntegraluseData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=integral&a=useForJd", paramsMap);
        requestGetHttp(c, url, listener);
    }

    /***
     * 拼多多积分抵用接口
     */
    public void useForPdd(long item_id ,String amount , OnHttpResponseListener listener) {
        int time = (int) (System.currentTimeMillis() / 1000);
        String mac = AppUtils.getMacAddress();
        // Same signing scheme as the other points-use calls, with no extra fields.
        String s = item_id+amount+time + mac;
        String sign = RootFile.md5(s);
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("item_id", item_id);
		paramsMap.put("amount", amount);
        paramsMap.put("t", time);
        paramsMap.put("sign", sign);
        Class<? extends BaseEntity> c = IntegraluseData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=integral&a=useForPdd", paramsMap);
        requestGetHttp(c, url, listener);
    }

    /***
     * 检查积分兑换状态接口
     */
    public void checkExchange(long item_id , OnHttpResponseListener listener) {
        // Unlike the points-use calls, this status check carries no timestamp or signature.
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put("item_id", item_id);
        Class<? extends BaseEntity> c = IsExchangeData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL,"index.php?c=integral&a=isExchanged", paramsMap);
        requestGetHttp(c, url, listener);
    }

	/***
	 * 获取京东品类接口
	 */
	public void getJdCate(OnHttpResponseListener listener) {
		Class<? extends BaseEntity> c = JDCateData.class;
		String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=jd&a=getCategory");
		requestGetHttp(c, url, listener);
	}

	/***
	 * 获取拼多多品类接口
	 */
	public void getPddCate(OnHttpResponseListener listener) {
		// PDD categories parse into the same JDCateData entity as the JD ones.
		Class<? extends BaseEntity> c = JDCateData.class;
		String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=pdd&a=getCategory");
		requestGetHttp(c, url, listener);
	}

	/***
	 * 首页内获取淘宝品类接口
	 */
	public void getTaobaoCate(OnHttpResponseListener listener) {
		// Taobao home categories also reuse JDCateData.
		Class<? extends BaseEntity> c = JDCateData.class;
		String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=taobao&a=home");
		requestGetHttp(c, url, listener);
	}
    /***
     * 京东分页获取
     */
    public void jdCategroyList(int cateid, int page, OnHttpResponseListener listener) {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        // This endpoint takes "cateid", whereas getBlockList sends "cat" even for the same JD
        // categoryList action.
        paramsMap.put("cateid", cateid);
        paramsMap.put("page", page);
        paramsMap.put("pagesize", 20);
        Class<? extends BaseEntity> c = CategroyListData.class;
        String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=jd&a=categoryList", paramsMap);
        requestGetHttp(c, url, listener);
    }

	/***
	 * 板块商品列表（1京东、2抖音、3九块九、4大额券、5拼多多、6淘宝）
	 * @param cateid
	 * @param page
	 * @param sort 排序
	 * @param type
	 * @param listener
	 */
	public void getBlockList(int cateid, int page, String sort, int type, OnHttpResponseListener listener) {
		// A type outside 1 to 6 leaves action empty, so the URL is the base followed directly by
		// the parameters.
		String action = "";
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("cat", cateid);
		if (type == 1) {
			action = "index.php?c=jd&a=categoryList";
		}else if (type == 2) {
			action = "index.php?c=block&a=getDouyinList";
		}else if (type == 3) {
			action = "index.php?c=block&a=getFree99List";
		}else if (type == 4) {
			action = "index.php?c=block&a=getBigCouponList";
		}else if (type == 5) {
			action = "index.php?c=pdd&a=categoryList";
		}else if (type == 6) {
			action = "index.php?c=categroy&a=list15";
		}
		// sort is left out when it is null or empty.
		if (!TextUtils.isEmpty(sort)) {
			paramsMap.put("sort", sort);
		}
		paramsMap.put("page", page);
		paramsMap.put("pagesize", 20);
		// Every board's response, on any page, is parsed as CategroyListData.
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, action, paramsMap);
		if (page == 1) {
			requestGetHttp(CategroyListData.class, url, listener);
		} else {
			requestGetHttp(CategroyListData.class, url, listener);
		}
	}
	
	
	/***
	 * 获取淘宝商品详情接口
	 * @param id 商品id
	 * @param listener
	 */
	public void getTbItemDetail(String id, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		Class<? extends BaseEntity> c = TbDetailData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=goods&a=getTbItemDetail", paramsMap);
		requestGetHttp(c, url, listener);
	}


	/***
	 * 获取限时抢时间段接口
	 * @param listener
	 */
	public void timeTickList(OnHttpResponseListener listener) {
		Class<? extends BaseEntity> c = TimeTickData.class;
		String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=seckill&a=index");
		requestGetCacheHttp(c, url, listener);
	}
	
	
	/***
	 * 获取限时抢时间段商品接口
	 * @param id 限时抢时间段id
	 * @param listener
	 */
	public void timeTickInfo(long id, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		Class<? extends BaseEntity> c = TimeTickInfoData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=seckill&a=item", paramsMap);
		// Time-slot goods are fetched through the cache helper and keyed by the slot id.
		requestGetCacheHttp(c, url, listener);
	}


	/***
	 * 获取评论接口
	 * @param id 商品id
	 * @param listener
	 */
	private void getComment(long id, int page, int type, OnHttpResponseListener listener) {
		// Called only from getCommRequest, either directly or as its web-parse fallback, with 20
		// comments per page.
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("id", id);
		paramsMap.put("page", page);
		paramsMap.put("pagesize", 20);
		paramsMap.put("type", type);
		Class<? extends BaseEntity> c = CommentData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=goods&a=getTbRateList", paramsMap);
		requestGetCacheHttp(c, url, listener);
	}
	
    /**
     * Chooses between web parsing and the API in the same way as clipboardParse. If isWebError is
     * set, it calls getComment straight away. Otherwise ParseWebView.getComment runs with a
     * wrapper whose script-error callback calls getComment with the same id, page and type.
     */
    public void getCommRequest(BaseActivity baseActivity, long id, int page, int type , OnHttpResponseListener listener){
        if (ParseWebView.getInstance(baseActivity).isWebError()) {
            getComment(id, page, type, listener);
        } else {
            // 网页解析失败时改走接口
            ParseWebView.OnJsErrorListener onJsErrorListener = new ParseWebView.OnJsErrorListener() {
                
                @Override
                public void onError() {
                    getComment(id, page, type, listener);
                }
            };
            ParseWebView.OnWebResponseListenerWrapper wrapper = new ParseWebView.OnWebResponseListenerWrapper(listener, onJsErrorListener);
            ParseWebView.getInstance(baseActivity).getComment(id, page, type, wrapper);
        }
    }

	/***
	 * 获取板块分类
	 * @param listener
	 */
	public void getBlockCate(OnHttpResponseListener listener) {
		Class<? extends BaseEntity> c = BLockCateData.class;
		String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=block&a=getCategory");
		requestGetHttp(c, url, listener);
	}


	/***
	 * 获取新人专区数据
	 * @param listener
	 */
	public void getNewUser(OnHttpResponseListener listener) {
		Class<? extends BaseEntity> c = NewGuyData.class;
		String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=block&a=newUser");
		requestGetHttp(c, url, listener);
	}

	
	/***
	 * 获取品牌商品数据接口
	 * @param listener
	 */
	public void getBrand(OnHttpResponseListener listener) {
		Class<? extends BaseEntity> c = BrandListData.class;
		String url = HttpUrlUtils.getActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=block&a=getBrandGoods");
		// Brand goods come through the cache helper.
		requestGetCacheHttp(c, url, listener);
	}

	
	/***
	 * 获取品牌内容（根据品牌ID）
	 * @param brand_id 品牌id
	 * @param page 页码
	 * @param listener
	 */
	public void getBrandInfo(int brand_id,int page, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("brand_id", brand_id);
        paramsMap.put("page", page);
		paramsMap.put("pagesize", 20);
		// Goods for one brand parse into the same CategroyListData as the category lists, 20 per
		// page.
		Class<? extends BaseEntity> c = CategroyListData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=block&a=getGoodsByBrandid", paramsMap);
		requestGetCacheHttp(c, url, listener);
	}
	
	
	/***
	 * 获取APP消息接口
	 * @param listener
	 */
	public void getMessageList(int type, OnHttpResponseListener listener) {
		String action = "";
		// Type 1 selects the notify init action and any other value selects fresh.
		if (type == 1) {
			action = "index.php?c=notify&a=init";
		}else {
			action = "index.php?c=notify&a=fresh";
		}
		Class<? extends BaseEntity> c = MessageListData.class;
		// A null parameter map makes getParamActionUrl return the base plus the action with
		// nothing appended.
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, action,null);
		requestGetHttp(c, url, listener);
	}
	
	
	/***
	 * 获取抖货列表接口
	 * @param page_id 分页id
	 * @param listener
	 */
	public void getDouhuoList(int page_id, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("page_id", page_id);
		// Pages are addressed by page_id with a page size of 5, unlike the 20 used by the other
		// lists.
		paramsMap.put("pagesize", 5);
		Class<? extends BaseEntity> c = DouHuoData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=goods&a=getDouhuoList", paramsMap);
		requestGetHttp(c, url, listener);
	}


	public void isFaved(long item_id,int pt, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("item_id", item_id);
		paramsMap.put("pt", pt);
		Class<? extends BaseEntity> c = IsFavedData.class;
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=goods&a=isFaved", paramsMap);
		requestGetHttp(c, url, listener);
	}



	/***
	 * 获取订单列表接口
	 * @param page 页码
	 * @param type 订单状态，-1 表示不限
	 * @param pt 平台，0 表示不限
	 * @param listener
	 */
	public void fanliOrderList(int page, int type, int pt, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("page", page);
		// -1 becomes an empty string, so the key is still sent with no value. For example, page 2,
		// type -1 and pt 0 append "&page=2&pt=&type=" in sorted key order.
		paramsMap.put("type", type == -1 ? "" : type);
		paramsMap.put("pt", pt == 0 ? "" : pt);
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=fanliOrderList", paramsMap);
		if (page == 1) {
			requestGetHttp(OrderListData.class, url, listener);
		} else {
			requestGetHttp(OrderListData.class, url, listener);
		}
	}
	
	
	/***
	 * 获取下线订单列表接口
	 * @param page 页码
	 * @param type 订单状态，-1 表示不限
	 * @param pt 平台，0 表示不限
	 * @param listener
	 */
	public void fansFanliOrderList(int page, int type,int pt, OnHttpResponseListener listener) {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("page", page);
		// Same blank-value rules as fanliOrderList, sent to the fansFanliOrderList action.
		paramsMap.put("type", type == -1 ? "" : type);
		paramsMap.put("pt", pt == 0 ? "" : pt);
		String url = HttpUrlUtils.getParamActionUrl(HttpUrlUtils.HOME_URL, "index.php?c=user&a=fansFanliOrderList", paramsMap);
		if (page == 1) {
			requestGetHttp(OrderListData.class, url, listener);
		} else {
			requestGetHttp(OrderListData.class, url, listener);
		}
	}

}
