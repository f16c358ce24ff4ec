/*
 * Shows one goods item ready to share: its title with a platform icon, prices, coupon and
 * commission, a three-column grid of its images, and a share link with a QR code. initView reads
 * the goods from the intent and either renders it at once or first fetches full details. initData
 * then saves each image to disk, wires the image-share and text-copy buttons, and requests the
 * share link. When the link arrives, initQrcodeLayout waits for the first image to load, captures
 * the QR card as a bitmap through viewShot, and inserts that file at the front of the grid as a
 * selected item. The lists and fileMaps fields are shared by the download callbacks, the grid and
 * the share button, and a timer refreshes the grid every 200 ms until the capture completes.
 */
package com.lorvinex.taogg.detail;

import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.CheckNetState;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.Volleyhttp.LogHttpManager;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.adapters.RecommendAdapter;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.entity.GoodsInfoData;
import com.lorvinex.taogg.entity.ShareInfoData;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.CopyUtil;
import com.lorvinex.taogg.utils.EncodingHandler;
import com.lorvinex.taogg.utils.MoneyUtil;
import com.lorvinex.taogg.utils.UmShareUtil;
import com.lorvinex.taogg.widget.bottom.ShareInfo;
import com.lorvinex.taogg.widget.bottom.ShareMenu;
import com.lorvinex.taogg.widget.dialog.TextDialog;
import com.lorvinex.taogg.widget.images.ImageGalleryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ShareActivity extends BaseActivity {
    /**
     * Intent extra key holding a Serializable GoodsInfo; initView finishes the activity at once
     * when it is absent.
     */
    public static final String EXTRA_GOODS = "extraGoods";
    RecyclerView recyclerView;
    ShareImageAdapter shareImageAdapter;
    /**
     * Grid items in display order, filled from the goods' small images; the QR capture is later
     * inserted at index 0, so every position here matches a grid cell and a gallery index.
     */
    List<ShareImageInfo> lists = new ArrayList<>();
    GoodsInfo goods;
    TextView title;
    TextView taokouText;//淘口令
    ImageView qrcodeImage;
    View copyTaoBtn;
    TextView tv_old_price;
    TextView tv_new_price;

    TextView codeTitleText;//二维码上面的标题
    TextView codeNewPriceText;
    TextView codeOldPriceText;
    TextView maxBackFeeText;
    View vipLayout;

    TextView tv_value;//优惠券多少钱

    View shareImageBtn;
    /**
     * Base name, without extension, of the QR capture file, rebuilt on each initQrcodeLayout call.
     */
    String fileName;
    /**
     * Paths of the files saved for this screen: each downloaded image and the QR capture.
     */
    List<String> filePaths = new ArrayList<>();
    /**
     * Handed to ShareMenu; receives the QR path when the capture finishes and the selected file
     * list on each share tap.
     */
    ShareInfo shareInfo = new ShareInfo();
    /**
     * Maps a grid item's getUrl() to its saved local file. For downloaded images the key is the
     * remote URL; for the QR capture the key is the path itself, so the share button can look up
     * any item the same way.
     */
    Map<String, String> fileMaps = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    public int getStatusBarColor() {
        return R.color.app_backgroud_color;
    }

    @Override
    protected void initView() {
        goods = (GoodsInfo) getIntent().getSerializableExtra(EXTRA_GOODS);
        if (goods == null) {
            finish();
            return;
        }
        setActionBgColor(R.color.app_backgroud_color);

        setActionTitle("分享商品");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        title = (TextView) findViewById(R.id.tv_goods_name);
        taokouText = (TextView) findViewById(R.id.taokouText);
        qrcodeImage = (ImageView) findViewById(R.id.qrcodeImage);
        copyTaoBtn = findViewById(R.id.copyTaoBtn);
        tv_old_price = (TextView) findViewById(R.id.tv_old_price);
        tv_new_price = (TextView) findViewById(R.id.tv_new_price);
        codeTitleText = (TextView) findViewById(R.id.codeTitleText);
        codeNewPriceText = (TextView) findViewById(R.id.codeNewPriceText);
        codeOldPriceText = (TextView) findViewById(R.id.codeOldPriceText);
        maxBackFeeText = (TextView) findViewById(R.id.maxBackFeeText);
        vipLayout = findViewById(R.id.vipLayout);
        tv_value = (TextView) findViewById(R.id.tv_value);

        // Renders immediately only when the passed goods already has a title and at least one
        // small image; otherwise full details are fetched first and initData runs from the reply.
        if (goods != null && !TextUtils.isEmpty(goods.getTitle()) && goods.getSmall_images().size() > 0) {
            initData();
        } else {
            requestInfo();
        }
    }

    private void requestInfo() {
        Object itemKey;
        // An item id of 0 means no id is known, so the item URL becomes the lookup key instead.
        if (goods.getItem_id() == 0) {
            itemKey = goods.getItem_url();
        } else {
            itemKey = goods.getItem_id();
        }
        GoodsHttpManager.getInstance().itemByKey(itemKey, goods.getUser_type(), new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                GoodsInfoData goodsInfoData = (GoodsInfoData) response;
                // Status 1 means success; any other value shows the server's error text and leaves
                // the screen unfilled.
                if (goodsInfoData.getS() != 1) {
                    showMessage(goodsInfoData.getErr_str());
                } else {
                    // The user_type of the passed goods is copied onto the fetched record before
                    // that record replaces goods, so the platform icon and later requests keep the
                    // caller's value.
                    goodsInfoData.getD().getData().setUser_type(goods.getUser_type());
                    goods = goodsInfoData.getD().getData();
                    initData();
                }
            }
        });
    }

    private void initData() {
        // Two leading spaces give the span at index 0 a character to replace with the platform
        // icon, with the second space separating the icon from the title.
        String goodsTitle = "  " + goods.getTitle();
        SpannableString spannableString = new SpannableString(goodsTitle);
        int drawableId = R.drawable.tb_tip_icon;
        // user_type 0 to 3 each pick their own tip icon; any other value keeps the default set
        // above.
        if (goods.getUser_type() == 0) {
            drawableId = R.drawable.tb_tip_icon;
        } else if (goods.getUser_type() == 1) {
            drawableId = R.drawable.tm_tip_icon;
        } else if (goods.getUser_type() == 2) {
            drawableId = R.drawable.jd_tip_icon;
        } else if (goods.getUser_type() == 3) {
            drawableId = R.drawable.pdd_tip_icon;
        }
        Drawable imagedrawable = getResources().getDrawable(drawableId);
        // An ImageSpan drawable needs explicit bounds to draw; here it is 15 dp square.
        imagedrawable.setBounds(0, 0, AppUtils.dp2px(that, 15), AppUtils.dp2px(that, 15));
        spannableString.setSpan(new RecommendAdapter.VerticalImageSpan(imagedrawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        title.setText(spannableString);
        codeTitleText.setText(spannableString);
        tv_old_price.setText(goods.getOrigin_price() + "元");
        tv_new_price.setText(goods.getZk_final_price());
        codeOldPriceText.setText(goods.getOrigin_price());
        // Strikes through the old price shown on the QR card.
        codeOldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        codeNewPriceText.setText(AppUtils.makeGoodsPriceSpannableString("￥" + goods.getZk_final_price(), 20));
        // The coupon tag is shown only when coupon info exists.
        if (goods.getCoupon_info() != null) {
            tv_value.setText(goods.getCoupon_info().getCoupon_amount() + "元券");
            tv_value.setVisibility(View.VISIBLE);
        } else {
            tv_value.setVisibility(View.GONE);
        }

        // A commission of 0 hides the VIP block; otherwise the formatted commission is shown.
        if (goods.getCommission_fee() == 0) {
            vipLayout.setVisibility(View.GONE);
        } else {
            vipLayout.setVisibility(View.VISIBLE);
            maxBackFeeText.setText(MoneyUtil.formatMoney(goods.getCommission_fee()));
        }

        for (String item : goods.getSmall_images()) {
            ShareImageInfo info = new ShareImageInfo();
            info.setUrl(item);
            lists.add(info);
        }
        debugError("createImagePath = " + RootFile.createImagePath(""));
        // Clears the image folder before the downloads below start; the folder is cleared first so
        // files the download callbacks have already saved are not removed.
        RootFile.deleteFolderFile(RootFile.createImagePath(""), true);
        for (final String url : goods.getSmall_images()) {
            // Each image is downloaded in the background. Failures and cancellations do nothing,
            // so such an image never gets a fileMaps entry and the share button skips it.
            ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                    // The file name is the md5 of the URL plus ".jpg", so the same URL always maps
                    // to the same file; the bitmap is saved at quality 80.
                    final String fileName = RootFile.md5(url) + ".jpg";
                    String path = RootFile.createImagePath(fileName);
                    RootFile.saveToSD(path, bitmap, 80);
                    filePaths.add(path);
                    // Keyed by the loop's url, which is the same string stored in the matching
                    // ShareImageInfo, so the share button's lookup finds it.
                    fileMaps.put(url, path);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        shareImageAdapter = new ShareImageAdapter(that, lists);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(that, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 10 dp spacing for the 3 columns, matching the grid's span count.
        recyclerView.addItemDecoration(new ShareItemDecoration(AppUtils.dp2px(that, 10), 3));
        shareImageAdapter.bindToRecyclerView(recyclerView);
        shareImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The gallery gets every grid URL, including the QR capture path once inserted,
                // and opens at the tapped position, which lines up because both come from lists.
                ArrayList<String> images = new ArrayList<>();
                for (ShareImageInfo item : lists) {
                    images.add(item.getUrl());
                }
                Intent intent = new Intent(that, ImageGalleryActivity.class);
                intent.putExtra("images", images);
                intent.putExtra("show_position", position);
                startActivity(intent);
            }
        });

        shareImageBtn = findViewById(R.id.shareImageBtn);
        shareImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // With no network the tap does nothing and shows no message.
                    if (!CheckNetState.isNetworkAvailable(that)) {
                        return;
                    }
                    // Until at least one image has been saved, the tap does nothing at all, not
                    // even the selection prompt.
                    if (fileMaps.size() != 0) {

                        List<String> files = new ArrayList<>();
                        // Only items that are selected and already saved are shared. For example,
                        // with three images of which two are selected but one is still
                        // downloading, one file is shared.
                        for (ShareImageInfo item : lists) {
                            if (item.getIsSelect() == 1) {
                                if (fileMaps.get(item.getUrl()) != null) {
                                    files.add(fileMaps.get(item.getUrl()));
                                }
                            }
                        }
                        if (files.size() == 0) {
                            showMessage("请选择您要分享的图片");
                            return;
                        } else {
                            // Logs the share to the server before the menu opens.
                            LogHttpManager.getInstance().shareGoods(that, goods.getItem_id(), goods.getUser_type());
                            ShareMenu shareMenu = new ShareMenu(that);
                            shareInfo.setFilePaths(files);
                            shareMenu.setShareInfo(shareInfo);
                            shareMenu.create();
                            shareMenu.show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        copyTaoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Builds the copied text from the title, the two price labels as currently
                    // displayed, and the share-link line; if the link reply has not arrived yet,
                    // that line is whatever taokouText holds from the layout.
                    final StringBuffer sb = new StringBuffer();
                    sb.append(goods.getTitle() + "\n");
                    sb.append("【在售价】" + tv_old_price.getText().toString() + "\n");
                    sb.append("【券后价】" + tv_new_price.getText().toString() + "\n");
                    sb.append(taokouText.getText().toString() + "\n");
                    sb.append("打开【淘个个App即可查看】");
                    //获取系统的剪切板服务
                    ClipboardManager clip = (ClipboardManager) getSystemService(that.CLIPBOARD_SERVICE);
                    clip.setText(sb);
                    CopyUtil.copyLists.put(sb.toString(), "");
                    TextDialog textDialog = new TextDialog.Builder(that)
                            .setTitle("优惠券分享")
                            .setMessage("优惠券已复制到粘贴板\n快去微信粘贴分享吧~")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        Intent share_intent = new Intent();
                                        share_intent.setAction(Intent.ACTION_SEND);
                                        // Targets the WeChat package directly; if no matching app
                                        // exists startActivity throws and the catch below handles
                                        // it.
                                        share_intent.setPackage("com.tencent.mm");
                                        share_intent.setType("text/plain");//设置分享内容的类型
                                        share_intent.putExtra(Intent.EXTRA_TEXT, sb.toString());
                                        startActivity(share_intent);
                                    } catch (Exception e) {
                                        // When WeChat is not installed a message is shown; when it
                                        // is installed but the direct intent failed, the text is
                                        // shared through UmShareUtil instead.
                                        if (!ShareMenu.isInstalled(that, "com.tencent.mm")) {
                                            showMessage("您没有安装微信");
                                        } else {
                                            UmShareUtil.shareText(that, UmShareUtil.getLoginTypeWEIXIN(), sb.toString());
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .create();
                    textDialog.show();
                } catch (Exception e) {
                }
            }
        });
        // The progress bar is hidden on both status branches of the reply.
        showLoadingProgressBar();
        GoodsHttpManager.getInstance().getShareInfo(goods, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                ShareInfoData shareInfoData = (ShareInfoData) response;
                if (shareInfoData.getS() != 1) {
                    hideLoadingProgressBar();
                    showMessage(shareInfoData.getErr_str());
                } else {
                    taokouText.setText("复制这条消息" + shareInfoData.getD().getShare_url());
                    try {
                        // The QR code is 100 dp square; an encoding failure leaves the image empty
                        // but the capture flow still continues.
                        Bitmap bitmap = EncodingHandler.createQRCode(shareInfoData.getD().getShare_url(), AppUtils.dp2px(that, 100));
                        qrcodeImage.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    hideLoadingProgressBar();
                    // The capture must come after the link text and QR image are set, or the saved
                    // card would lack them.
                    initQrcodeLayout();
                    // Any earlier timer is cancelled before a new one starts, so refresh messages
                    // come from one timer at a time; the first fires immediately, then every 200
                    // ms.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    timer = new Timer();
                    timer.schedule(timerTask, 0, 200);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so it no longer posts refresh messages after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void initQrcodeLayout() {
        // Adding the current time gives each capture a new file name even for the same item.
        fileName = RootFile.md5(goods.getItem_url() + System.currentTimeMillis());
        final View qrcodeLayout = findViewById(R.id.qrcodeLayout);
        final ImageView qrcodeTitleImage = (ImageView) findViewById(R.id.qrcodeTitleImage);
        final View imageLayout = findViewById(R.id.imageLayout);
        // Makes the image area square by setting its height to the screen width.
        imageLayout.getLayoutParams().height = getScreenWidth();
        // At this point lists.get(0) is the first downloaded image's URL, because the QR item is
        // not yet inserted; this needs at least one small image.
        Glide.with(that).load(lists.get(0).getUrl())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                                   DataSource dataSource, boolean isFirstResource) {
                        // The capture is posted rather than run inside the Glide callback;
                        // returning false lets Glide set the image on the view first, so the
                        // captured card includes it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                viewShot(qrcodeLayout, RootFile.createImagePath(fileName + ".jpg"), new ShotCallback() {
                                    @Override
                                    public void onShotComplete(Bitmap bitmap, String savePath) {
                                        // After capture the QR card is hidden on screen; its saved
                                        // file remains for sharing.
                                        qrcodeLayout.setVisibility(View.GONE);
                                        filePaths.add(savePath);
                                        // The path serves as both key and value, matching the
                                        // item's url set below, so the share button finds it.
                                        fileMaps.put(savePath, savePath);
                                        shareInfo.setQrcodePath(savePath);
                                        RootFile.saveToSD(savePath, bitmap, 0);
                                        ShareImageInfo shareImageInfo = new ShareImageInfo();
                                        shareImageInfo.setUrl(savePath);
                                        shareImageInfo.setIsSelect(1);
                                        // Inserted at index 0 and pre-selected, so the QR card
                                        // appears first in the grid and is shared by default.
                                        lists.add(0, shareImageInfo);
                                        shareImageAdapter.notifyDataSetChanged();
                                        // Capture is done, so the periodic grid refresh stops.
                                        if (timer != null) {
                                            timer.cancel();
                                            timer = null;
                                        }
                                    }
                                });
                            }
                        }, 0);
                        return false;
                    }
                })
                .into(qrcodeTitleImage);
    }

    /**
     * Captures a view into a bitmap on its next global layout pass. The listener removes itself
     * first, so it runs only once. A zero width or height skips the capture and the callback is
     * never called. The bitmap is written with RootFile.compressAndGenImage to filePath, or to a
     * default name built from the view id when filePath is empty; a write failure is printed, and
     * the callback still receives the bitmap and path.
     */
    public static void viewShot(@NonNull final View view, final @Nullable String filePath, final @Nullable ShotCallback cb) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (view == null) {
                            System.out.println("view is null");
                            return;
                        }
                        if (view.getWidth() == 0 || view.getHeight() == 0) {
                            System.out.println("view getWidth getHeight is zero");
                            return;
                        }
                        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bmp);
                        // Lays the view out at its LayoutParams size before drawing it onto the
                        // canvas.
                        view.layout(0, 0, view.getLayoutParams().width, view.getLayoutParams().height);
                        view.draw(canvas);
                        String savePath;
                        if (TextUtils.isEmpty(filePath)) {
                            // For example, a view with id 123 is saved as "default123.jpg" in the
                            // image folder.
                            savePath = RootFile.createImagePath("default" + view.getId() + ".jpg");
                        } else {
                            savePath = filePath;
                        }
                        try {
                            RootFile.compressAndGenImage(bmp, savePath);
                            System.out.println("--->截图保存地址：" + savePath);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (cb != null) {
                            cb.onShotComplete(bmp, savePath);
                        }
                    }
                }
        );
    }

    /**
     * Receives the captured bitmap and the path it was written to; it is called from the layout
     * listener on the view's thread.
     */
    public interface ShotCallback {
        void onShotComplete(Bitmap bitmap, String savePath);
    }

    /**
     * Bound to the looper of the thread that constructs the activity; a message with what 1
     * refreshes the grid there, because the timer thread must not touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                shareImageAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Created with the activity; initData cancels and replaces it before scheduling the refresh
     * task.
     */
    Timer timer = new Timer();
    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves the view work to the
     * handler.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1);
        }
    };
}
