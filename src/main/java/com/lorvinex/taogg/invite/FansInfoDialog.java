/*
 * Builds a modal card for one fan's profile from a UserInfo: avatar, nickname, WeChat id, phone,
 * registration time and two money totals. Builder collects the context and the user. create
 * inflates the layout into a FansInfoDialog, fills in every field, and wires up the close button
 * and the copy-to-clipboard rows. The dialog overrides touch handling so that, while it is shown,
 * it consumes touch events instead of running Dialog's default handling.
 */
package com.lorvinex.taogg.invite;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.entity.UserInfo;
import com.lorvinex.taogg.imageloader.ImageLoader;
import com.lorvinex.taogg.imageloader.glide.GlideImageConfig;
import com.lorvinex.taogg.utils.ComputingTime;
import com.lorvinex.taogg.utils.MoneyUtil;

public class FansInfoDialog extends Dialog {

    public FansInfoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true while showing without calling super, so Dialog's default
        // cancel-on-outside-touch check is skipped. The close button or the back key dismiss it
        // instead.
        return isShowing();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class Builder {

        /**
         * Must be set before create, which reads it without a null check.
         */
        private UserInfo userInfo;

        Context context;
        View.OnClickListener onClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }


        public FansInfoDialog create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            // The copyDialogBg theme supplies the window style; the layout is added at full width
            // and content height.
            final FansInfoDialog dialog = new FansInfoDialog(context, R.style.copyDialogBg);
            View layout = inflater.inflate(R.layout.fans_info_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View closeBtn = layout.findViewById(R.id.closeBtn);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ImageView userHeadImage = (ImageView) layout.findViewById(R.id.userHeadImage);

            TextView userName = (TextView) layout.findViewById(R.id.userName);
            TextView wxText = (TextView) layout.findViewById(R.id.wxText);
            TextView regTime = (TextView) layout.findViewById(R.id.regTime);
            TextView lastMonthPreFeeText = (TextView) layout.findViewById(R.id.lastMonthPreFeeText);
            View wxLayout = layout.findViewById(R.id.wxLayout);
            View phoneLayout = layout.findViewById(R.id.phoneLayout);
            View copyText = layout.findViewById(R.id.copyText);
            TextView phoneText = (TextView) layout.findViewById(R.id.phoneText);
            View copyPhoneText = layout.findViewById(R.id.copyPhoneText);
            TextView allPreFeeText = (TextView) layout.findViewById(R.id.allPreFeeText);

            // An empty avatar URL shows the default icon directly without starting a load;
            // otherwise the same icon serves as placeholder and error image.
            if (TextUtils.isEmpty(userInfo.getAvatar())) {
                userHeadImage.setImageResource(R.drawable.user_empty_icon);
            } else {
                ImageLoader.getInstance().
                        loadImage(userHeadImage,
                                new GlideImageConfig.Builder()
                                        .imageView(userHeadImage)
                                        .errorPic(R.drawable.user_empty_icon)
                                        .placeholder(R.drawable.user_empty_icon)
                                        .url(userInfo.getAvatar())
                                        .build());
            }
            userName.setText(userInfo.getNickname());
            // Empty values get a fallback in the text: an empty WeChat id reads 微信号：未填写 and an
            // empty phone reads 手机号：-.
            wxText.setText(TextUtils.isEmpty(userInfo.getWx()) ? "微信号：未填写" : "微信号：" + userInfo.getWx());
            phoneText.setText(TextUtils.isEmpty(userInfo.getPhone()) ? "手机号：-" : "手机号：" + userInfo.getPhone());
            regTime.setText("注册时间：" + ComputingTime.getInitTime("yyyy-MM-dd HH:mm", userInfo.getRegtime()));
            lastMonthPreFeeText.setText(MoneyUtil.formatMoney(userInfo.getLast_month_pre_fee()));
            allPreFeeText.setText(MoneyUtil.formatMoney(userInfo.getAll_pre_fee()));
            // Both an empty value and the literal "-" count as no WeChat id. The copy hint is
            // hidden and no click listener is attached, so tapping the row does nothing, while a
            // "-" value still appears in the text as 微信号：-.
            if (TextUtils.isEmpty(userInfo.getWx()) || "-".equals(userInfo.getWx())) {
                copyText.setVisibility(View.GONE);
            } else {
                copyText.setVisibility(View.VISIBLE);
                // The whole row, not just the copy hint, is the click target, and the listener
                // reads userInfo at click time.
                wxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppConfig.showMsg("微信号已复制！");
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(userInfo.getWx());
                    }
                });
            }
            // Follows the same rule as the WeChat row: an empty value or "-" hides the phone copy
            // hint and leaves the row without a listener.
            if (TextUtils.isEmpty(userInfo.getPhone()) || "-".equals(userInfo.getPhone())) {
                copyPhoneText.setVisibility(View.GONE);
            } else {
                copyPhoneText.setVisibility(View.VISIBLE);
                phoneLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppConfig.showMsg("手机号已复制！");
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboardManager.setText(userInfo.getPhone());
                    }
                });

            }
            // The dialog is returned without being shown; the caller must call show.
            return dialog;
        }
    }
}
