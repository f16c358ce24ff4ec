/*
 * Shows a promotional dialog with one image, sized from LunchDialogData, and close buttons on
 * either side. Builder stores the activity, the data and a hide-close flag. create inflates
 * lunch_dialog_layout, chooses which close button shows, scales the image to the screen width
 * minus 60dp at the data's aspect ratio, and loads it from a URL or a bundled drawable. Tapping
 * the image dismisses the dialog and, when the data has a URL, passes it to InvokeControler. Back
 * presses are swallowed and outside touches are consumed, so only these views close the dialog.
 */
package com.lorvinex.taogg.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.LunchDialogData;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.utils.InvokeControler;

public class SaleDialog extends Dialog {

    public SaleDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Never calls super, so outside taps never cancel the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isShowing();
    }

    /**
     * Empty body: back does nothing, leaving the close buttons and the image as the only ways out.
     */
    @Override
    public void onBackPressed() {
    }

    public static class Builder {
        BaseActivity baseActivity;
        LunchDialogData lunchDialogData;

        boolean isHideClose = false;

        public Builder(BaseActivity context) {
            this.baseActivity = context;
        }

        public Builder setHideClose(boolean isHideClose) {
            this.isHideClose = isHideClose;
            return this;
        }

        public Builder setLunchDialogData(LunchDialogData lunchDialogData) {
            this.lunchDialogData = lunchDialogData;
            return this;
        }

        /**
         * setLunchDialogData must be called first, because create dereferences its getData()
         * without a null check.
         */
        public SaleDialog create() {
            LayoutInflater inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SaleDialog dialog = new SaleDialog(baseActivity, R.style.copyDialogBg);
            View layout = inflater.inflate(R.layout.lunch_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
            View closeBtn = layout.findViewById(R.id.closeBtn);
            View leftCloseBtn = layout.findViewById(R.id.leftCloseBtn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            leftCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            if (isHideClose) {
                closeBtn.setVisibility(View.GONE);
                leftCloseBtn.setVisibility(View.GONE);
            }

            // Runs after the hide flag, so isShowLeftClose == 1 shows the left button even after
            // setHideClose(true); the right button ends up hidden either way.
            if (lunchDialogData.getData().getIsShowLeftClose() == 1) {
                leftCloseBtn.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.GONE);
            }

            // The float cast keeps the fraction: a height of 600 over a width of 500 gives 1.2,
            // where integer division would give 1.
            float heightToWidthRatio = lunchDialogData.getData().getHeight() / (float) lunchDialogData.getData().getWidth();

            // Example: a 1080px screen at density 3 loses 180px, giving a width of 900 and a
            // height of (int)(900 * 1.2) = 1080px.
            int imageWidth = baseActivity.getScreenWidth() - AppUtils.dp2px(baseActivity, 60);
            imageView.getLayoutParams().width = imageWidth;
            imageView.getLayoutParams().height = (int) (imageWidth * heightToWidthRatio);

            // Without a URL the image comes from the drawable id carried in the data.
            if (TextUtils.isEmpty(lunchDialogData.getData().getPic_url())) {
                imageView.setImageResource(lunchDialogData.getData().getDrawableId());
            } else {
                Glide.with(imageView).load(lunchDialogData.getData().getPic_url()).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then parses the URL and hands it to
                    // InvokeControler.InvokeTTKVOD with false; when there is no URL the tap only
                    // closes the dialog.
                    dialog.dismiss();

                    if (!TextUtils.isEmpty(lunchDialogData.getData().getUrl())) {
                        Uri uri = Uri.parse(lunchDialogData.getData().getUrl());
                        InvokeControler.InvokeTTKVOD(baseActivity, uri, false);
                    }
                }
            });

            return dialog;
        }
    }
}
