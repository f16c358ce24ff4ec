/*
 * Shows a bottom sheet that sends one plain-text string to QQ, QZone, WeChat chat or WeChat
 * Moments, or copies it to the clipboard. getView inflates share_menu_layout and wires each target
 * view to one shared click listener. That listener maps the tapped view's id to a SHARE_* code and
 * passes it to share. share checks that the target app's package is installed, then sends either
 * an explicit ACTION_SEND intent (QQ) or a Umeng ShareAction (the others), and finally dismisses
 * the menu. Each sharing branch reads the text field when it runs, so setShareText must be called
 * before the user taps a target.
 */
package com.lorvinex.taogg.widget.bottom;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.utils.CopyUtil;

public class ShareTextMenu extends BottomBaseMenu {

    /**
     * These views are assigned in getView and stay null until it has run.
     */
    View bottomMenu, qqFriend, qqZone, wxFriend, wxPyq, cancenBtn, saveFileBtn;
    BaseActivity activity;

    /**
     * This field is read when share runs, not when it is set, so a later setShareText changes what
     * the next tap sends; until it is set, share passes null as the text.
     */
    String text;

    /**
     * The listener is typed as ShareMenu's OnShareSuccess rather than the nested interface below,
     * so callers must pass a ShareMenu.OnShareSuccess.
     */
    ShareMenu.OnShareSuccess mOnShareSuccess;

    public interface OnShareSuccess {
        void onSucc();
    }

    public void setOnShareSuccess(ShareMenu.OnShareSuccess onShareSuccess) {
        mOnShareSuccess = onShareSuccess;
    }

    public void setShareText(String text) {
        this.text = text;
    }

