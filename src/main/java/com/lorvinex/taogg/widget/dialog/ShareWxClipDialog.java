/*
 * Builds a dialog shown during sharing with three controls. A close button dismisses it. A second
 * button tries to open the messaging app through its URI scheme. A never-remind text saves the
 * "noShowWxDialog" flag and then closes. Taps outside are ignored, but the back key still closes
 * the dialog.
 */
package com.lorvinex.taogg.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.AppConfig;

/**
 * Title: 分享微信时复制Dialog <br>
 * Description: 不再提醒
 */
public class ShareWxClipDialog extends Dialog {

    public ShareWxClipDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Consumes every touch while the dialog is showing and skips the base handling, so tapping
     * outside never cancels it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击外部不消失
        return this.isShowing();
    }


    /**
     * Keeps the default behavior, so unlike an outside tap, the back key does cancel this dialog.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class Builder {
        Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public ShareWxClipDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final ShareWxClipDialog dialog = new ShareWxClipDialog(context, R.style.copyDialogBg);
            View layout = inflater.inflate(R.layout.share_wx_clip_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View closeBtn = layout.findViewById(R.id.closeBtn);
            View openWxBtn = layout.findViewById(R.id.openWxBtn);
            View neverAlertText = layout.findViewById(R.id.neverAlertText);

            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            //打开微信
            openWxBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Starts whatever activity handles this scheme. If none is installed,
                        // startActivity throws ActivityNotFoundException; the catch logs it, so
                        // the tap does nothing and the dialog stays open.
                        Uri uri = Uri.parse("weixin://");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            neverAlertText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不再提醒
                    AppConfig.setBooleanByKey("noShowWxDialog", true);
                    // The flag is saved before closing, so the preference is stored even though
                    // the dialog then goes away.
                    dialog.dismiss();
                }
            });

            return dialog;
        }

    }
}
