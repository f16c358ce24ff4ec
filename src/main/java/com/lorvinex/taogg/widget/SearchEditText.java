/*
 * Search box with two states: with editing enabled, an EditText with a clear button is shown;
 * otherwise a TextView shows only the hint. The constructor binds the view fields with ButterKnife
 * and attaches listeners, then initAttrs applies the XML attributes, including the starting edit
 * state. getText and addTextWatcher depend on that state: text is returned only while editing is
 * enabled, and adding a watcher turns editing on.
 */
package com.lorvinex.taogg.widget;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.utils.AppUtils;

/**
 * 搜索框
 */

public class SearchEditText extends RelativeLayout {

    @BindView(R.id.btn_clean_input) ImageView mCleanBtn;
    @BindView(R.id.et_input_content) EditText mInputContentView;
    @BindView(R.id.tv_input_hint) TextView mInputHintView;
    /**
     * Starts false, so a new box shows the hint view until editing is enabled.
     */
    private boolean isEditEnable;

    public SearchEditText(Context context){
        this(context, null);
    }

    public SearchEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views directly under this RelativeLayout, where
        // ButterKnife.bind can find them.
        LayoutInflater.from(context).inflate(R.layout.view_search_edittext, this, true);
        ButterKnife.bind(this);
        setBackgroundResource(R.drawable.search_view_bg);

        mInputContentView.addTextChangedListener(new SimpleTextChangedListener(){
            @Override
            public void afterTextChanged(Editable s) {
                if(AppUtils.isEmpty(s)){
                    // INVISIBLE rather than GONE keeps the button's space in the layout.
                    mCleanBtn.setVisibility(INVISIBLE);
                } else{
                    mCleanBtn.setVisibility(VISIBLE);
                }
            }
        });

        mInputContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click shows the cursor again after setFocusable(false) has hidden it.
                mInputContentView.setCursorVisible(true);
            }
        });
        mInputContentView.setText("");
        // With isEditEnable still false, this shows the hint view; setEditEnable later changes
        // views only when the value differs.
        changeEditStatus(isEditEnable);
        mCleanBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputContentView.setCursorVisible(true);
                // Clearing the text runs the watcher above, which hides the clear button.
                mInputContentView.setText("");
            }
        });

        initAttrs(context, attrs);
    }

    // 属性按 R.styleable.SearchEditText 中的下标读取
    private void initAttrs(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchEditText);
        // A colour is applied only when its attribute is set, so any colour, opaque white (-1)
        // included, takes effect.
        int hintColor = a.getColor(R.styleable.SearchEditText_se_hintColor, -1);
        if(a.hasValue(R.styleable.SearchEditText_se_hintColor)) {
            setHintTextColor(hintColor);
        }
        int textColor = a.getColor(R.styleable.SearchEditText_se_textColor, -1);
        if(a.hasValue(R.styleable.SearchEditText_se_textColor)){
            setTextColor(textColor);
        }
        // Pixel size, truncated; for example 16dp at density 2 gives 32, which goes to the pixel
        // overload of setTextSize. An unset attribute gives -1 and is skipped.
        int textSize = a.getDimensionPixelOffset(R.styleable.SearchEditText_se_textSize, -1);
        if(textSize > 0){
            setTextSize(textSize);
        }
        setHintText(a.getString(R.styleable.SearchEditText_se_hint));
        // The default, false, matches the initial state, so an unset attribute changes nothing.
        setEditEnable(a.getBoolean(R.styleable.SearchEditText_se_editEnable, false));
        setText(a.getString(R.styleable.SearchEditText_se_text));
        a.recycle();
    }

    public void setText(CharSequence text){
        mInputContentView.setText(text);
    }

    /**
     * 是否已可编辑状态开放控件
     * @param enable
     */
    public void setEditEnable(boolean enable){
        // Rebuilds the views only when the state actually changes.
        if(isEditEnable != enable) {
            this.isEditEnable = enable;
            changeEditStatus(enable);
        }
    }

    public void setFocusable(boolean focusable){
        // Overrides View.setFocusable without calling it: only the input's cursor is shown or
        // hidden, and the focusability of this view is unchanged.
        mInputContentView.setCursorVisible(focusable);
    }

    public void setOnKeyListener(OnKeyListener listener){
        // Key events are listened for on the input, not on this layout.
        mInputContentView.setOnKeyListener(listener);

    }

    public void setImeOptions(int imeOptions){
        mInputContentView.setImeOptions(imeOptions);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener){
        mInputContentView.setOnEditorActionListener(onEditorActionListener);
    }

    public void setSelection(int index){

        mInputContentView.setSelection(index);
    }

    private void setHintTextColor(@ColorInt int color){
        mInputContentView.setHintTextColor(color);
        mInputHintView.setTextColor(color);
    }

    public void setHintText(String hintText){
        mInputContentView.setHint(hintText);
        mInputHintView.setText(hintText);
    }

    public void setTextSize(float textSize){
        // The float overload uses TextView's default unit, sp.
        mInputContentView.setTextSize(textSize);
        mInputHintView.setTextSize(textSize);
    }

    public void setTextSize(int textSize){
        // Size in pixels, the unit initAttrs passes.
        mInputContentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mInputHintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTextColor(@ColorInt int color){
        // Sets only the input; the hint view keeps the colour that setHintTextColor gave it.
        mInputContentView.setTextColor(color);
    }

    public String getText(){
        // Returns an empty string while editing is disabled, whatever the input holds.
        return isEditEnable ? mInputContentView.getText().toString() : "";
    }

    public void addTextWatcher(TextWatcher watcher){
        // Adding a watcher turns editing on even if it was off.
        isEditEnable = true;
        changeEditStatus(isEditEnable);
        mInputContentView.addTextChangedListener(watcher);
    }

    public void removeTextWatcher(TextWatcher watcher){
        mInputContentView.removeTextChangedListener(watcher);
    }

    private void changeEditStatus(boolean isEnable){
        // Exactly one of the input and the hint view is visible.
        mInputContentView.setVisibility(isEnable ? VISIBLE : GONE);
        mInputHintView.setVisibility(!isEnable ? VISIBLE : GONE);
    }

    public EditText getInputView(){
        return mInputContentView;
    }
}
