/*
 * Builds a one-button dialog. The Builder setters only store values and return the Builder for
 * chaining; create() reads them all at once, inflating exchange_dialog_layout into a new dialog,
 * setting cancelability, title, message and button text, and wiring the button. Setters called
 * after create() do not change a dialog already made, and each create() builds a fresh one.
 */
package com.lorvinex.taogg.detail;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvinex.taogg.R;

/**
 * Prompt with a title, a message and one action button; the button runs the caller's listener
 * and then dismisses. Build it through Builder.
 */
public class ExchangeDialog extends Dialog {

    public ExchangeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        Context context;
        String title;
        String message;
        String buttonText;
        /**
         * Defaults to true, so back and outside taps close the dialog unless setIsCanBack(false)
         * is called.
         */
        boolean isCanBack = true;
        View.OnClickListener onClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        /**
         * false keeps back and outside taps from closing it, so only the button leaves.
         */
        public Builder setIsCanBack(boolean isCanBack) {
            this.isCanBack = isCanBack;
            return this;
        }

        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public ExchangeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Final so that the button's listener below can dismiss this same dialog.
            final ExchangeDialog dialog = new ExchangeDialog(context, R.style.copyDialogBg);
            // Inflated without a parent; addContentView then gives it full width and its own
            // height.
            View layout = inflater.inflate(R.layout.exchange_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(isCanBack);
            dialog.setCanceledOnTouchOutside(isCanBack);

            TextView titleText = layout.findViewById(R.id.dialogTitle);
            // A null or empty title hides the title view instead of showing a blank line.
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(title);
            }
            TextView messageText = layout.findViewById(R.id.dialogMessage);
            messageText.setText(message);
            TextView button = layout.findViewById(R.id.dialogPositiveButton);
            // A null buttonText keeps the text set in the layout.
            if (buttonText != null) {
                button.setText(buttonText);
            }
            // The caller's listener runs before dismiss; the dialog closes on every tap, with or
            // without a listener.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    dialog.dismiss();
                }
            });
            // Returned without being shown; the caller calls show().
            return dialog;
        }
    }
}
