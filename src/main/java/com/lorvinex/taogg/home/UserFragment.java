/*
 * Builds the user-center tab, which shows login state, avatar, nickname and earnings, and grids of
 * navigation icons that open screens or links. initView finds the views and wires the click
 * handlers, most of which open a screen only after a UserHelper login check. It then fills the
 * tools grid from the dynamic config and requests two server lists: red-pack ad entries, and
 * privilege icons plus an ad pager. initUserView redraws the profile block and runs again in
 * onResume and whenever setMenuVisibility reports the tab visible, so the block follows logins and
 * logouts made elsewhere. Earnings arrive through JifenUtil, pull-to-refresh forces a fresh
 * request, and adConfig is released in onDestroy.
 */
package com.lorvinex.taogg.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.ConfigManage;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AdConfig;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.core.activities.ExchangeActivity;
import com.lorvinex.taogg.core.activities.MyBasicActivity;
import com.lorvinex.taogg.core.activities.RiverActivity;
import com.lorvinex.taogg.core.activities.SettingActivity;
import com.lorvinex.taogg.entity.IndexCombine;
import com.lorvinex.taogg.entity.LoginData;
import com.lorvinex.taogg.entity.NavData;
import com.lorvinex.taogg.entity.RedPickData;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.invite.FansActivity;
import com.lorvinex.taogg.invite.InviteShareActivity;
import com.lorvinex.taogg.order.SwitchOrderActivity;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.HappyUtils;
import com.lorvinex.taogg.utils.InvokeControler;
import com.lorvinex.taogg.utils.MoneyUtil;
import com.lorvinex.taogg.utils.UserHelper;
import com.lorvinex.taogg.vip.VipActivity;
import com.lorvinex.taogg.wallet.WalletActivity;
import com.lorvinex.taogg.widget.GridItemDecoration;
import com.lorvinex.taogg.widget.ReferLayout;
import com.lorvinex.taogg.widget.RoundImageView;

import java.util.List;

public class UserFragment extends BaseMainFragment {
	
	/**
	 * The avatar's parent ViewGroup, not the image itself, is the tap target that opens the
	 * profile screen.
	 */
	private RoundImageView mHeaderView;
	private TextView mNameView;
	

	private TextView mExchangeBtn;


	/**
	 * prepareFeeText shows today's estimated fee, comingFeeText yesterday's, withDrawFeeText the
	 * current month's, allFeeText the total, and redGoldText the red-packet value; all read "0.00"
	 * while logged out.
	 */
	private TextView prepareFeeText;
	private TextView comingFeeText;
	private TextView withDrawFeeText;
    private TextView redGoldText;
    private TextView allFeeText;
    private View exchangeText;
    private View goVipBtn;
    private View statusBar;
    private View cardLayout;
    private View walletBtn;
    private View vipFlagLayout;
    private View newGuyBtn;
    /**
     * initPurview clears these and refills them with a four-column grid: purviewNavLayout gets the
     * server privilege icons, newGuyNavLayout at most eight red-pack entries.
     */
    LinearLayout purviewNavLayout;
    LinearLayout newGuyNavLayout;

	/**
	 * Builds the ad ViewPager after the privilege icon request succeeds, and must be released
	 * through onDestory when the fragment is destroyed.
	 */
	AdConfig adConfig= new AdConfig();
    private ImageView adImage;


	ViewPager adViewPager;
		
	public static UserFragment newInstance() {
		return new UserFragment();
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_user;
	}

	@Override
	protected void initialize() {

	}
	
	@Override
	protected void initView() {

		mHeaderView = findViewById(R.id.iv_header);
		mNameView = findViewById(R.id.tv_nickname);
		mExchangeBtn = findViewById(R.id.btn_exchange);

		prepareFeeText = findViewById(R.id.prepareFeeText);
		comingFeeText = findViewById(R.id.comingFeeText);
		withDrawFeeText = findViewById(R.id.withDrawFeeText);
        redGoldText = findViewById(R.id.redGoldText);
        allFeeText = findViewById(R.id.allFeeText);
        exchangeText = findViewById(R.id.exchangeText);
        goVipBtn = findViewById(R.id.goVipBtn);
        adViewPager = findViewById(R.id.adViewPager);
		statusBar = findViewById(R.id.status_bar_bg);
		cardLayout = findViewById(R.id.cardLayout);
		walletBtn = findViewById(R.id.walletBtn);
		vipFlagLayout = findViewById(R.id.vipFlagLayout);
		newGuyBtn= findViewById(R.id.newGuyBtn);
		purviewNavLayout = findViewById(R.id.purviewNavLayout);
		newGuyNavLayout = findViewById(R.id.newGuyNavLayout);
        adImage = findViewById(R.id.adImage);

        // The ad image height is the screen width minus 20dp, divided by 4.2. For example, a
        // 1080px screen at density 3 gives (1080 − 60) / 4.2 ≈ 242px after the int cast.
        adImage.getLayoutParams().height = (int) ((baseActivity.getScreenWidth()-AppUtils.dp2px(baseActivity,20))/4.2f);
		// From KitKat on, the placeholder view takes the real status bar height, so the header
		// starts below the system status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int statusBarHeight = AppUtils.getStatusBarHeight(baseActivity);
			statusBar.getLayoutParams().height = statusBarHeight;
		}
		
