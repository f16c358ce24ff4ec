/*
 * Builds a general message dialog from settings gathered in a Builder: an optional title, a
 * message, positive and negative buttons and a first-obtained badge. create() inflates the layout,
 * sets the card width from a dp value, and shows or hides each part depending on whether its
 * setter supplied a value. A button tap calls the given DialogInterface listener and then
 * dismisses the dialog. Outside taps are ignored, while the back key cancels the dialog and then
 * notifies an optional OnBackPressedListener.
 */
package com.lorvinex.taogg.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.utils.AppUtils;

@SuppressLint("InflateParams")
public class TextDialog extends Dialog {

    public TextDialog(Context context) {
        super(context);
    }

    public TextDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Consumes touches while the dialog is showing and bypasses the base handling, so an outside
     * tap never cancels it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击外部不消失
        return this.isShowing();
    }

    /**
     * Set on the built dialog, not on the Builder; null means back presses only cancel.
     */
    private OnBackPressedListener mOnBackPressedListener;

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        this.mOnBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        // The base class cancels the dialog first when it is cancelable, and the listener is
        // notified afterwards.
        super.onBackPressed();

        if (mOnBackPressedListener != null) {
            mOnBackPressedListener.onBackPressed();
        }
    }

    public interface OnBackPressedListener {
        /**
         * 回退处理
         */
        void onBackPressed();
    }

    public static class Builder {

        private Context context;
        private CharSequence message;
        private String text = "";
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * The value 0 means unset, and create() then keeps the button color from the layout; the
         * same holds for the negative color.
         */
        private int positiveBtnColor;
        private int negativeBtnColor;
        private View contentView;
        /**
         * The value 0 keeps the layout's text size; any other value goes to TextView.setTextSize,
         * which reads it as sp.
         */
        private int textSize;
        /**
         * Applied to the message only when a message is set.
         */
        private int gravity = Gravity.CENTER;
        /**
         * 设置输入或者弹框
         */
        private boolean isText = true;
        /**
         * Only the value 1 shows the badge layout; any other value, including the default 0, hides
         * it.
         */
        int isFirstShow;//1 显示第一次获得的标签   0 不显示

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIsFirstShow(int isFirstShow) {
            this.isFirstShow = isFirstShow;
            return this;
        }

        private String hint = "";

        private int type = 291;

        /**
         * Width of the dialog card in dp, converted to pixels in create(); it stays 250 unless
         * setDialogWidth changes it.
         */
        private int widthByDp = 250;

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDialogWidth(int width) {
            this.widthByDp = width;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Resolves the string resource immediately, so the Builder's context must be able to load
         * it at call time.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * 设置确定按钮颜色
         *
         * @param color
         * @return
         */
        public Builder setPositiveBtnColor(int color) {
            this.positiveBtnColor = color;
            return this;
        }

        public Builder setNegativeBtnColor(int color) {
            this.negativeBtnColor = color;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context.getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setOnEditListener(OnEditListener listener) {
            this.mOnEditListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context.getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private OnEditListener mOnEditListener;

        public interface OnEditListener {

            public void onEdit(String text);
        }

        /**
         * 设置是否显示文本内容
         *
         * @param isText 是否为文本提示框
         */
        public Builder setType(boolean isText) {
            // Passing false hides the message view completely, whatever message was set.
            this.isText = isText;
            return this;
        }

        /**
         * 设置占位文字
         *
         * @param hint
         * @return
         */
        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setInputType(int type) {
            this.type = type;
            return this;
        }

        public TextDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final TextDialog dialog = new TextDialog(context, R.style.lorvinexDialogBg);
            View layout = inflater.inflate(R.layout.text_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            View widthLayout = layout.findViewById(R.id.widthLayout);
            // Overrides the layout's own width with widthByDp converted to pixels by
            // AppUtils.dp2px.
            widthLayout.getLayoutParams().width = AppUtils.dp2px(context, widthByDp);

            //第一次获取到的标签
            View firstGetLayout = layout.findViewById(R.id.firstGetLayout);
            if (isFirstShow == 1) {//是第一次需要显示
                firstGetLayout.setVisibility(View.VISIBLE);
            } else {
                firstGetLayout.setVisibility(View.GONE);
            }

            // title
            TextView textTitle = ((TextView) layout.findViewById(R.id.dialogTitle));
            // A null or empty title hides the title view instead of leaving a blank row.
            if (!TextUtils.isEmpty(title)) {
                textTitle.setText(title);
            } else {
                textTitle.setVisibility(View.GONE);
            }
            //中间的线
            View line = layout.findViewById(R.id.dialogCenterLine);

            // set the confirm button
            Button positiveButton = (Button) layout.findViewById(R.id.dialogPositiveButton);
            //set the cancel button
            Button negativeButton = (Button) layout.findViewById(R.id.dialogNegativeButton);
            // content
            TextView dialogMessage = ((TextView) layout.findViewById(R.id.dialogMessage));
            if (textSize != 0) {
                dialogMessage.setTextSize(textSize);
            }
            // A button appears only if its text was set. A missing button is hidden together with
            // the center divider, so the divider shows only when both buttons are present.
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                if (positiveBtnColor != 0) {
                    positiveButton.setTextColor(positiveBtnColor);
                }
                // With a label but no listener, this code attaches no click handler, so tapping
                // that button does not dismiss the dialog.
                if (positiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener runs before dismiss, so it receives a dialog that is
                            // still showing.
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            if (negativeButtonText != null) {
                negativeButton.setText(negativeButtonText);
                if (negativeBtnColor != 0) {
                    negativeButton.setTextColor(negativeBtnColor);
                }
                if (negativeButtonClickListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same order as the positive button: the listener is notified first,
                            // then the dialog is dismissed.
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }

            if (isText) {
                dialogMessage.setVisibility(View.VISIBLE);
                // With a null message the view stays visible but keeps the layout's own text and
                // gravity.
                if (message != null) {
                    dialogMessage.setGravity(gravity);
                    dialogMessage.setText(message);
                } else if (contentView != null) {
                }
            } else {
                dialogMessage.setVisibility(View.GONE);
            }

            dialog.setContentView(layout);

            return dialog;
        }
    }
}
