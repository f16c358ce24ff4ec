// Small working replacement of MNProgressHUD's MProgressDialog: a progress dialog (spinning arc on a rounded panel) that shows and hides.
package com.maning.mndialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MProgressDialog {
    private final Dialog dialog;

    private MProgressDialog(Builder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(builder.windowColor);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = dp(context, 16);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.viewColor);
        background.setCornerRadius(dp(context, builder.cornerRadius));
        background.setStroke(dp(context, builder.strokeWidth), builder.strokeColor);
        panel.setBackground(background);

        int size = dp(context, 40);
        panel.addView(new ArcView(context, dp(context, builder.progressWidth), builder.progressColor,
                dp(context, builder.progressRimWidth), builder.progressRimColor), new LinearLayout.LayoutParams(size, size));

        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (builder.canceledOnTouchOutside) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            panel.setClickable(true);
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setDimAmount(0f);
        }
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Colours are ARGB ints; corner radius and widths are in dp.
     */
    public static class Builder {
        private final Context context;
        private boolean canceledOnTouchOutside;
        private int windowColor = Color.TRANSPARENT;
        private int viewColor = 0xB3000000;
        private float cornerRadius = 6;
        private int strokeColor = Color.TRANSPARENT;
        private float strokeWidth;
        private int progressColor = Color.WHITE;
        private float progressWidth = 2;
        private int progressRimColor = Color.TRANSPARENT;
        private int progressRimWidth;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder isCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setBackgroundWindowColor(int color) {
            this.windowColor = color;
            return this;
        }

        public Builder setBackgroundViewColor(int color) {
            this.viewColor = color;
            return this;
        }

        public Builder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder setStrokeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        public Builder setStrokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return this;
        }

        public Builder setProgressColor(int color) {
            this.progressColor = color;
            return this;
        }

        public Builder setProgressWidth(float progressWidth) {
            this.progressWidth = progressWidth;
            return this;
        }

        public Builder setProgressRimColor(int color) {
            this.progressRimColor = color;
            return this;
        }

        public Builder setProgressRimWidth(int progressRimWidth) {
            this.progressRimWidth = progressRimWidth;
            return this;
        }

        /**
         * Colour of a message text; show() here takes no message, so there is none to colour.
         */
        public Builder setTextColor(int color) {
            return this;
        }

        public MProgressDialog build() {
            return new MProgressDialog(this);
        }
    }

    /**
     * A rim circle with a quarter arc turning round it.
     */
    private static class ArcView extends View {
        private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();
        private float angle;

        ArcView(Context context, int arcWidth, int arcColor, int rimWidth, int rimColor) {
            super(context);
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            arcPaint.setStrokeWidth(arcWidth);
            arcPaint.setColor(arcColor);
            rimPaint.setStyle(Paint.Style.STROKE);
            rimPaint.setStrokeWidth(rimWidth);
            rimPaint.setColor(rimColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float inset = Math.max(arcPaint.getStrokeWidth(), rimPaint.getStrokeWidth()) / 2 + 1;
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            if (rimPaint.getStrokeWidth() > 0) {
                canvas.drawOval(bounds, rimPaint);
            }
            canvas.drawArc(bounds, angle, 90, false, arcPaint);
            angle = (angle + 8) % 360;
            if (isShown()) {
                postInvalidateOnAnimation();
            }
        }
    }
}