		referLayout = findViewById(R.id.referLayout);
		referLayout.setColorSchemeColors(ContextCompat.getColor(getContext(), R.color.colorAccent));

		// requestMoney's callback is what stops the spinner, so a logged-out user gets it stopped
		// here at once; a logged-in user forces a fresh earnings request.
		referLayout.setOnRefreshCallBack(new ReferLayout.OnRefreshCallBack() {
			@Override
			public void onRefresh() {
				if(!UserHelper.isLogin(baseActivity,false)){
					referLayout.setRefreshing(false);
					return;
				}
				requestMoney(true);
			}
		});



		//点击更换等级
		final View.OnClickListener vipClick = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(UserHelper.isLogin(baseActivity,true)){
					baseActivity.goTargetActivity(VipActivity.class);
				}
			}
		};
		vipFlagLayout.setOnClickListener(vipClick);
		//点击兑换按钮
		mExchangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (UserHelper.isLogin(baseActivity, true)) {
					baseActivity.goWeb(AppConfig.getDynamicConfig().getWebview_model_urls().getWithdraw());
				}
			}
		});

		//点击设置
		findViewById(R.id.settingBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoSetting();
			}
		});

		//点击头像
		((ViewGroup)mHeaderView.getParent()).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserHelper.isLogin(baseActivity, true))
					startActivity(new Intent(getContext(), MyBasicActivity.class));
			}
		});

		//点击钱包
		walletBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserHelper.isLogin(baseActivity, true))
					startActivity(new Intent(getContext(), WalletActivity.class));
			}
		});
		goVipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserHelper.isLogin(baseActivity,true))
					startActivity(new Intent(getContext(), VipActivity.class));

			}
		});
		// Opens NewGuyActivity without any login check.
		newGuyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseActivity.goTargetActivity(NewGuyActivity.class);
			}
		});
		// Gives a second entry point to WalletActivity, behind the same login check as walletBtn.
		findViewById(R.id.walletBtn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UserHelper.isLogin(baseActivity, true))
					startActivity(new Intent(getContext(), WalletActivity.class));
			}
		});
		//点击河流

		findViewById(R.id.order_river).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserHelper.isLogin(baseActivity,true))
					startActivity(new Intent(getContext(), SwitchOrderActivity.class));
			}
		});

		findViewById(R.id.fansLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if(UserHelper.isLogin(baseActivity, true)){
					startActivity(new Intent(getContext(), FansActivity.class));
				}

			}
		});
		findViewById(R.id.inviteBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserHelper.isLogin(baseActivity,true))
					startActivity(new Intent(getContext(), InviteShareActivity.class));
			}
		});

		// The tools grid is built at once from config. The two server lists fill their layouts
		// later, in their callbacks.
		LinearLayout utilsLayout = findViewById(R.id.utilsLayout);
		initPurview(utilsLayout,AppConfig.getDynamicConfig().getUser_center_tools());
		requestRedPickData();
    	// Draws the profile here as well as in onResume, so the views hold the right login state
    	// from the first frame.
    	initUserView();
    	requestPurviewNavIcons();

	}

	private void requestRedPickData(){

    	ConfigManage.getInstance().getRedPickData(new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				// The cast assumes ConfigManage delivers a RedPickData. With status 1 and a
				// non-null list, at most eight entries (two rows of four) are shown; with 11
				// entries, subList(0,8) keeps indices 0–7.
				RedPickData redPickData = (RedPickData) response;
				if(redPickData.getS()==1&&redPickData.d.ad_data!=null){
					if(redPickData.d.ad_data.size()>8){
						initPurview(newGuyNavLayout,redPickData.d.ad_data.subList(0,8));
					}else{
						initPurview(newGuyNavLayout,redPickData.d.ad_data);
					}

				}
			}
		});
	}

	// 是否已经兑换过会员
	public  static  void setExchangeVip(boolean value){
    	// The key is "exchangeVip" followed by the current user id, so each account on the device
    	// keeps its own flag.
    	AppConfig.setBooleanByKey("exchangeVip"+AppConfig.getUserId(),value);
	}
	/**
	 * Reads the same per-user key that setExchangeVip writes.
	 */
	public static boolean getExchangeVip(){
    return AppConfig.getBooleanByKey("exchangeVip"+AppConfig.getUserId());
	}




	private void requestPurviewNavIcons(){
		UserHttpManager.getInstance().getPurviewNavIcons(new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				NavData navData = (NavData) response;
				// A status other than 1 shows the server's error text. Otherwise the grid and the
				// ad pager are both built from the one response.
				if(navData.getS()!=1){
					showMessage(navData.getErr_str());
				}else {
					// 初始化权益列表
					initPurview(purviewNavLayout,navData.d.data);
					adConfig.initAdViewPager(baseActivity,navData.d.user_center_ad,adViewPager);
				}
			}
		});
	}

	//初始化权益
	private void initPurview(LinearLayout linearLayout,List<IndexCombine.HomeNav> lists){
		// Clearing first lets the method run again on the same layout without stacking a second
		// grid.
		linearLayout.removeAllViews();
		RecyclerView recyclerView = new RecyclerView(baseActivity);
		// Reuses MenuPageAdapter's nav adapter with the user-center item layout.
		MenuPageAdapter.HomeNavAdapter adapter = new MenuPageAdapter.HomeNavAdapter(baseActivity,lists,R.layout.item_user_home_nav_layout);
		recyclerView.setLayoutManager(new GridLayoutManager(baseActivity,4));
		adapter.bindToRecyclerView(recyclerView);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                IndexCombine.HomeNav item = (IndexCombine.HomeNav) baseQuickAdapter.getItem(position);
				// start_time is compared with getCurTime in seconds. An item that has started
				// opens its link through InvokeControler; one still in the future opens
				// NewGuyActivity. For example, start_time 1000 against a current time of 900 gives
				// 100 > 0, which opens NewGuyActivity.
				if(item.getStart_time()-getCurTime()<=0)
					InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(item.getLink()),false);
					else{
					baseActivity.goTargetActivity(NewGuyActivity.class);
				}
			}
		});

		linearLayout.addView(recyclerView);
	}

	//初始化中部活动模块
	private void initBlockView(ViewGroup linearLayout, final List<IndexCombine.HomeNav> lists){
		baseActivity.debugError("initBlockView = "+lists);
		// On null or empty input the container is hidden, and any grid it already holds is kept,
		// not removed.
		if(lists==null||lists.size()==0){
			linearLayout.setVisibility(View.GONE);
			return;
		}
		linearLayout.removeAllViews();
		RecyclerView recyclerView = new RecyclerView(baseActivity);
		// Two columns, with a 5dp gap from GridItemDecoration.
		recyclerView.setLayoutManager(new GridLayoutManager(baseActivity,2));
        recyclerView.addItemDecoration(new GridItemDecoration(AppUtils.dp2px(baseActivity,5),false));
		UserBlockAdapter userBlockAdapter = new UserBlockAdapter(baseActivity,lists);
		userBlockAdapter.bindToRecyclerView(recyclerView);
		userBlockAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int position) {
				// An item carrying happy11 data opens its link only from HappyUtils' checkShow
				// callback; otherwise the link opens directly. position is final so the inner
				// callback can read it.
				if(lists.get(position).getHappy11()!=null){
					HappyUtils.getInstance(baseActivity).checkShow(lists.get(position).getHappy11(), new HappyUtils.OnClickCallBack() {
						@Override
						public void onClick() {
							InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(lists.get(position).getLink()),false);
						}
					});
				}else {
					InvokeControler.InvokeTTKVOD(baseActivity, Uri.parse(lists.get(position).getLink()),false);
				}

			}
		});

		linearLayout.addView(recyclerView);
	}

	/**
	 * Current Unix time in seconds, narrowed to int for comparison with item start times.
	 */
	public static int getCurTime(){
		return (int) (System.currentTimeMillis()/1000);
	}

	/**
	 * Set in initView, then used by the refresh callback and by requestMoney's callback.
	 */
	private ReferLayout referLayout;

	
	private void initUserView() {

		
		// Any exception raised during the redraw is caught here, which leaves the views as they
		// were at that point.
		try {
			if (! UserHelper.isLogin(baseActivity, false)) {

			mHeaderView.setImageResource(R.drawable.user_empty_icon);

				// Logged-out state: a placeholder avatar, a login prompt and zeroed amounts.
				setNickname("立即登录");
				allFeeText.setText("0.00");
				redGoldText.setText("0.00");
				comingFeeText.setText("0.00");
				prepareFeeText.setText("0.00");
				withDrawFeeText.setText("0.00");
				vipFlagLayout.setVisibility(View.GONE);
				mExchangeBtn.setText("提现");
				exchangeText.setVisibility(View.VISIBLE);


			} else {
				// The logged-in path reads the cached account from AppConfig and requests earnings
				// without forcing a refresh.
				UserInfo userInfo = AppConfig.getLoginAccount();
				setHeader(userInfo.getAvatar());
				setNickname(userInfo.getNickname());
				requestMoney(false);
				// has_exchanged equal to 1 shows the VIP flag layout; any other value hides it.
				if(userInfo.getHas_exchanged()==1){
					vipFlagLayout.setVisibility(View.VISIBLE);
					mExchangeBtn.setText("提现");
					exchangeText.setVisibility(View.VISIBLE);
				}else {
					vipFlagLayout.setVisibility(View.GONE);
					mExchangeBtn.setText("提现");
					exchangeText.setVisibility(View.VISIBLE);
				}
			}
		}catch (Exception e){

		}
		

	}

	/**
	 * isMustRequest is true only from pull-to-refresh. The callback stops the spinner, shows the
	 * red-packet value by string concatenation and formats the four fee figures through MoneyUtil.
	 */
	private void requestMoney(boolean isMustRequest){

		JifenUtil.requestJifen(baseActivity, new JifenUtil.OnGetJifenListener() {
			@Override
			public void onGetJi(LoginData loginData) {
				referLayout.setRefreshing(false);
				redGoldText.setText(loginData.getD().getRedpacket()+"");
				allFeeText.setText(MoneyUtil.formatMoney(loginData.getD().getFee().getAll_pre_fee()));
				prepareFeeText.setText(MoneyUtil.formatMoney(loginData.getD().getFee().getToday_pre_fee()));
				comingFeeText.setText(MoneyUtil.formatMoney(loginData.getD().getFee().getYesterday_pre_fee()));
				withDrawFeeText.setText(MoneyUtil.formatMoney(loginData.getD().getFee().getCurrent_month_pre_fee()));

			}
		},isMustRequest);

	}

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The pager calls this when the tab becomes the shown page, so the profile is redrawn each
        // time the user switches to it.
        if (menuVisible) {
            initUserView();
        }

    }
	@Override
	public void onResume() {
		super.onResume();
		initUserView();
	}

	@Override
	public void onDestroy() {
		// The ad pager is released before the base class tears the fragment down.
		adConfig.onDestory();
		super.onDestroy();
	}

	private void setHeader(String url){

		// Placeholder and error image are both user_empty_icon, so a loading or failed avatar
		// looks the same as the logged-out state.
		ImageLoader.getInstance().loadImage(baseActivity,mHeaderView, GlideImageConfig.builder()
                .errorPic(R.drawable.user_empty_icon)
                .placeholder(R.drawable.user_empty_icon)
				.imageView(mHeaderView).url(url).build());
	}
	
	private void setNickname(String nickname) {
		mNameView.setText(nickname);
	}
	
	private void gotoExchange() {
		// Opens ExchangeActivity only when the login check passes.
		if (UserHelper.isLogin(baseActivity, true)) {
			startActivity(new Intent(getContext(), ExchangeActivity.class));
		}
	}
	
	private void gotoRivers() {
		// Opens RiverActivity only when the login check passes.
		if (UserHelper.isLogin(baseActivity, true)) {
			startActivity(new Intent(getContext(), RiverActivity.class));
		}
	}
	
	private void gotoSetting() {
		// Settings open without a login check, so a logged-out user can still reach them.
		startActivity(new Intent(getContext(), SettingActivity.class));
	}
	
	/**
	 * 跳转到应用商店
	 */
	private void gotoAppStore() {
		//To add five star reward
		UserHttpManager.getInstance().addFiveStarReward(baseActivity);
		// The reward call is issued before the market is opened.
		AppUtils.gotoAppMarket(getContext());
	}

}
