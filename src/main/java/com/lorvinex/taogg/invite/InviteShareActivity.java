/*
 * Builds a swipeable set of invite posters and the share actions for them. initView reads the
 * poster URLs from the dynamic config, sizes the pager and its dot indicator, then asks the server
 * for the invite link and share text. Only after a successful answer does it set the pager
 * adapter. For each page the adapter downloads the poster, stamps on a QR code of the link framed
 * with the user's invite code, saves the result to a file and shows it with rounded corners. The
 * share buttons look up the current page's ShareInfo by pager position, so url must be set before
 * the adapter exists and shareInfos fills only as pages are built.
 */
package com.lorvinex.taogg.invite;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.viewpager.widget.ViewPager;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.media.UMImage;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.BasePageAdapter;
import com.lorvinex.taogg.entity.InviteInfoData;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.imageloader.glide.RoundedCornersTransform;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.EncodingHandler;
import com.lorvinex.taogg.utils.UmShareUtil;
import com.lorvinex.taogg.widget.bottom.ShareInfo;
import com.lorvinex.taogg.widget.bottom.ShareMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InviteShareActivity extends BaseActivity {
	/**
	 * Intent extra key; initView reads its value into sharePwd.
	 */
	public static final String EXTRA_SHARE_PWD = "extraSharePwd";
	/**
	 * Poster display size in pixels, computed in initView from the screen width.
	 */
	int imageWidth, imageHeight;
	String sharePwd;
	String url;
	String invite_txt;
	String shareTitle;
	String shareDesc;
	ShareMenu shareMenu;
	ViewPager viewPager;
	View pageLayout;
	TextView inviteCodeText;
	ImageView[] mGuideImageViews;
	/**
	 * Poster image URLs from the dynamic config, one pager page each.
	 */
	List<String> lists = new ArrayList<>();
	/**
	 * One entry per built poster page, added as createItemView runs; the click handlers read it by
	 * the pager's current item.
	 */
	List<ShareInfo> shareInfos = new ArrayList<>();
	View shareBtn, inviteDesBtn;
	View wxFriend, wxPyq, qqFriend, qqZone, saveFileBtn, copyLintBtn, share;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_invite_share;
	}

	/**
	 * 申请 存储权限
	 */
	public void requestPermissions(int id, String permission) {
		// A null or empty permission name is ignored.
		if (permission == null || permission.length() <= 0) return;
		try {
			// Below Android M nothing is requested. The answer for request id 99 arrives in
			// onRequestPermissionsResult, and exceptions are only printed.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				int hasPer = this.checkSelfPermission(permission);
				if (hasPer != PackageManager.PERMISSION_GRANTED) {
					this.shouldShowRequestPermissionRationale(permission);
					this.requestPermissions(new String[]{permission}, id);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Android 6.0  必须手动动态授权 权限
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, final String permissions[], int[] grantResults) {
		// This flag becomes true if any permission in the result was granted. If none were, the
		// user is told once; asking again from here would loop while the user keeps refusing.
		boolean anyGranted = false;
		// The two arrays are paired by index. If the request was cancelled and both are empty,
		// anyGranted stays false and the message is shown.
		for (int i = 0; i < permissions.length; i++) {
			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				anyGranted = true;
			}
		}
		if (!anyGranted) {
			showMessage("权限获取失败，海报无法保存");
		}
	}


	@Override
	protected void initView() {
		// The progress bar stays up until the invite-link answer arrives in onSucces.
		showLoadingProgressBar();
		this.requestPermissions(99, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		hideStatusBarView();
		setLightStatusBar();
		// On KitKat and above the placeholder view under the status bar is given the status bar's
		// height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int height = AppUtils.getStatusBarHeight(that);
			View status_bar_bg = findViewById(R.id.status_bar_bg);
			status_bar_bg.getLayoutParams().height = height;
		}
		sharePwd = getIntent().getStringExtra(EXTRA_SHARE_PWD);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		pageLayout = findViewById(R.id.pageLayout);
		shareBtn = findViewById(R.id.shareBtn);
		inviteDesBtn = findViewById(R.id.inviteDesBtn);
		inviteCodeText = (TextView) findViewById(R.id.inviteCodeText);


		// String concatenation turns the value into text, so a null code would show as "null".
		inviteCodeText.setText(AppConfig.getLoginAccount().getInvite_code() + "");


		lists.addAll(AppConfig.getDynamicConfig().getInvite_share_posts());

		// The poster is the screen width minus 70dp, at a 1 : 1.48 aspect. Example: a 1080px
		// screen at density 3 gives 1080 − 210 = 870 wide and (int)(870 × 1.48) = 1287 high.
		imageWidth = getScreenWidth() - AppUtils.dp2px(that, 70);
		imageHeight = (int) (imageWidth * 1.48f);
		pageLayout.getLayoutParams().height = imageHeight;
		// Keeps every poster page alive rather than recreating pages as the user swipes.
		viewPager.setOffscreenPageLimit(lists.size());
		// Empties the poster image folder so files from earlier runs do not pile up. New files get
		// a time-based name in createItemView.
		RootFile.deleteFolderFile(RootFile.createImagePath(""), true);

		//底部指示器
		mGuideImageViews = new ImageView[lists.size()];
		LinearLayout pageSelectGroup = (LinearLayout) findViewById(R.id.pageSelectGroup);
		for (int i = 0; i < lists.size(); i++) {
			ImageView mGuideCurSelect = new ImageView(that);
			// The selected dot is drawn 15dp wide and the others 5dp, all 5dp high.
			LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(i == 0 ? AppUtils.dp2px(that, 15) : AppUtils.dp2px(that, 5), AppUtils.dp2px(that, 5));
			rl.setMargins(0, 0, 10, 0);
			mGuideCurSelect.setLayoutParams(rl);
			mGuideCurSelect.setScaleType(ImageView.ScaleType.CENTER);
			mGuideImageViews[i] = mGuideCurSelect;
			// 默认选中第0张图片
			if (i == 0) {
				mGuideImageViews[i].setBackgroundResource(R.drawable.invite_guide_select_teue);
			} else {
				mGuideImageViews[i].setBackgroundResource(R.drawable.invite_guide_select_false);
			}
			pageSelectGroup.addView(mGuideImageViews[i]);
		}
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Every dot is reset to the narrow unselected look before the selected one is
				// widened again.
				for (int j = 0; j < mGuideImageViews.length; j++) {
					LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(AppUtils.dp2px(that, 5), AppUtils.dp2px(that, 5));
					rl.setMargins(0, 0, AppUtils.dp2px(that, 5), 0);
					mGuideImageViews[j].setLayoutParams(rl);
					mGuideImageViews[j].setBackgroundResource(R.drawable.invite_guide_select_false);
				}
				LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(AppUtils.dp2px(that, 15), AppUtils.dp2px(that, 5));
				rl.setMargins(0, 0, AppUtils.dp2px(that, 5), 0);
				mGuideImageViews[position].setLayoutParams(rl);
				mGuideImageViews[position].setBackgroundResource(R.drawable.invite_guide_select_teue);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// A single poster needs no indicator.
		if (lists.size() <= 1) pageSelectGroup.setVisibility(View.GONE);
		inviteDesBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		inviteDesBtn.setVisibility(View.GONE);
		findViewById(R.id.copyText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMessage("邀请码已复制，快去邀请好友吧！");
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				clipboardManager.setText(AppConfig.getLoginAccount().getInvite_code());
			}
		});
		// Only onSucces is handled here. If the answer carries an error, no adapter is set, no
		// poster is built and the share buttons find no ShareInfo.
		UserHttpManager.getInstance().getVipShareUrl(new AbstractHttpRepsonse() {
			@Override
			public void onSucces(Object response, boolean backCache) {
				hideLoadingProgressBar();
				InviteInfoData inviteInfoData = (InviteInfoData) response;
				// S equal to 1 marks success; any other value shows the server's error text.
				if (inviteInfoData.getS() != 1) {
					showMsg(inviteInfoData.getErr_str());
				} else {
					url = inviteInfoData.getD().getInvite_url();
					shareTitle = inviteInfoData.getD().getShare_title();
					shareDesc = inviteInfoData.getD().getShare_desc();
					invite_txt = inviteInfoData.getD().getInvite_txt();

					// The adapter is set only after url has its value, because each page encodes
					// url in its QR code and copies it into its ShareInfo.
					viewPager.setAdapter(new BasePageAdapter<String>(lists) {
						@Override
						public View createItemView(String posterUrl) {
							View view = getLayoutView(R.layout.invite_layout);
							ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

							// Hashing the poster URL together with the current time gives each
							// build a new file name, even for the same poster.
							String filename = RootFile.md5(posterUrl + System.currentTimeMillis()) + ".jpg";
							String path = RootFile.createImagePath(filename);

							ShareInfo shareInfo = new ShareInfo();
							shareInfo.setFilePaths(new ArrayList<String>());
							// The path is recorded right away, but the file is written only when
							// the download completes in onLoadingComplete.
							shareInfo.getFilePaths().add(path);
							shareInfo.setQrcodePath(path);
							shareInfo.setUrl(url);
							shareInfos.add(shareInfo);
							ImageLoader.getInstance().loadImage(posterUrl, new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
									try {
										// Order of composition: a 100dp QR of the link gets a
										// centre logo, is framed on the code background with the
										// invite code, is laid over the lower part of the poster
										// and captioned, then saved. Glide then loads the saved
										// file, not the downloaded bitmap.
										Bitmap map = EncodingHandler.createQRCode(url, AppUtils.dp2px(that, 100));
										map = EncodingHandler.addLogoQRCode(map, BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_app_log));//中心图
										map = mergeBitmap(bitmap, mergeCodeBgMap(map));
										map = drawText(map);
										RootFile.saveToSD(path, map, 0);
										RoundedCornersTransform transform = new RoundedCornersTransform(that, AppUtils.dp2px(that, 10));
										// All four corners are rounded with a 10dp radius.
										transform.setNeedCorner(true, true, true, true);//左上，右上，左下，右下
										RequestOptions options = RequestOptions.bitmapTransform(transform);//应用变换
										Glide.with(view)
												.asDrawable()
												.load(path)
												.apply(options
														.error(R.drawable.empty_image)
														.placeholder(R.drawable.empty_image)
														.diskCacheStrategy(DiskCacheStrategy.ALL)
												)
												.into(imageView);

									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri, View view) {

								}
							});

							return view;
						}
					});
					viewPager.setCurrentItem(0);
				}
			}
		});


		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu is built and shown on a later pass of the main thread's message loop,
				// not inside the click itself.
				final Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// No poster is built before the invite answer (or after an error answer).
						if (shareInfos.size() <= viewPager.getCurrentItem()) return;
						// A new menu is built on each tap, set with the current page's ShareInfo.
						ShareMenu shareMenu = new ShareMenu(that);
						shareMenu.setShareInfo(shareInfos.get(viewPager.getCurrentItem()));
						shareMenu.create();
						shareMenu.show();
					}
				});

			}
		});


		// One menu is created up front and shared by the inline buttons; each click swaps in the
		// ShareInfo it needs before sharing.
		shareMenu = new ShareMenu(that);
		shareMenu.create();
		wxFriend=findViewById(R.id.wxFriend1);
		wxPyq=findViewById(R.id.wxPyq1);
		qqFriend=findViewById(R.id.qqFriend1);
		qqZone=findViewById(R.id.qqZone1);
		saveFileBtn=findViewById(R.id.saveFileBtn1);
		copyLintBtn=findViewById(R.id.copyLintBtn);
		share=findViewById(R.id.share);
		wxFriend.setOnClickListener(onClickListener);
		wxPyq.setOnClickListener(onClickListener);
		qqFriend.setOnClickListener(onClickListener);
		qqZone.setOnClickListener(onClickListener);
		saveFileBtn.setOnClickListener(onClickListener);
		copyLintBtn.setOnClickListener(onClickListener);
		share.setOnClickListener(onClickListener);
	}
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Until the invite answer has built the posters there is nothing to share; the link
			// can still be copied.
			if (shareInfos.size() <= viewPager.getCurrentItem() && v.getId() != R.id.copyLintBtn) return;
			switch (v.getId()){
				case R.id.wxFriend1:
					shareMenu.setShareInfo(shareInfos.get(viewPager.getCurrentItem()));
					shareMenu.share(ShareMenu.SHARE_WXFRIEND);
					break;
				case R.id.wxPyq1:
					shareMenu.setShareInfo(shareInfos.get(viewPager.getCurrentItem()));
					shareMenu.share(ShareMenu.SHARE_WXPYQ);
					break;
				case R.id.qqFriend1:
					shareMenu.setShareInfo(shareInfos.get(viewPager.getCurrentItem()));
					shareMenu.share(ShareMenu.SHARE_QQ);
					break;
				case R.id.qqZone1:
					shareMenu.setShareInfo(shareInfos.get(viewPager.getCurrentItem()));
					shareMenu.share(ShareMenu.SHARE_QQZONE);
					break;
				case R.id.saveFileBtn1:
					// Saves every built poster, not just the one on screen.
					for (ShareInfo shareInfo : shareInfos) {
						shareMenu.setShareInfo(shareInfo);
						shareMenu.share(ShareMenu.SHARE_SAVE);
					}
					break;
				case R.id.copyLintBtn:
					showMessage("链接已复制，快去邀请好友吧！");
					ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					// invite_txt comes from the server answer and stays null until it arrives.
					clipboardManager.setText(invite_txt);
					break;
				case R.id.share:
					// Passes the current poster file to UmShareUtil as a UMImage.
					UMImage umImage = new UMImage(that, new File(shareInfos.get(viewPager.getCurrentItem()).getQrcodePath()));
					UmShareUtil.shareImage(that,umImage);
					break;
			}
		}
	};

	/**
	 * Returns a new bitmap the size and config of the first. The second is centred horizontally
	 * with its top 180dp above the bottom. Example: a 1000×1480 poster and a 400px-wide card at
	 * density 3 place the card at x = 500 − 200 = 300, y = 1480 − 540 = 940.
	 */
	public Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {

		Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), firstBitmap.getConfig());
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(firstBitmap, new Matrix(), null);
		canvas.drawBitmap(secondBitmap, firstBitmap.getWidth() / 2.0f - secondBitmap.getWidth() / 2.0f, firstBitmap.getHeight() - AppUtils.dp2px(that, 180), null);
		return bitmap;
	}

	/**
	 * 二维码背景
	 */
	public Bitmap mergeCodeBgMap(Bitmap firstBitmap) {
		// The output takes its size from the code background drawable, so the QR and text must fit
		// inside it.
		Bitmap bgMap = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_image_bg);
		Bitmap bitmap = Bitmap.createBitmap(bgMap.getWidth(), bgMap.getHeight(), bgMap.getConfig());
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bgMap, new Matrix(), null);
		// The QR is centred horizontally with its top 46dp from the card's top.
		canvas.drawBitmap(firstBitmap, bgMap.getWidth() / 2.0f - firstBitmap.getWidth() / 2.0f, AppUtils.dp2px(that, 46), null);

		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(AppUtils.dp2px(that, 12));
		paint.setColor(getResources().getColor(R.color.text_shallow_content_666));
		String text = "";
		int textWidth = (int) paint.measureText(text);
		// Text x positions use integer halves to centre the measured width. Example: a 600px card
		// and a 200px text give x = 300 − 100 = 200. The y values are baselines.
		canvas.drawText(text, bitmap.getWidth() / 2 - textWidth / 2, AppUtils.dp2px(that, 15), paint);

		paint.setTextSize(AppUtils.dp2px(that, 14));
		paint.setColor(getResources().getColor(R.color.text_deep_content));
		Typeface font = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		paint.setTypeface(font);
		// The invite code is drawn upper-cased in bold 14dp, on a baseline 32dp from the top.
		text = AppConfig.getLoginAccount().getInvite_code().toUpperCase();
		textWidth = (int) paint.measureText(text);
		canvas.drawText(text, bitmap.getWidth() / 2 - textWidth / 2, AppUtils.dp2px(that, 32), paint);


		return bitmap;
	}

	public Bitmap drawText(Bitmap firstBitmap) {
		// Draws onto a copy, so the bitmap passed in is left unchanged.
		Bitmap bitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), firstBitmap.getConfig());
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(firstBitmap, new Matrix(), null);

		Paint bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(getResources().getColor(R.color.transparent));

		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		paint.setTextSize(AppUtils.dp2px(that, 12));
		paint.setColor(getResources().getColor(R.color.white));


		String text = "长按识别二维码";
		String text2 = "";
		String text3 = "";
		int textWidth = (int) paint.measureText(text);
		int textWidth3 = (int) paint.measureText(text3);

		paint.setTextSize(AppUtils.dp2px(that, 10));
		int textWidth2 = (int) paint.measureText(text2);

		// The text pieces are laid out as one block centred on the bitmap, each starting where the
		// earlier pieces' measured widths end.
		int textBlockWidth = textWidth + textWidth2 + textWidth3;
		int left = bitmap.getWidth() / 2 - textBlockWidth / 2;
		// The background pill extends 10dp past the text block on each side and runs from 28dp to
		// 11dp above the bottom edge, with 20dp corner radii.
		RectF rectF = new RectF(left - AppUtils.dp2px(that, 10),
				bitmap.getHeight() - AppUtils.dp2px(that, 28),
				bitmap.getWidth() / 2 + textBlockWidth / 2 + AppUtils.dp2px(that, 10),
				bitmap.getHeight() - AppUtils.dp2px(that, 11)
		);
		canvas.drawRoundRect(rectF, AppUtils.dp2px(that, 20), AppUtils.dp2px(that, 20), bgPaint);


		paint.setTextSize(AppUtils.dp2px(that, 12));
		// The first piece is drawn at 12dp on a baseline 20dp above the bottom; the next pieces
		// use 10dp text on a baseline 16dp above it.
		canvas.drawText(text, bitmap.getWidth() / 2 - textBlockWidth / 2, bitmap.getHeight() - AppUtils.dp2px(that, 20), paint);

		paint.setTextSize(AppUtils.dp2px(that, 10));
		paint.setColor(getResources().getColor(R.color.white));
		canvas.drawText(text2, bitmap.getWidth() / 2 - textBlockWidth / 2 + textWidth, bitmap.getHeight() - AppUtils.dp2px(that, 16), paint);

		paint.setTextSize(AppUtils.dp2px(that, 10));
		paint.setColor(getResources().getColor(R.color.white));
		canvas.drawText(text3, bitmap.getWidth() / 2 - textBlockWidth / 2 + textWidth + textWidth2, bitmap.getHeight() - AppUtils.dp2px(that, 16), paint);


		return bitmap;
	}


	@Override
	protected boolean isShowToolBar() {
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each activity result is passed to UmShareUtil after the base class has handled it.
		UmShareUtil.onActivityResult(requestCode, resultCode, data);
	}
}
