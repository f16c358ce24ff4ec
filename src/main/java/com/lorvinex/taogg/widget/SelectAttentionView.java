/*
 * Shows a set of tags as single-line text children laid out in wrapped rows, and tracks which of
 * them the user has selected. setAttentions builds the children from the current style fields, so
 * style setters called before it shape new children, and setters called after it also restyle
 * existing ones. Each click goes from a child through one shared callback, which updates a map of
 * selected children keyed by position, enforces single choice when that mode is on, and reports
 * the selection to an optional listener. onMeasure counts rows to size the view, and onLayout
 * wraps the children into rows and hands each finished row to layoutLines, which shifts it when
 * centering is on.
 */
package com.lorvinex.taogg.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Rect;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectAttentionView extends ViewGroup {
    /**
     * Default child paddings in dp, turned into pixels in the constructor; the left value is also
     * the right default and the top value is also the bottom default.
     */
    private static final int LEFT_PADDING = 10;
    private static final int TOP_PADDING = 5;

    private CharSequence[] mAttentions;//标签数组
    /**
     * Drawable resource applied as each child's background.
     */
    private int mChildBackgroundResId;
    private int mChildLeftPadding;
    private int mChildTopPadding;
    private int mChildRightPadding;
    private int mChildBottomPadding;
    private ColorStateList mChildTextColor;
    /**
     * Text size in pixels; children get it with COMPLEX_UNIT_PX, so it is not scaled a second
     * time.
     */
    private int mChildTextSize;
    private int mLinesMargin;//行间距
    private int mChildMargin;//水平间距
    private boolean isHorizontalCenter;//是否水平居中
    private boolean isSelectSingle;//是否单选,默认多选

    private OnAttentionSelectListener mAttentionSelectListener;
    /**
     * Selected children keyed by their index in mAttentions; SparseArray keeps its keys sorted, so
     * getSelected and the listener report tags in their original order, not in click order.
     */
    private SparseArray<AttentionChild> mSelectedList = new SparseArray<>();

    public SelectAttentionView(Context context) {
        this(context, null);
    }

    public SelectAttentionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Defaults are set before the attributes are read, so any attribute given in XML overrides
        // them; no children exist yet, so these setters only store values.
        setChildTextColor(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.app_content_text_dark_color)));
        setChildTextSize(AppUtils.sp2px(getContext(), 12f));
        setChildBackground(R.drawable.attention_item_selector);
        setSelectSingle(false);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SelectAttentionView);
        // getIndex visits only the attributes actually set, so the fallbacks passed to the getters
        // below rarely take effect.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case R.styleable.SelectAttentionView_sav_attentions:
                    CharSequence[] attentions = typedArray.getTextArray(attr);
                    // Tags from XML become children here with the style read so far; style
                    // attributes that come later in the index order still reach them, because each
                    // style setter also updates existing children.
                    setAttentions(attentions);
                    break;
                case R.styleable.SelectAttentionView_sav_linesMargin:
                    setLinesMargin(typedArray.getDimensionPixelSize(attr, 0));
                    break;
                case R.styleable.SelectAttentionView_sav_childMargin:
                    setChildMargin(typedArray.getDimensionPixelOffset(attr, 0));
                    break;
                case R.styleable.SelectAttentionView_sav_horizontalCenter:
                    setHorizontalCenter(typedArray.getBoolean(attr, true));
                    break;
                case R.styleable.SelectAttentionView_sav_selectSingle:
                    setSelectSingle(typedArray.getBoolean(attr, false));
                    break;
                case R.styleable.SelectAttentionView_sav_childTextSize:
                    setChildTextSize(typedArray.getDimensionPixelOffset(attr, AppUtils.sp2px(getContext(), 12f)));
                    break;
                case R.styleable.SelectAttentionView_sav_childBackground:
                    setChildBackground(typedArray.getResourceId(attr, R.drawable.attention_item_selector));
                    break;
                case R.styleable.SelectAttentionView_sav_childTextColor:
                    ColorStateList color = typedArray.getColorStateList(attr);
                    if (color == null) {
                        color = ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.app_content_text_dark_color));
                    }
                    setChildTextColor(color);
                    break;
            }
        }

        // Padding is read after the loop, so it is applied to every child, including those already
        // created from sav_attentions.
        int defaultLeftPaddint = AppUtils.dp2px(context, LEFT_PADDING);
        int defaultTopPaddint = AppUtils.dp2px(context, TOP_PADDING);
        int leftPadding = typedArray.getDimensionPixelOffset(R.styleable.SelectAttentionView_sav_childPaddingLeft, defaultLeftPaddint);
        int topPadding = typedArray.getDimensionPixelOffset(R.styleable.SelectAttentionView_sav_childPaddingTop, defaultTopPaddint);
        int rightPadding = typedArray.getDimensionPixelOffset(R.styleable.SelectAttentionView_sav_childPaddingRight, defaultLeftPaddint);
        int bottomPadding = typedArray.getDimensionPixelOffset(R.styleable.SelectAttentionView_sav_childPaddingBottom, defaultTopPaddint);
        // -1 marks that no uniform padding was given; when one is given it replaces all four side
        // values, e.g. a childPadding of 8px gives 8px on every side.
        int padding = typedArray.getDimensionPixelOffset(R.styleable.SelectAttentionView_sav_childPadding, -1);
        if (padding != -1) {
            setChildPadding(padding, padding, padding, padding);
        } else {
            setChildPadding(leftPadding, topPadding, rightPadding, bottomPadding);
        }

        // The TypedArray is released only after the padding lookups above, which still read from
        // it.
        typedArray.recycle();
    }

    public void setAttentions(CharSequence[] attentions) {
        // A null or empty array is ignored and the current tags stay.
        if (attentions == null || attentions.length == 0) return;
        mAttentions = attentions;
        // Old children are removed together with their selection, so getSelected reports only
        // choices made among the new tags.
        removeAllViews();
        mSelectedList.clear();
        for (int i = 0; i < mAttentions.length; i++) {
            // Each child gets its array index as its position, which becomes its key in the
            // selection map.
            AttentionChild child = new AttentionChild(getContext(), mAttentions[i], mChildTextSize, mChildTextColor, mChildBackgroundResId, mChildLeftPadding, mChildTopPadding, mChildRightPadding, mChildBottomPadding, i, mChildSelectCallback);
            addView(child);
        }
    }

    /**
     * Stores the value for children created later and pushes it to every current child, each cast
     * to TextView.
     */
    public void setChildBackground(int resId) {
        mChildBackgroundResId = resId;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView child = (TextView) getChildAt(i);
                child.setBackgroundResource(resId);
            }
        }
    }

    /**
     * Wraps the color in a single-color ColorStateList, so every state of a child uses the same
     * color.
     */
    public void setChildTextColor(int color) {
        setChildTextColor(ColorStateList.valueOf(color));
    }

    public void setChildTextColor(ColorStateList color) {
        mChildTextColor = color;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView child = (TextView) getChildAt(i);
                child.setTextColor(mChildTextColor);
            }
        }
    }

    /**
     * Takes sp and converts it to pixels, while the int overload takes pixels:
     * setChildTextSize(12f) means 12sp, but setChildTextSize(12) means 12px.
     */
    public void setChildTextSize(float textSize) {
        setChildTextSize(AppUtils.sp2px(getContext(), textSize));
    }

    public void setChildTextSize(int textSize) {
        mChildTextSize = textSize;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView child = (TextView) getChildAt(i);
                child.setTextSize(TypedValue.COMPLEX_UNIT_PX, mChildTextSize);
            }
        }
    }

    /**
     * 清除选中状态
     */
    public void clearSelect() {
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView child = (TextView) getChildAt(i);
                child.setSelected(false);
            }
        }
        // The recorded selection goes with the visual state, so getSelected and the next listener
        // call no longer include these entries.
        mSelectedList.clear();
    }

    /**
     * Margins change only geometry, so a new layout is requested only when the value differs.
     */
    public void setLinesMargin(int margin) {
        if (mLinesMargin != margin) {
            mLinesMargin = margin;
            requestLayout();
            invalidate();
        }
    }

    public void setChildMargin(int margin) {
        if (mChildMargin != margin) {
            mChildMargin = margin;
            requestLayout();
            invalidate();
        }
    }

    /**
     * The flag is read only in layoutLines.
     */
    public void setHorizontalCenter(boolean horizontalCenter) {
        if (isHorizontalCenter != horizontalCenter) {
            isHorizontalCenter = horizontalCenter;
            requestLayout();
        }
    }

    public void setChildPadding(int left, int top, int right, int bottom) {
        mChildLeftPadding = left;
        mChildTopPadding = top;
        mChildRightPadding = right;
        mChildBottomPadding = bottom;

        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView child = (TextView) getChildAt(i);
                child.setPadding(mChildLeftPadding, mChildTopPadding, mChildRightPadding, mChildBottomPadding);
            }
        }
    }

    /**
     * The current selection is left as it is; single choice takes effect on the next click.
     */
    public void setSelectSingle(boolean isSelectSingle) {
        this.isSelectSingle = isSelectSingle;
    }

    /**
     * Copies the tags in ascending position order; the array is empty when nothing is selected.
     */
    public CharSequence[] getSelected() {
        CharSequence[] selected = new CharSequence[mSelectedList.size()];

        for (int i = 0; i < mSelectedList.size(); i++) {
            selected[i] = mSelectedList.valueAt(i).getAttention();
        }

        return selected;
    }

    public void setAttentionSelectListener(OnAttentionSelectListener listener) {
        mAttentionSelectListener = listener;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * @param widthMeasureSpec  父ViewGroup计算的本ViewGroup的宽的Measure Spec，本ViewGroup据此确定itemView宽度或在wrap_content时确定自己的宽度。
     * @param heightMeasureSpec 父ViewGroup计算的本ViewGroup的高的Measure Spec，本ViewGroup据此确定itemView高度或在wrap_content时确定自己的高度。
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //没有子View时交给父类处理
        if (getChildCount() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The width is taken from the spec whatever its mode, and the view reports exactly that
        // width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int realWidth = width - getPaddingLeft() - getPaddingRight();
        //生成所有子View的Measure Spec，并由此确定其大小大小
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Worked example: realWidth 100, mChildMargin 10, three children of 40px. The first brings
        // used to 40 and the second to 90. The third needs 10+90+40=140, which is over 100, so a
        // row is added, used drops to 0 and the child is checked again without a margin, bringing
        // used to 40. The result is 2 rows.
        int linesCount = 1;     //行数,默认有一行
        int currentLineUsed = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            // As in onLayout, the margin goes only between children on the same line.
            int margin = currentLineUsed > 0 ? mChildMargin : 0;

            // A child that fills the rest of the line exactly still ends the line; continue skips
            // adding it, since the next child starts fresh. A line begun this way, or after a
            // full-width child, is taken off again below when no child follows.
            if (margin + childWidth < realWidth && (margin + currentLineUsed + childWidth == realWidth)) { //刚好等于
                linesCount++;
                currentLineUsed = 0;
                continue;
            } else if (childWidth >= realWidth) {   //子view宽 >= 父宽,单独一行
                if (currentLineUsed > 0) linesCount++;  //前面的行不为空,本子view另起一行
                linesCount++;
                currentLineUsed = 0;
            } else if (margin + currentLineUsed + childWidth > realWidth) {   //不需要单独一行,超出父View宽
                linesCount++;
                currentLineUsed = 0;
                i--;    //重新判断
            } else
                currentLineUsed += margin + childWidth;
        }
        if (currentLineUsed == 0) linesCount--;    //最后一行没有子view

        // The height treats every row as being as tall as the first child; e.g. 2 rows of 30px
        // with a margin of 8 and no padding give 30*2+8=68.
        int height = getPaddingTop() + getPaddingBottom() + getChildAt(0).getMeasuredHeight() * linesCount + mLinesMargin * (linesCount - 1);
        //设置本ViewGroup的大小
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() <= 0) return;

        // The width for children is the laid-out width minus this view's own padding.
        int realWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int currentViewX = 0;
        int currentViewY = 0;
        // Set when the next child to be placed starts a row; the first child always does.
        boolean isNewLine = true;

        //每行单独一个List
        List<Pair<View, Rect>> linesChildrenLocation = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (isNewLine) {    //换行
                if (i == 0) { //第一个
                    currentViewY = getPaddingTop();
                    currentViewX = getPaddingLeft();
                } else {        //不是第一个
                    layoutLines(linesChildrenLocation);
                    linesChildrenLocation.clear();
                    currentViewX = getPaddingLeft();
                    // The new row's Y moves down by the height of the child that opens it plus the
                    // line margin.
                    currentViewY = currentViewY + child.getMeasuredHeight() + mLinesMargin;
                }
                isNewLine = false;
            } else {
                // Every child after the first on a row is preceded by the margin.
                currentViewX += mChildMargin;
            }

            if (child.getMeasuredWidth() >= realWidth) { //子view已占满整行
                currentViewX = getPaddingLeft();
                // A pending row is placed first and this child goes on the next line; on a line
                // just begun, Y has already moved above.
                if (!linesChildrenLocation.isEmpty()) { //前面还有未排版的行
                    layoutLines(linesChildrenLocation);
                    linesChildrenLocation.clear();
                    currentViewY += child.getMeasuredHeight() + mLinesMargin;
                }

                child.layout(currentViewX, currentViewY, currentViewX + child.getMeasuredWidth(), currentViewY + child.getMeasuredHeight());
                isNewLine = true;
            } else if (child.getMeasuredWidth() + currentViewX - getPaddingLeft() > realWidth) {//子view + 当前使用像素 > 总宽
                isNewLine = true;
                i--;
            } else {    //可以横向排版
                // Rectangles are only recorded here, and the views are placed later so that
                // layoutLines can shift the whole row at once.
                linesChildrenLocation.add(Pair.create(child, new Rect(currentViewX, currentViewY,
                        currentViewX + child.getMeasuredWidth(), currentViewY + child.getMeasuredHeight())));
                currentViewX += child.getMeasuredWidth();

                // Flushes the final row; a pending row before a full-width child was flushed in
                // that branch.
                if (i == getChildCount() - 1) {
                    layoutLines(linesChildrenLocation);
                }
            }
        }
    }

    /**
     * With centering off the offset stays 0 and rows keep their left alignment.
     */
    private void layoutLines(List<Pair<View, Rect>> lineChildren) {
        if (lineChildren.size() <= 0)
            return;

        int toCenterOffset = 0;
        if (isHorizontalCenter) {    //水平居中,重新调整left和right
            Rect lastRect = lineChildren.get(lineChildren.size() - 1).second;
            // The offset is half the room left after the row's last right edge; e.g. width 200,
            // right padding 0 and last right 180 give (200-0-180)/2=10, so every child moves 10px
            // to the right.
            toCenterOffset = (getWidth() - getPaddingRight() - lastRect.right) / 2;
        }

        for (Pair<View, Rect> pair : lineChildren) {
            pair.first.layout(pair.second.left + toCenterOffset, pair.second.top,
                    pair.second.right + toCenterOffset, pair.second.bottom);
        }
    }

    /**
     * Centered, single-line, end-ellipsized text view that remembers its tag and its index; its
     * style fields are used only in the constructor, and later style changes arrive through the
     * parent's setters.
     */
    private static class AttentionChild extends AppCompatTextView implements View.OnClickListener {
        private CharSequence mAttention;
        private int mTextSize;
        private int mBackgroundResId;
        private ColorStateList mTextColor;
        private int mLeftPadding;
        private int mTopPadding;
        private int mRightPadding;
        private int mBottomPadding;
        private int mPositionInParent;
        private Callback mCallback;

        public AttentionChild(Context context, CharSequence attention, int textsize, ColorStateList textColor,
                              int backgroundResId, int leftPadding, int topPadding, int rightPadding,
                              int bottomPadding, int position, Callback callback) {
            super(context);

            mAttention = attention;
            mTextSize = textsize;
            mTextColor = textColor;
            mPositionInParent = position;
            mBackgroundResId = backgroundResId;
            mCallback = callback;
            mLeftPadding = leftPadding;
            mTopPadding = topPadding;
            mRightPadding = rightPadding;
            mBottomPadding = bottomPadding;

            // The child is its own click listener, so each tap goes through onClick.
            setOnClickListener(this);

            setText(mAttention);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setEllipsize(TextUtils.TruncateAt.END);
            setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
            setTextColor(mTextColor);
            setBackgroundResource(mBackgroundResId);
        }

        public CharSequence getAttention() {
            return mAttention;
        }

        public int getPosition() {
            return mPositionInParent;
        }

        @Override
        public void onClick(View v) {
            // Clicking toggles the child, so clicking a selected child deselects it and the
            // callback removes it from the selection.
            setSelected(!isSelected());
            // Called after the toggle, so the flag passed reflects the new state.
            mCallback.onSelected(this, isSelected());
        }
    }

    /**
     * Shared by every child and runs on each click, after the child has already toggled itself.
     */
    private Callback mChildSelectCallback = new Callback() {

        @Override
        public void onSelected(AttentionChild child, boolean select) {
            if (isSelectSingle) {
                if (select) {
                    // In single mode a newly selected child first deselects the others, both on
                    // screen and in the map, so at most one entry remains.
                    if (mSelectedList.size() > 0) {
                        for (int i = 0; i < mSelectedList.size(); i++) {
                            AttentionChild selectedChild = mSelectedList.valueAt(i);
                            selectedChild.setSelected(false);
                        }
                        mSelectedList.clear();
                    }
                    mSelectedList.put(child.getPosition(), child);
                } else {
                    // Deleting a key that is not present changes nothing.
                    mSelectedList.delete(child.getPosition());
                }
            } else {
                if (select) {
                    mSelectedList.put(child.getPosition(), child);
                } else {
                    mSelectedList.delete(child.getPosition());
                }
            }

            if (mAttentionSelectListener != null) {
                // A fresh array of (tag, position) pairs is built on every call, ordered by
                // position; it is empty once the last tag is deselected.
                Pair<CharSequence, Integer>[] selected = new Pair[mSelectedList.size()];
                for (int i = 0; i < mSelectedList.size(); i++) {
                    selected[i] = Pair.create(mSelectedList.valueAt(i).getAttention(), mSelectedList.valueAt(i).getPosition());
                }
                mAttentionSelectListener.onSelect(selected);
            }
        }
    };

    /**
     * Internal link from each child back to the parent's selection logic.
     */
    private interface Callback {
        void onSelected(AttentionChild child, boolean select);
    }

    /**
     * Public hook that receives the full current selection after every click.
     */
    public interface OnAttentionSelectListener {
        void onSelect(Pair<CharSequence, Integer>[] attention);
    }
}
