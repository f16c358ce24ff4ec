/*
 * Shows a bottom menu that shares the images described by a ShareInfo to QQ, Qzone, WeChat chat or
 * WeChat Moments, saves them to the image directory, or copies a link. getView inflates the layout
 * and sends the five buttons to one click listener, which turns the view id into a type constant
 * and calls share(type). share runs the branch for that platform and then dismisses the menu. A
 * single image goes through an Umeng ShareAction. Several remote images are first turned into
 * local files by saveImages, whose callback replaces shareInfo's file list before shareQQ or
 * shareWx sends one ACTION_SEND_MULTIPLE intent to the target app.
 */
package com.lorvinex.taogg.widget.bottom;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.Volleyhttp.HttpUrlUtils;
import com.lorvinex.taogg.Volleyhttp.UserHttpManager;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.file.RootFile;
import com.lorvinex.taogg.utils.Base64Utils;
import com.lorvinex.taogg.utils.CopyUtil;
import com.lorvinex.taogg.utils.UmShareUtil;
import com.lorvinex.taogg.widget.dialog.ShareWxClipDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享相关
 *
 */
public class ShareMenu extends BottomBaseMenu {
    //分享图标的id
    public static final int SHARE_QQ = 1;
    /**
     * Values 1 to 6 are the type codes that share(int) switches on, and the click listener maps
     * button ids onto them.
     */
    public static final int SHARE_QQZONE = 2;
    public static final int SHARE_WXFRIEND = 3;
    public static final int SHARE_WXPYQ = 4;

    /**
     * These two are local actions: SHARE_SAVE copies files into RootFile's image directory and
     * SHARE_COPY_LINK puts shareInfo's URL on the clipboard.
     */
    public static final int SHARE_SAVE = 5;
    public static final int SHARE_COPY_LINK = 6;

    /**
     * Held as BaseActivity rather than Context so showMsg can be called, and also used to inflate
     * views, read resources and start intents.
     */
    BaseActivity activity;
    /**
     * This and the other view fields are set only in getView and stay null until it runs, which is
     * why setTitle checks titleText.
     */
    TextView titleText;
    View wxFriend;
    View wxPyq;
    View qqFriend;
    View qqZone;
    View saveFileBtn;
    View bottomMenu;
    View cancenBtn;
    /**
     * Supplies file paths, the remote flag, the QR code path and the URL. share dereferences it
     * without a null check, and the multi-image branches overwrite its file list with local paths
     * once the downloads finish.
     */
    ShareInfo shareInfo;


    OnShareSuccess mOnShareSuccess;

    public void setOnShareSuccess(OnShareSuccess callback) {
        mOnShareSuccess = callback;
    }

