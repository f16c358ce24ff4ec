/*
 * Span that draws its text in a fixed color, with or without an underline, and passes each click
 * to the listener given in the constructor.
 */
package com.lorvinex.taogg.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class SimpleClickableSpan extends ClickableSpan {
    private int mTextColor = 0;
    private boolean hasUnderline;
    private OnClickListener mOnClickListener;

    public SimpleClickableSpan(int textColor, boolean hasUnderline, OnClickListener listener) {
        mTextColor = textColor;
        this.hasUnderline = hasUnderline;
        mOnClickListener = listener;
    }

    @Override
    public void onClick(View widget) {
        mOnClickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The span's color replaces the paint color outright, so the text looks the same in every
        // state.
        ds.setColor(mTextColor);//设置链接的颜色
        ds.setUnderlineText(hasUnderline);
    }

    public interface OnClickListener {
        void onClick(View view);
    }
}
