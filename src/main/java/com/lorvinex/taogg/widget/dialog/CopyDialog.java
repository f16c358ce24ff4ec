/*
 * Builds a modal dialog that previews a parsed clipboard item: an optional rounded image, a title,
 * the item's own title as the message, and a positive button. Builder collects the title,
 * ParseResult, and positive-button text and listener. create inflates copy_dialog, sizes it to the
 * screen width minus 40dp, and fills it in. All content and both click handlers are set only when
 * a ParseResult was given, so without one the dialog shows the layout's defaults and its buttons
 * do nothing.
 */
package com.lorvinex.taogg.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.ClipboardData;
import com.lorvinex.taogg.imageloader.glide.RoundedCornersTransform;
import com.lorvinex.taogg.utils.AppUtils;

public class CopyDialog extends Dialog {

    public CopyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Never calls super, so touches outside the content never cancel the dialog; returning true
     * while it is showing marks each event as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return isShowing();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class Builder {
        /**
         * Must be a BaseActivity because create calls getScreenWidth on it; it is also used for
         * inflation and image loading.
         */
        public BaseActivity context;
        String title;
        ClipboardData.ParseResult parseResult;

        public Builder(BaseActivity context) {
            this.context = context;
        }

        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setParseResult(ClipboardData.ParseResult parseResult) {
            this.parseResult = parseResult;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public CopyDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The copyDialogBg style supplies the window theme.
            final CopyDialog dialog = new CopyDialog(context, R.style.copyDialogBg);
            View layout = inflater.inflate(R.layout.copy_dialog, null);
            // Added at MATCH_PARENT width; the visible width is set on widthLayout below.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View widthLayout = layout.findViewById(R.id.widthLayout);
            View closeBtn = layout.findViewById(R.id.closeBtn);

            // Leaves 20dp on each side. For example, a 1080px screen at density 3 gives 1080 - 120
            // = 960px. The width is set before the dialog is shown, so it applies at the first
            // layout.
            widthLayout.getLayoutParams().width = context.getScreenWidth() - AppUtils.dp2px(context, 40);

            TextView dialogTitle = (TextView) layout.findViewById(R.id.dialogTitle);
            TextView dialogMessage = (TextView) layout.findViewById(R.id.dialogMessage);
            Button dialogPositiveButton = (Button) layout.findViewById(R.id.dialogPositiveButton);
            ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);

            if (parseResult != null) {
                // With no picture URL the image view is removed from layout instead of showing the
                // placeholder.
                if (TextUtils.isEmpty(parseResult.getPic_url())) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    // Rounds all four corners by 3dp; empty_image shows while loading and on
                    // error, and Glide caches both the source and the transformed result on disk.
                    RoundedCornersTransform transform = new RoundedCornersTransform(context, AppUtils.dp2px(context, 3));
                    transform.setNeedCorner(true, true, true, true);
                    RequestOptions requestOptions = RequestOptions.bitmapTransform(transform);

                    // Glide.with(layout) scopes the request to whatever hosts that view.
                    Glide.with(layout)
                            .asDrawable()
                            .load(parseResult.getPic_url())
                            .apply(requestOptions.error(R.drawable.empty_image).placeholder(R.drawable.empty_image).diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(imageView);
                }

                // Each text is applied only when non-empty; otherwise the layout's default text
                // stays.
                if (!TextUtils.isEmpty(title))
                    dialogTitle.setText(title);
                if (!TextUtils.isEmpty(parseResult.getTitle()))
                    dialogMessage.setText(parseResult.getTitle());
                if (!TextUtils.isEmpty(positiveButtonText))
                    dialogPositiveButton.setText(positiveButtonText);

                // The listener runs before dismiss and receives the dialog and BUTTON_POSITIVE, so
                // it can still act on the open dialog; the dialog closes even when no listener was
                // set.
                dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
                });

                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }

            return dialog;
        }
    }
}