    /**
     * The id starts as SHARE_QQ, so a view whose id matches no case shares to QQ. In getView only
     * the five share buttons are given this listener.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = SHARE_QQ;
            switch (v.getId()) {
                case R.id.wxFriend:
                    id = SHARE_WXFRIEND;
                    break;
                case R.id.wxPyq:
                    id = SHARE_WXPYQ;
                    break;
                case R.id.qqFriend:
                    id = SHARE_QQ;
                    break;
                case R.id.qqZone:
                    id = SHARE_QQZONE;
                    break;
                case R.id.saveFileBtn:
                    id = SHARE_SAVE;
                    break;
            }

            share(id);
        }
    };


    /**
     * The object is stored, not copied, so later changes by the caller and the path replacement
     * done by share both act on the same instance.
     */
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }


    public ShareMenu(BaseActivity activity) {
        super(activity);
        // The second reference keeps the BaseActivity type that super does not need.
        this.activity = activity;
    }


    public void setTitle(String titleStr) {
        // Defaults the text colour to R.color.text_shallow_content.
        setTitle(titleStr, R.color.text_shallow_content);
    }

    public void setTitle(String titleStr, int colorId) {
        // A null or empty title leaves the layout's own text. A call made before getView has run
        // changes nothing, because titleText is still null.
        if (!TextUtils.isEmpty(titleStr)) {
            if (titleText != null) {
                titleText.setText(titleStr);
                // colorId must be a colour resource id, because it is resolved through
                // getResources().getColor and not used as a raw ARGB value.
                titleText.setTextColor(activity.getResources().getColor(colorId));
            }
        }
    }


    @Override
    protected View getView() {
        // Inflated with no parent, so the root element's layout_ attributes are not applied during
        // inflation.
        View view = LayoutInflater.from(activity).inflate(R.layout.share_menu_layout, null);
        titleText = (TextView) view.findViewById(R.id.title);
        wxFriend = view.findViewById(R.id.wxFriend);
        wxPyq = view.findViewById(R.id.wxPyq);

        qqFriend = view.findViewById(R.id.qqFriend);
        qqZone = view.findViewById(R.id.qqZone);
        saveFileBtn = view.findViewById(R.id.saveFileBtn);

        bottomMenu = view.findViewById(R.id.bottomMenu);
        cancenBtn = view.findViewById(R.id.cancenBtn);


        // All five buttons share one listener and are told apart only by view id, so a new button
        // needs both a listener call here and a case in the listener's switch.
        wxFriend.setOnClickListener(onClickListener);
        wxPyq.setOnClickListener(onClickListener);
        qqFriend.setOnClickListener(onClickListener);
        qqZone.setOnClickListener(onClickListener);
        saveFileBtn.setOnClickListener(onClickListener);
        cancenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses and never calls share.
                dismiss();
            }
        });


        return view;
    }

    @Override
    protected int getInAnimation() {
        // Resource ids of the animations played when the menu appears and when it hides.
        return R.anim.roll_out;
    }


    @Override
    protected int getOutAnimation() {
        return R.anim.bottom_out;
    }


    /**
     * 按type分享到对应平台，完成后关闭菜单
     *
     * @param type
     */
    public void share(int type) {

        switch (type) {
            // One path is shared directly through Umeng. Any other count, including an empty list,
            // takes the multi-image branch, which downloads remote images first and then opens QQ
            // with all of them. An exception thrown anywhere in this case, a null shareInfo
            // included, is caught and shown as the failure message.
            case SHARE_QQ:
                try {
                    if (shareInfo.getFilePaths() != null) {
                        if (shareInfo.getFilePaths().size() == 1) {
                            UMImage umImage;
                            // HttpUrlUtils.isHttp decides whether UMImage gets the string as a
                            // network URL or a local File.
                            if (HttpUrlUtils.isHttp(shareInfo.getFilePaths().get(0))) {
                                umImage = new UMImage(activity, shareInfo.getFilePaths().get(0));//网络图片
                            } else {
                                umImage = new UMImage(activity, new File(shareInfo.getFilePaths().get(0)));
                            }
                            // The callback only prints the result. Errors and cancels are silent,
                            // and this single-image branch requests no share reward.
                            new ShareAction(activity).withMedia(umImage).setPlatform(SHARE_MEDIA.QQ).setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA share_media) {

                                }

                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    System.out.println("share_media = " + share_media.toString());
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {

                                }
                            }).share();
                        } else {

                            // saveImages calls back only after every path has a local file. The
                            // callback then swaps in those files and calls shareQQ, so QQ receives
                            // paths that exist on disk.
                            if (shareInfo.isRemotePath()) {
                                saveImages(shareInfo.getFilePaths(), new OnSaveImageListener() {
                                    @Override
                                    public void onSucc(Map<String, String> maps) {
                                        // The order comes from HashMap iteration, not from the
                                        // original list. Duplicate URLs collapse to one key, so a
                                        // list of two identical URLs yields a single local path.
                                        List<String> localPaths = new ArrayList<>();
                                        for(String key: maps.keySet()){
                                            localPaths.add(maps.get(key));
                                        }
                                        shareInfo.setFilePaths(localPaths);
                                        shareQQ();
                                    }
                                });
                            } else {
                                shareQQ();
                            }

                            // The reward is requested right after saveImages starts, without
                            // waiting for its callback.
                            UserHttpManager.getInstance().addShareReward(activity);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showMsg("分享失败");
                }
                break;
            case SHARE_QQZONE:
                try {

                    // In the package com.taogg.speed every path becomes a UMImage and the whole
                    // set goes to Qzone through UmShareUtil. Any other package opens the system
                    // chooser with the QR code image only.
                    if (activity.getPackageName().equals("com.taogg.speed")) {
                        List<UMImage> files = new ArrayList<UMImage>();
                        if (shareInfo.getFilePaths() != null) {
                            for (String path : shareInfo.getFilePaths()) {
                                UMImage umImage;
                                if (HttpUrlUtils.isHttp(path)) {
                                    umImage = new UMImage(activity, path);//网络图片
                                } else {
                                    umImage = new UMImage(activity, new File(path));
                                }
                                files.add(umImage);
                            }
                        }
                        // An empty array is enough for toArray, which allocates a new array of the
                        // list's size when the given one is too small.
                        UMImage[] umImages = new UMImage[]{};
                        UmShareUtil.shareImageList(activity, SHARE_MEDIA.QZONE, files.toArray(umImages));
                    }else {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        Uri uri = null;
                        // If the QR code file does not exist, uri stays null and the chooser still
                        // starts, with a null stream extra.
                        File f = new File(shareInfo.getQrcodePath());
                        if (f.exists()) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                uri = Uri.fromFile(f);
                            } else {
                                uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), f.getAbsolutePath(), f.getName(), null));
                            }
                        }

                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image*//*");
                        // createChooser wraps the send intent so the user picks the receiving app.
                        shareIntent = Intent.createChooser(shareIntent, "share");
                        activity.startActivity(shareIntent);
                    }
                    // Reached by both branches once starting the share has not thrown.
                    UserHttpManager.getInstance().addShareReward(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.showMsg("分享失败");
                }
                break;
            case SHARE_WXFRIEND:
                // A null file list does nothing here, but the menu is still dismissed at the end
                // of share.
                if (shareInfo.getFilePaths() != null) {

                    // return rather than break skips the dismiss at the end of share, so the menu
                    // stays open after the not-installed message.
                    if(!isInstalled(activity, "com.tencent.mm")){
                        activity.showMsg("您没有安装微信");
                        return;
                    }

                    // As in the QQ case, one path goes through Umeng to WEIXIN, and any other
                    // count goes through shareWx after remote images have been saved locally.
                    if (shareInfo.getFilePaths().size() == 1) {
                        UMImage umImage;
                        if (HttpUrlUtils.isHttp(shareInfo.getFilePaths().get(0))) {
                            umImage = new UMImage(activity, shareInfo.getFilePaths().get(0));//网络图片
                        } else {
                            umImage = new UMImage(activity, new File(shareInfo.getFilePaths().get(0)));
                        }
                        new ShareAction(activity).withMedia(umImage).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                System.out.println("share_media = " + share_media.toString());
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {

                            }
                        }).share();

                    } else {
                        if (shareInfo.isRemotePath) {
                            saveImages(shareInfo.getFilePaths(), new OnSaveImageListener() {
                                @Override
                                public void onSucc(Map<String, String> maps) {
                                    List<String> localPaths = new ArrayList<>();
                                    for(String key: maps.keySet()){
                                        localPaths.add(maps.get(key));
                                    }
                                    shareInfo.setFilePaths(localPaths);
                                    shareWx();
                                }
                            });

                        } else {
                            shareWx();
                        }
                        // Requested without waiting for the save callback or for shareWx to
                        // finish.
                        UserHttpManager.getInstance().addShareReward(activity);
                    }

                }

                break;
            case SHARE_WXPYQ:


                // The install check runs before the file list is examined, and its return keeps
                // the menu open just as in the friend case.
                if(!isInstalled(activity, "com.tencent.mm")){
                    activity.showMsg("您没有安装微信");
                    return;
                }

                // Multiple remote images are not sent to Moments. The user is instead directed to
                // WeChat, either directly or through the clipboard dialog, and the images are
                // saved in the background. As in the QQ and friend cases, a null file list shares
                // nothing.
                if (shareInfo.getFilePaths() == null) {
                    break;
                }
                // Every other list takes the Umeng branch below, which sends only the first path.
                // For example, three local paths or a single remote path put one image in Moments.
                if (shareInfo.isRemotePath() && shareInfo.getFilePaths().size() > 1) {

                    if(AppConfig.getBooleanByKey("noShowWxDialog")){
                        try {

                            Uri uri = Uri.parse("weixin://");
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        }catch (Exception e){
                            // A failure to open the scheme, for example when nothing handles it,
                            // is only printed and the menu still dismisses.
                            e.printStackTrace();
                        }
                    }else {
                        new ShareWxClipDialog.Builder(activity).create().show();
                        // Only the first path's scheme is checked before saving the whole list,
                        // and the empty callback ignores the map, so only the files written by
                        // saveImages remain.
                        if (HttpUrlUtils.isHttp(shareInfo.getFilePaths().get(0))) {
                            saveImages(shareInfo.getFilePaths(), new OnSaveImageListener() {
                                @Override
                                public void onSucc(Map<String, String> maps) {
                                }
                            });
                        }
                    }
                } else {
                    UMImage umImage;
                    if (HttpUrlUtils.isHttp(shareInfo.getFilePaths().get(0))) {
                        umImage = new UMImage(activity, shareInfo.getFilePaths().get(0));//网络图片
                    } else {
                        umImage = new UMImage(activity, new File(shareInfo.getFilePaths().get(0)));
                    }

                    new ShareAction(activity).withMedia(umImage).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            System.out.println("share_media = " + share_media.toString());
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {

                        }
                    }).share();

                }
                break;
            case SHARE_SAVE:
                // Existing files are copied at once. Missing ones are fetched or decoded first and
                // copied in the callback, so the success message can appear before those copies
                // are finished. Without a file list there is nothing to save and no message.
                if (shareInfo.getFilePaths() == null) {
                    break;
                }
                for (String path : shareInfo.getFilePaths()) {
                    // A path that is not an existing file is passed to saveImages alone, which
                    // downloads an http URL or decodes any other string as base64 image data.
                    File file = new File(path);
                    if (!file.exists()) {
                        List<String> imgList = new ArrayList<>();
                        imgList.add(path);
                        saveImages(imgList, new OnSaveImageListener() {
                            @Override
                            public void onSucc(Map<String, String> maps) {
                                // The target name is the md5 of the original path plus .jpg, so
                                // saving the same image again overwrites one file instead of
                                // adding another. maps.get(path) is the local file saveImages
                                // wrote.
                                String newPath = RootFile.getImagePath().getPath() + "/" + RootFile.md5(path) + ".jpg";
                                RootFile.fileCopy(maps.get(path), newPath);
                                RootFile.notifySystemImageUpdate(activity, newPath);
                            }
                        });

                    } else {
                        String newPath = RootFile.getImagePath().getPath() + "/" + RootFile.md5(path) + ".jpg";
                        RootFile.fileCopy(path, newPath);
                        RootFile.notifySystemImageUpdate(activity, newPath);
                    }
                }
                // Shown after the loop whether or not the asynchronous copies have finished or
                // will succeed.
                activity.showMsg("保存成功，图片存在" + RootFile.getImagePath() + "目录下");
                break;
            case SHARE_COPY_LINK:
                // The URL is placed on the primary clip with the label link.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("link", shareInfo.getUrl());
                cm.setPrimaryClip(clipData);
                // The copied URL is also stored as a key in CopyUtil.copyLists with an empty
                // value.
                CopyUtil.copyLists.put(shareInfo.getUrl(), "");
                activity.showMsg("复制链接成功");
                break;

        }
        // Runs after every case that leaves the switch by break or by falling off its end. Only
        // the two WeChat not-installed returns skip it.
        dismiss();

    }


    /**
     * Sends every existing local file in shareInfo to WeChat's image share component in one
     * ACTION_SEND_MULTIPLE intent, and skips paths that are not files without notice. If anything
     * throws, for example when that component cannot be started, the catch falls back to a Umeng
     * WEIXIN share only when the list has exactly one path. Otherwise nothing is shared.
     */
    public void shareWx() {
        try {
            Intent weChatIntent = new Intent();
            weChatIntent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));

            weChatIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> imageList = new ArrayList<Uri>();
            if (shareInfo.getFilePaths() != null) {
                for (String path : shareInfo.getFilePaths()) {
                    File f = new File(path);

                    if (f.exists()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            imageList.add(Uri.fromFile(f));
                        } else {

                            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), f.getAbsolutePath(), f.getName(), null));
                            imageList.add(uri);
                        }

                    }
                }
            }
            weChatIntent.setType("image/*");
            weChatIntent.putExtra(Intent.EXTRA_STREAM, imageList);
            activity.startActivity(weChatIntent);
            // Reached only when startActivity did not throw. The callers in share also request a
            // reward.
            UserHttpManager.getInstance().addShareReward(activity);


        } catch (Exception e) {
            e.printStackTrace();
            if (shareInfo.getFilePaths().size() == 1) {
                UMImage umImage;
                if (HttpUrlUtils.isHttp(shareInfo.getFilePaths().get(0))) {
                    umImage = new UMImage(activity, shareInfo.getFilePaths().get(0));//网络图片
                } else {
                    umImage = new UMImage(activity, new File(shareInfo.getFilePaths().get(0)));
                }
                new ShareAction(activity).withMedia(umImage).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        System.out.println("share_media = " + share_media.toString());
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).share();
            }
        }
    }




    /**
     * Works like shareWx but targets QQ's JumpActivity. A failure is only printed: there is no
     * fallback and no message, and this method requests no reward.
     */
    public void shareQQ() {
        try {
            Intent qqIntent = new Intent();
            qqIntent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));

            qqIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> imageList = new ArrayList<Uri>();
            if (shareInfo.getFilePaths() != null) {
                for (String path : shareInfo.getFilePaths()) {
                    File f = new File(path);

                    if (f.exists()) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            imageList.add(Uri.fromFile(f));
                        } else {
                            Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), f.getAbsolutePath(), f.getName(), null));
                            imageList.add(uri);
                        }


                    }
                }
            }
            qqIntent.setType("image/*");
            qqIntent.putExtra(Intent.EXTRA_STREAM, imageList);
            activity.startActivity(qqIntent);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }







    /**
     * Resolves each string in imgList to a local file and calls onSucc once the map holds an entry
     * for every string. An existing file maps to itself. Any other non-http string is decoded as
     * base64 image data and saved. An http URL is loaded by ImageLoader and saved when loading
     * completes. Example: [local a, http b] maps a at once, and the check fails until b's load
     * completes, which then fires onSucc with both. An empty list, a failed or cancelled load, or
     * a decode error means onSucc is never called.
     */
    public static void saveImages(final List<String> imgList, OnSaveImageListener onSaveImageListener) {

        // Keys are the original strings and values the local paths. The anonymous loader callbacks
        // fill this same map, so it spans the asynchronous completions.
        final Map<String, String> maps = new HashMap<>();
        if (imgList.size() > 0) {
            for (final String imgUrl : imgList) {

                if (!HttpUrlUtils.isHttp(imgUrl)) {
                    File file = new File(imgUrl);
                    if (file.exists()) {
                        maps.put(imgUrl, file.getPath());
                        // The completeness check rescans the whole list after each insertion. With
                        // duplicates it can pass more than once, so a list holding the same local
                        // path twice calls onSucc twice.
                        boolean isDone = true;
                        for (String url : imgList) {
                            if (maps.get(url) == null) {
                                isDone = false;
                                break;
                            }
                        }

                        if (isDone) {
                            if (onSaveImageListener != null) {
                                onSaveImageListener.onSucc(maps);
                            }
                        }

                    } else {


                        try {
                            // indexOf returns the start of the marker, and adding 7, the length of
                            // base64,, cuts everything through the comma, leaving only the encoded
                            // payload.
                            String realBase64 = imgUrl.replace(imgUrl.substring(0, imgUrl.indexOf("base64,") + 7), "");
                            byte[] bytes = Base64Utils.decode(realBase64, Base64.NO_WRAP);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                            // The name is the md5 of the first 100 characters. A string shorter
                            // than that throws here, the catch only prints, and the entry stays
                            // unmapped. Two strings whose first 100 characters match share one
                            // file.
                            String path = RootFile.createImagePath(RootFile.md5(imgUrl.substring(0,100)) + ".jpg");
                            RootFile.saveToSD(path, bitmap, 0);
                            maps.put(imgUrl, path);
                            boolean isDone = true;
                            for (String url : imgList) {
                                if (maps.get(url) == null) {
                                    isDone = false;
                                    break;
                                }
                            }

                            if (isDone) {
                                if (onSaveImageListener != null) {
                                    onSaveImageListener.onSucc(maps);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // loadImage returns at once and the result arrives in the listener. Failures
                    // and cancels do nothing, so that entry is never filled.
                    ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            try {
                                // Named by the md5 of the full URL, so the same URL always writes
                                // the same file.
                                String path = RootFile.createImagePath(RootFile.md5(imgUrl) + ".jpg");
                                RootFile.saveToSD(path, bitmap, 0);
                                maps.put(imgUrl, path);
                                boolean isDone = true;
                                for (String url : imgList) {
                                    if (maps.get(url) == null) {
                                        isDone = false;
                                        break;
                                    }
                                }

                                if (isDone) {
                                    if (onSaveImageListener != null) {
                                        onSaveImageListener.onSucc(maps);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                }
            }
        }
    }


    /**
     * Scales the bitmap independently on each axis, so the aspect ratio is not preserved. Example:
     * a 200x100 source asked for 100x100 gets scales 0.5 and 1.0 and comes back 100x100.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // createBitmap applies the matrix to the whole source rectangle with filtering on, so the
        // output size is the source size times each scale.
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
                (int) height, matrix, true);
    }


    /**
     * Returns false for a null or empty name. Otherwise the package counts as present when
     * getApplicationInfo finds it. GET_UNINSTALLED_PACKAGES also matches packages removed with
     * their data kept, and on Android 11 and later the lookup also depends on the app's declared
     * package visibility.
     */
    public static boolean isInstalled(Context context, String pkgName) {
        if (pkgName == null || "".equals(pkgName)) {
            return false;
        }
        boolean installed = false;
        try {
            context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }


    /**
     * Callback type stored by setOnShareSuccess.
     */
    public interface OnShareSuccess {
        void onSucc();
    }


    /**
     * Receives the map from each original string to its local file path, and only once every
     * string in the list has one.
     */
    public interface OnSaveImageListener {
        void onSucc(Map<String, String> maps);
    }
}
