/*
 * Builds a modal consent dialog over a BaseActivity. It shows an agreement sentence with two
 * tappable spans: one opens the registration agreement in AgreementActivity, and the other opens
 * the privacy policy through the activity's goWeb. The dialog ignores outside taps and the back
 * key, so the user can leave it only through its buttons. Agreeing stores the "isShowArgee" flag,
 * dismisses the dialog and then calls the OnAgreeListener; declining ends the whole process. With
 * setSetting(true) the same text is shown for reading only, with a single close button, and
 * create() reads the builder fields once.
 */
package com.lorvinex.taogg.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.auth.third.core.context.KernelContext;
import com.lorvinex.taogg.R;
import com.lorvinex.taogg.app.AppConfig;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.core.activities.AgreementActivity;
import com.lorvinex.taogg.utils.AppUtils;
import com.lorvinex.taogg.widget.SimpleClickableSpan;

public class SecDialog extends Dialog {
    public SecDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Consumes every touch while the dialog is showing and skips the base Dialog handling, so a
     * tap outside never cancels it, whatever the theme allows.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击外部不消失
        return this.isShowing();
    }

    /**
     * 返回无效
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Called only after the agree button has saved the consent flag and dismissed the dialog; it
     * is never called in settings mode.
     */
    public interface OnAgreeListener {
        void onAgree();
    }

    public static class Builder {
        /**
         * A BaseActivity rather than a plain Context is needed because create() uses its
         * getScreenWidth and goWeb methods and starts the agreement activity from it.
         */
        public BaseActivity context;

        OnAgreeListener onAgreeListener;

        /**
         * When true, create() hides the decline button and rewires the positive button so it only
         * closes the dialog.
         */
        boolean isSetting;

        public Builder(BaseActivity context) {
            this.context = context;
        }

        public Builder setSetting(boolean setting) {
            isSetting = setting;
            return this;
        }

        public Builder setOnAgreeListener(OnAgreeListener onAgreeListener) {
            this.onAgreeListener = onAgreeListener;
            return this;
        }

        public SecDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final SecDialog dialog = new SecDialog(context, R.style.lorvinexDialogBg);
            View layout = inflater.inflate(R.layout.sec_dialog_layout, null);

            View dialogWidthLayout = layout.findViewById(R.id.dialogWidthLayout);
            TextView dialogNegativeButton = (TextView) layout.findViewById(R.id.dialogNegativeButton);
            TextView dialogPositiveButton = (TextView) layout.findViewById(R.id.dialogPositiveButton);
            TextView argmentText = (TextView) layout.findViewById(R.id.argmentText);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Card width is the full screen width minus 50dp of margin in total, overriding
            // whatever width the layout file declares.
            dialogWidthLayout.getLayoutParams().width = context.getScreenWidth() - AppUtils.dp2px(context, 50);

            dialogNegativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining ends the app process through System.exit(0); neither a dismiss nor
                    // any listener call happens first.
                    System.exit(0);
                }
            });
            dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Consent is persisted before the dismiss and the listener call, so the
                    // listener can already read the saved flag.
                    AppConfig.setBooleanByKey("isShowArgee", true);
                    dialog.dismiss();
                    if (onAgreeListener != null) {
                        onAgreeListener.onAgree();
                    }
                }
            });

            String content = "点击同意即表示已阅读《淘个个用户注册服务协议》和《淘个个隐私政策》";
            SpannableString spanString = new SpannableString(content);

            // First span covers indices 10 up to 23, exclusive. indexOf finds the first 《 at 10,
            // and 23 is just past its closing 》 at 22, so the whole registration title is tappable
            // but the joining character at 23 is not. The end is a fixed number, so changing the
            // sentence means recomputing it.
            spanString.setSpan(new SimpleClickableSpan(
                            ContextCompat.getColor(KernelContext.getApplicationContext(), R.color.colorAccent),
                            false,
                            new SimpleClickableSpan.OnClickListener() {
                                @Override
                                public void onClick(View widget) {
                                    // Opens AgreementActivity with a Source built from 2, a title
                                    // and a bundled asset HTML page, passed under the
                                    // "extra_load_source" key.
                                    context.startActivity(new Intent(widget.getContext(), AgreementActivity.class)
                                            .putExtra("extra_load_source", new AgreementActivity.Source(
                                                    2, "淘个个用户注册协议",
                                                    "file:///android_asset/html/register_agreement.html"
                                            )));
                                }
                            }
                    ),
                    content.indexOf("《"),
                    23,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Second span runs from index 24, the second 《, to the end of the 33-character
            // sentence, so it covers the privacy title including its closing 》.
            spanString.setSpan(new SimpleClickableSpan(
                            ContextCompat.getColor(KernelContext.getApplicationContext(), R.color.colorAccent),
                            false,
                            new SimpleClickableSpan.OnClickListener() {
                                @Override
                                public void onClick(View widget) {
                                    //查看隐私政策
                                    context.goWeb("http://www.app-site.example/ysxy.html?");
                                }
                            }
                    ),
                    24,
                    content.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            argmentText.setText(spanString);
            // LinkMovementMethod is what routes taps on the text to the clickable spans; without
            // it the spans would show in the accent color but ignore taps.
            argmentText.setMovementMethod(new LinkMovementMethod());

            // This runs after the agree handler was attached, and setOnClickListener replaces that
            // handler. In settings mode, tapping the button therefore neither saves consent nor
            // calls onAgree.
            if (isSetting) {
                dialogNegativeButton.setVisibility(View.GONE);
                dialogPositiveButton.setText("关闭");
                dialogPositiveButton.setOnClickListener(new View.OnClickListener() {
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
