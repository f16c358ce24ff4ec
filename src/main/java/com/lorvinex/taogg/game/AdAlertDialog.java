package com.lorvinex.taogg.game;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.ad.AdInfo;
import com.lorvinex.taogg.ad.AdManage;
import com.lorvinex.taogg.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Reward dialog a web page opens (JS showDlgAd): title, reward text, the page's ads shown inside
 * the dialog, and a button that plays the full-screen ads through AdManage, whose result goes to
 * the caller's listener. The close button appears after close_btn_delay seconds and reports
 * resolvedClode (the user declined).
 */
public class AdAlertDialog extends Dialog {

    public AdAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        BaseActivity baseActivity;
        String title;
        String reward_txt;
        String btn_txt;
        int close_btn_delay;
        String ads;
        String fullscreen_prepare_ads;
        AdManage.OnShowResultListener onShowResultListener;

        public Builder(BaseActivity baseActivity) {
            this.baseActivity = baseActivity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Kind of reward the page grants; the dialog shows reward_txt whatever the kind.
         */
        public Builder setReward_type(int reward_type) {
            return this;
        }

        public Builder setReward_txt(String reward_txt) {
            this.reward_txt = reward_txt;
            return this;
        }

        public Builder setBtn_txt(String btn_txt) {
            this.btn_txt = btn_txt;
            return this;
        }

        /**
         * Seconds before the close button shows; 0 or less shows it at once.
         */
        public Builder setClose_btn_delay(int close_btn_delay) {
            this.close_btn_delay = close_btn_delay;
            return this;
        }

        /**
         * JSON list of AdInfo shown inside the dialog (native or banner ads).
         */
        public Builder setAds(String ads) {
            this.ads = ads;
            return this;
        }

        /**
         * JSON list of AdInfo played full screen when the button is tapped.
         */
        public Builder setFullscreen_prepare_ads(String fullscreen_prepare_ads) {
            this.fullscreen_prepare_ads = fullscreen_prepare_ads;
            return this;
        }

        /**
         * The page's callback id; the caller's listener answers the page, so the dialog keeps none.
         */
        public Builder setCallbackId(String callbackId) {
            return this;
        }

        public Builder setOnShowResultListener(AdManage.OnShowResultListener onShowResultListener) {
            this.onShowResultListener = onShowResultListener;
            return this;
        }

        /**
         * Null, empty or unparsable JSON, and the JSON literal null, all give an empty mutable
         * list, so callers only test isEmpty and never get null. A parse error is only logged.
         */
        private List<AdInfo> parseAds(String json) {
            List<AdInfo> adInfos = null;
            if (!TextUtils.isEmpty(json)) {
                try {
                    adInfos = new Gson().fromJson(json, new TypeToken<List<AdInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    baseActivity.debugError("AdAlertDialog ads = " + e.getMessage());
                }
            }
            return adInfos == null ? new ArrayList<AdInfo>() : adInfos;
        }

        public AdAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) baseActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final AdAlertDialog dialog = new AdAlertDialog(baseActivity, R.style.copyDialogBg);
            // Inflating against a throwaway FrameLayout, without attaching, keeps the root's XML
            // layout params. Inflated with no parent, getLayoutParams would be null when it is
            // passed to addContentView below.
            View layout = inflater.inflate(R.layout.ad_alert_dialog_layout, new FrameLayout(baseActivity), false);
            dialog.addContentView(layout, layout.getLayoutParams());
            // Only the close button (once shown) or the action button leave the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView titleText = layout.findViewById(R.id.dialogTitle);
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(title);
            }
            TextView rewardText = layout.findViewById(R.id.rewardText);
            rewardText.setText(reward_txt);

            // Both ad lists are parsed once, here in create; changing the JSON on the builder
            // afterwards does not affect this dialog.
            final List<AdInfo> fullscreenAds = parseAds(fullscreen_prepare_ads);
            TextView button = layout.findViewById(R.id.dialogPositiveButton);
            // An empty btn_txt keeps the button text set in the layout.
            if (!TextUtils.isEmpty(btn_txt)) {
                button.setText(btn_txt);
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes on every tap, even when there is nothing to play; in that
                    // case the listener gets onError instead of a result.
                    dialog.dismiss();
                    if (fullscreenAds.isEmpty()) {
                        if (onShowResultListener != null) {
                            onShowResultListener.onError("没有可播放的广告");
                        }
                        return;
                    }
                    // AdManage tries the ads in order and reports the result (with the index of
                    // the ad that played) to the caller's listener.
                    AdManage.showAd(baseActivity, fullscreenAds, null, 0, onShowResultListener);
                }
            });

            final View closeBtn = layout.findViewById(R.id.closeBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing reports resolvedClode with no ad, since none was played.
                    dialog.dismiss();
                    if (onShowResultListener != null) {
                        onShowResultListener.resolvedClode(null);
                    }
                }
            });
            // Seconds to milliseconds, e.g. 3 becomes 3000 ms. The long literal keeps a large
            // delay from overflowing int.
            if (close_btn_delay > 0) {
                closeBtn.setVisibility(View.GONE);
                closeBtn.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeBtn.setVisibility(View.VISIBLE);
                    }
                }, close_btn_delay * 1000L);
            } else {
                closeBtn.setVisibility(View.VISIBLE);
            }

            final ViewGroup adLayout = layout.findViewById(R.id.adLayout);
            final List<AdInfo> dialogAds = parseAds(ads);
            // With no dialog ads the container is hidden and no show listener is set, so the
            // dialog's layout has no empty space.
            if (dialogAds.isEmpty()) {
                adLayout.setVisibility(View.GONE);
            } else {
                // Loaded once the dialog is up. The dialog's own ad reports nothing to the page; a
                // failed one just hides its space.
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        showDialogAds(dialogAds, adLayout);
                    }
                });
            }
            return dialog;
        }

        /**
         * Tries the dialog ads from index 0 into adLayout. Only an error or a close hides the
         * container; the other callbacks are ignored.
         */
        private void showDialogAds(List<AdInfo> dialogAds, final ViewGroup adLayout) {
            AdManage.showAd(baseActivity, dialogAds, adLayout, 0, new AdManage.OnShowResultListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onError(String message) {
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onClose(AdInfo adInfo) {
                    adLayout.setVisibility(View.GONE);
                }

                @Override
                public void onComplet(AdInfo adInfo) {
                }

                @Override
                public void resolvedClode(AdInfo adInfo) {
                }
            });
        }
    }
}
