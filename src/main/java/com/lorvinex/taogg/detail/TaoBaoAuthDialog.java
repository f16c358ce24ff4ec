/*
 * Builds a dialog from the taobao_auth_dialog_layout resource in the copyDialogBg theme. A Builder
 * takes a context and an optional click listener; create inflates the layout, adds it as
 * full-width, wrap-height content and wires two buttons. The positive button runs the listener and
 * then dismisses, while the close button only dismisses. The layout must contain both button ids,
 * since their click listeners are set without null checks.
 */
package com.lorvinex.taogg.detail;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvinex.taogg.R;

public class TaoBaoAuthDialog extends Dialog {

    public TaoBaoAuthDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Skips super, so Dialog's default handling, which can cancel on a touch outside the
        // window, never runs; returning isShowing() reports the touch as consumed only while the
        // dialog is visible.
        return isShowing();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public static class Builder {
        View.OnClickListener onClickListener;
        Context context;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public TaoBaoAuthDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final TaoBaoAuthDialog dialog = new TaoBaoAuthDialog(context, R.style.copyDialogBg);
            View layout = inflater.inflate(R.layout.taobao_auth_dialog_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            View okButton = layout.findViewById(R.id.dialogPositiveButton);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    // Runs after the listener, so the listener is called while the dialog has not
                    // yet been dismissed.
                    dialog.dismiss();
                }
            });

            View closeButton =  layout.findViewById(R.id.closeBtn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;

        }
    }

}