    //target activity
    public ShareTextMenu(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    TextView titleText;

    /**
     * Falls back to the text_shallow_content color resource.
     */
    public void setTitle(String title) {
        setTitle(title, R.color.text_shallow_content);
    }

    /**
     * Does nothing when title is empty or when titleText is still null, that is, before getView
     * has inflated the layout; textColor is a color resource id, resolved through the activity's
     * resources, not a packed color value.
     */
    public void setTitle(String title, int textColor) {
        if (!TextUtils.isEmpty(title) && titleText != null) {
            titleText.setText(title);
            titleText.setTextColor(activity.getResources().getColor(textColor));
        }
    }

    @Override
    protected View getView() {
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // here.
        View view = LayoutInflater.from(activity).inflate(R.layout.share_menu_layout, null);
        titleText = (TextView) view.findViewById(R.id.title);
        wxFriend = view.findViewById(R.id.wxFriend);
        wxPyq = view.findViewById(R.id.wxPyq);
        qqFriend = view.findViewById(R.id.qqFriend);
        qqZone = view.findViewById(R.id.qqZone);
        saveFileBtn = view.findViewById(R.id.saveFileBtn);
        bottomMenu = view.findViewById(R.id.bottomMenu);
        cancenBtn = view.findViewById(R.id.cancenBtn);
        wxFriend.setOnClickListener(onClickListener);
        wxPyq.setOnClickListener(onClickListener);
        qqFriend.setOnClickListener(onClickListener);
        qqZone.setOnClickListener(onClickListener);
        saveFileBtn.setOnClickListener(onClickListener);
        // The save button gets the shared listener but is hidden, so SHARE_SAVE cannot be reached
        // from this layout; share has no case for it and would only dismiss.
        saveFileBtn.setVisibility(View.GONE);
        // Cancel closes the menu without sharing anything.
        cancenBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();
            }
        });
        return view;
    }

    /**
     * One listener serves all four share targets and the save button.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Starting at SHARE_QQ means any id not matched below falls through to a QQ share,
            // e.g. a click from an unexpected view still calls share(1).
            int type = SHARE_QQ;
            switch (v.getId()) {
                case R.id.wxFriend:
                    type = SHARE_WXFRIEND;
                    break;
                case R.id.wxPyq:
                    type = SHARE_WXPYQ;
                    break;
                case R.id.qqFriend:
                    type = SHARE_QQ;
                    break;
                case R.id.qqZone:
                    type = SHARE_QQZONE;
                    break;
                case R.id.saveFileBtn:
                    type = SHARE_SAVE;
                    break;
                default:
                    break;
            }

            share(type);
        }

    };

    /**
     * Codes accepted by share. No button maps to SHARE_COPY_LINK, so that code is reached only by
     * calling share directly.
     */
    public static final int SHARE_QQ = 1;
    public static final int SHARE_QQZONE = 2;
    public static final int SHARE_WXFRIEND = 3;
    public static final int SHARE_WXPYQ = 4;
    public static final int SHARE_SAVE = 5;
    public static final int SHARE_COPY_LINK = 6;

    /**
     * Runs the action for flag and then dismisses. The not-installed branches return early, so
     * after showing their message the menu stays open. Unknown codes, including SHARE_SAVE, reach
     * default and only dismiss.
     */
    public void share(final int flag) {
        switch (flag) {
            case SHARE_QQ:
                // Targets QQ's JumpActivity by explicit component, putting the text in EXTRA_TEXT
                // with type text/plain; the package check guards the launch.
                if (isInstalled(activity, "com.tencent.mobileqq")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, this.text);
                    intent.setType("text/plain");
                    ComponentName comp;
                    try {
                        comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                        intent.setComponent(comp);
                        // The explicit intent is wrapped in a chooser titled with a route prompt;
                        // if building or starting it throws, the catch starts the bare intent
                        // instead.
                        Intent chooserIntent = Intent.createChooser(intent, "选择分享途径");
                        if (chooserIntent != null)
                            activity.startActivity(chooserIntent);
                        else
                            return;
                    } catch (Exception e) {
                        // Fallback without the chooser. An exception thrown here is not caught and
                        // propagates out of the click handler.
                        activity.startActivity(intent);
                    }

                } else {
                    activity.showMsg("您没有安装QQ");
                    return;
                }
                break;
            case SHARE_QQZONE: {
                // QZone goes through Umeng but is still gated on the QQ package being present.
                if (isInstalled(activity, "com.tencent.mobileqq")) {
                    // The callback only logs the platform on success; start, error and cancel are
                    // ignored. The menu is dismissed right after share() is called, whatever the
                    // outcome.
                    ShareAction shareAction = new ShareAction(activity).setPlatform(SHARE_MEDIA.QZONE)//传入平台
                            .withText(this.text)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA platform) {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                    System.out.println("share_media = " + platform.toString());
                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, Throwable t) {
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                }
                            });//回调监听器
                    shareAction.share();
                } else {
                    activity.showMsg("您没有安装QQ");
                    return;
                }
                break;
            }
            case SHARE_WXFRIEND:
                // Same Umeng flow for WeChat chat, gated on the com.tencent.mm package.
                if (isInstalled(activity, "com.tencent.mm")) {
                    ShareAction shareAction = new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                            .withText(this.text)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA platform) {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                    System.out.println("share_media = " + platform.toString());
                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, Throwable t) {
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                }
                            });//回调监听器
                    shareAction.share();
                } else {
                    activity.showMsg("您没有安装微信");
                    return;
                }
                break;
            case SHARE_WXPYQ:
                // WeChat Moments variant of the same flow, with the same package check.
                if (isInstalled(activity, "com.tencent.mm")) {
                    ShareAction shareAction = new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                            .withText(this.text)
                            .setCallback(new UMShareListener() {
                                @Override
                                public void onStart(SHARE_MEDIA platform) {
                                }

                                @Override
                                public void onResult(SHARE_MEDIA platform) {
                                    System.out.println("share_media = " + platform.toString());
                                }

                                @Override
                                public void onError(SHARE_MEDIA platform, Throwable t) {
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA platform) {
                                }
                            });//回调监听器
                    shareAction.share();
                } else {
                    activity.showMsg("您没有安装微信");
                    return;
                }
                break;
            case SHARE_COPY_LINK:
                // Puts the text on the clipboard as a plain clip labelled link, then records it as
                // a key in CopyUtil.copyLists with an empty value, so copying the same text twice
                // reuses one key.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("link", text);
                cm.setPrimaryClip(clipData);
                CopyUtil.copyLists.put(text, "");
                activity.showMsg("复制成功");
                break;
            default:
                break;
        }

        // Reached by every path that does not return early, including unknown codes.
        dismiss();
    }

    /**
     * Returns false for a null or empty name without querying. Otherwise a successful
     * getApplicationInfo means the package is known, and NameNotFoundException means it is not.
     * GET_UNINSTALLED_PACKAGES also matches packages that were removed with their data kept.
     */
    public static boolean isInstalled(Context context, String packagename) {
        boolean installed = false;
        if (packagename == null || "".equals(packagename)) {
            return installed;
        }
        try {
            context.getPackageManager().getApplicationInfo(packagename,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return installed;
    }

    /**
     * Enter and exit animation resource ids supplied to the base menu.
     */
    @Override
    protected int getInAnimation() {
        return R.anim.roll_out;
    }

    @Override
    protected int getOutAnimation() {
        return R.anim.bottom_out;
    }
}
