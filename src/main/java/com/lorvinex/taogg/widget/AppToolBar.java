/*
 * Builds a toolbar from an inflated layout that holds a title, a left slot and a right slot. Each
 * slot has an image view and a text view, and only one of the two shows at a time. An
 * ActionMenuItem describes a slot: empty text shows its icon in the image view, otherwise the text
 * view shows its text and colour. Clicks are reported through the item's
 * ActionMenuOnClickListener, which receives the item. init installs a default left back item that
 * forwards clicks to the listener given to setGoBackBtnListener, so that listener can be set at
 * any time after construction.
 */
package com.lorvinex.taogg.widget;

import android.content.Context;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvinex.taogg.R;
import com.lorvinex.taogg.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ToolBar
 * 左侧按钮默认显示Goback按钮图片;
 * 右侧按钮默认无;
 */
public class AppToolBar extends Toolbar {

    private static final int GOBACK_MENU_ID = Integer.MAX_VALUE;//左侧按钮默认Id

    private ImageView mGobackBtn;//左边Goback按钮(仅显示图片)
    private TextView mLeftTextMenu;//左侧菜单
    private ImageView mRightImageMenu;//右侧菜单(图标)
    private TextView mRightTextMenu;//右侧菜单(文字)
    private TextView mTitleView;//标题
    private OnClickListener mGobackListener;//左边Goback按钮消息监听

    /**
     * Current left item, never null after construction: init sets one, and setLeftMenuItem ignores
     * null, so setLeftMenuEnable can read its text without a check.
     */
    private ActionMenuItem mLeftMenuItem;//左边图标菜单信息
    /**
     * The toolbar's own list of right items, filled from the last list setRightMenuItem accepted,
     * even a list of two or more items that changed no view.
     */
    private List<ActionMenuItem> mRightMenuItems = new ArrayList<>();//右侧菜单信息

    public AppToolBar(Context context) {
        super(context);
        init();
    }

    public AppToolBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the resources before
     * applying it.
     */
    public void setBackGroundColor(@ColorRes int color){
        setBackgroundColor(getResources().getColor(color));
        invalidate();
    }

    /**
     * 初始化工作
     */
    private void init() {
        // Drops the toolbar's default start and end content insets so the inflated layout can span
        // the full width.
        setContentInsetsRelative(0, 0);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so its root layout params are ignored; addView then sizes it to
        // match the parent in both directions.
        View contentView = inflater.inflate(R.layout.view_toolbar, null, false);
        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mLeftTextMenu = (TextView) contentView.findViewById(R.id.btn_left_text_menu);
        mGobackBtn = (ImageView) contentView.findViewById(R.id.btn_left_image_menu);
        mRightImageMenu = (ImageView) contentView.findViewById(R.id.btn_right_image_menu);
        mRightTextMenu = (TextView) contentView.findViewById(R.id.btn_right_text_menu);
        mTitleView = (TextView) contentView.findViewById(R.id.tv_action_title);

        // In the default item the empty text selects the image branch of setLeftMenuItem, which
        // shows the back icon; the -1 text colour is never used on that branch.
        setLeftMenuItem(new ActionMenuItem(GOBACK_MENU_ID, "", -1, R.drawable.ic_action_go_back)
            , new ActionMenuOnClickListener() {
                @Override
                public void onItemClick(ActionMenuItem item) {
                    // Read at click time, so a click before setGoBackBtnListener does nothing.
                    if(mGobackListener != null){
                        mGobackListener.onClick(mGobackBtn);
                    }
                }
            }
        );
    }

    /**
     * 传递Goback菜单监听
     * @param listener
     */
    public void setGoBackBtnListener(OnClickListener listener){
        // Only the default back item calls this listener; once setLeftMenuItem installs another
        // item, it is no longer called.
        mGobackListener = listener;
    }

    /**
     * 设置Toolbar标题
     * @param text
     */
    public void setTitleText(String text){
        mTitleView.setText(text);
    }

    /**
     * 是否允许显示左边菜单
     * @param isEnable
     */
    public void setLeftMenuEnable(boolean isEnable){
        // Hides both left views together, and shows again only the one in use: the text view when
        // the left item has text, else the image button, as setLeftMenuItem does.
        mLeftTextMenu.setVisibility(isEnable && !AppUtils.isEmpty(mLeftMenuItem.text) ? VISIBLE : GONE);
        mGobackBtn.setVisibility(isEnable && AppUtils.isEmpty(mLeftMenuItem.text) ? VISIBLE : GONE);
    }

    /**
     * 设置右边Text菜单颜色
     * @param color
     */
    public void setRightMenuTextColor(int color){
        // The colour is applied only while the text view is visible, so a call made while it is
        // hidden has no effect, and a later setRightMenuItem overwrites the colour with the item's
        // textColor.
        if(mRightTextMenu.getVisibility() == VISIBLE){
            mRightTextMenu.setTextColor(color);
        }
    }

    /**
     * 设置左边Text菜单颜色
     * @param color
     */
    public void setLeftMenuTextColor(int color){
        if(mLeftTextMenu.getVisibility() == VISIBLE) {
            mLeftTextMenu.setTextColor(color);
        }
    }

    /**
     * 设置左边菜单是否可点击
     * @param isClickable
     */
    public void setLeftMenuClickable(boolean isClickable){
        // Both views change, but a later setLeftMenuItem calls setOnClickListener on the view it
        // shows, and that makes the view clickable again.
        mLeftTextMenu.setClickable(isClickable);
        mGobackBtn.setClickable(isClickable);
    }

    /**
     * 申明右边菜单是否可点击
     * @param isClickable
     */
    public void setRightMenuClickable(boolean isClickable){
        mRightTextMenu.setClickable(isClickable);
        mRightImageMenu.setClickable(isClickable);
    }

    /**
     * 注册左边图标菜单消息监听
     * @param item
     * @param listener
     */
    public void setLeftMenuItem(ActionMenuItem item, final ActionMenuOnClickListener listener){
        // A null item leaves the current item and views untouched.
        if(item == null){
            return;
        }
        this.mLeftMenuItem = item;
        // The listener is stored on the given item, replacing any listener it held before.
        this.mLeftMenuItem.setListener(listener);

        //配置左边图标菜单
        View leftMenu;
        // Empty text selects the icon view and hides the text view; otherwise the text view shows
        // the text, and textColor is used as a colour value, not a resource id.
        if(AppUtils.isEmpty(mLeftMenuItem.text)){
            mGobackBtn.setVisibility(VISIBLE);
            mLeftTextMenu.setVisibility(GONE);
            mGobackBtn.setImageResource(mLeftMenuItem.iconResId);
            leftMenu = mGobackBtn;
        } else{
            mGobackBtn.setVisibility(GONE);
            mLeftTextMenu.setVisibility(VISIBLE);
            mLeftTextMenu.setTextColor(mLeftMenuItem.textColor);
            mLeftTextMenu.setText(mLeftMenuItem.text);
            leftMenu = mLeftTextMenu;
        }

        // The handler reads mLeftMenuItem when clicked, so it reports the current item; the hidden
        // view keeps whatever handler an earlier call gave it.
        leftMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftMenuItem.getListener().onItemClick(mLeftMenuItem);
            }
        });
    }

    /**
     * 注册右边图标菜单消息监听
     * @param itemList 用于声明右边菜单
     * @param listener 处理监听同一回调处理
     */
    public void setRightMenuItem(List<ActionMenuItem> itemList, ActionMenuOnClickListener listener){
        // A null or empty list changes nothing, keeping the previous items and views.
        if(itemList == null || itemList.size() == 0){
            return;
        }
        //重置右侧菜单信息
        if(mRightMenuItems.size() > 0){
            // Clearing first makes each accepted call replace the stored items rather than append
            // to them.
            mRightMenuItems.clear();
        }
        mRightMenuItems.addAll(itemList);

        //注册统一点击处理事件
        for(ActionMenuItem item : mRightMenuItems){
            // One listener serves every item and can tell them apart by the Id of the item it
            // receives.
            item.setListener(listener);
        }

        //根据用户配置处理菜单按钮
        if(mRightMenuItems.size() == 1){
            // Views are set up only when there is exactly one item; with two or more, the items
            // are stored but the right views keep their previous state.
            ActionMenuItem item = mRightMenuItems.get(0);
            View menuView;
            if(AppUtils.isEmpty(item.text)){
                mRightTextMenu.setVisibility(GONE);
                mRightImageMenu.setVisibility(VISIBLE);
                mRightImageMenu.setImageResource(item.iconResId);
                menuView = mRightImageMenu;
            } else{
                mRightTextMenu.setVisibility(VISIBLE);
                mRightImageMenu.setVisibility(GONE);
                mRightTextMenu.setTextColor(item.textColor);
                mRightTextMenu.setText(item.text);
                menuView = mRightTextMenu;
            }

            menuView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time, because the stored list may have been replaced
                    // since this handler was set.
                    if(mRightMenuItems.size() == 1) {
                        mRightMenuItems.get(0).getListener().onItemClick(mRightMenuItems.get(0));
                    }
                }
            });
        }
    }

    /**
     * 去掉右边菜单
     */
    public void removeRightMenu(){
        // Only hides the views; the stored items stay, and the next single-item setRightMenuItem
        // shows a view again.
        mRightImageMenu.setVisibility(GONE);
        mRightTextMenu.setVisibility(GONE);
    }

    /**
     * 设置返回箭头按钮样式
     * @param source
     */
    public void setBackResource(@DrawableRes int source) {
        // Changes the image view only; if the left item has text, the image view stays hidden.
        mGobackBtn.setImageResource(source);
    }

    /**
     * 设置Title 字体颜色
     * @param color
     */
    public void setTitleColor(@ColorRes int color) {
        mTitleView.setTextColor(getResources().getColor(color));
    }

    /**
     * 去掉左边菜单
     */
    public void removeLeftMenu() {
        // setLeftMenuEnable(true) shows again the view that matches the current left item.
        mLeftTextMenu.setVisibility(GONE);
        mGobackBtn.setVisibility(GONE);
    }

    /**
     * Holds one menu entry. The toolbar reads the public fields only when the item is installed,
     * so later edits to them show only after the item is set again.
     */
    public static class ActionMenuItem {
        private ActionMenuOnClickListener mListener;//回调监听
        public int Id;
        public String text;//菜单文字
        public int textColor;//文字颜色
        public int iconResId;//图标

        /**
         * 文字及文字颜色配置
         * @param id
         * @param text
         * @param textColor
         * @param iconResId
         */
        public ActionMenuItem(int id, String text, int textColor, int iconResId){
            this.Id = id;
            this.text = text;
            this.textColor = textColor;
            this.iconResId = iconResId;
        }

        /**
         * 图标配置及其点击事件
         * @param id
         * @param iconResId
         */
        public ActionMenuItem(int id, int iconResId){
            // Leaves text null and textColor 0.
            this.Id = id;
            this.iconResId = iconResId;
        }

        /**
         * 在只有文字情况下配置
         * @param id
         * @param text
         * @param textColor
         */
        public ActionMenuItem(int id, String text, int textColor){
            this.Id = id;
            this.text = text;
            this.textColor = textColor;
        }

        /**
         * 注册传递事件监听对象
         * @param listener
         */
        void setListener(ActionMenuOnClickListener listener){
            // Package-private: setLeftMenuItem and setRightMenuItem assign it, replacing any
            // earlier listener.
            this.mListener = listener;
        }

        /**
         * 获取回调对象
         * @return
         */
        ActionMenuOnClickListener getListener(){
            return this.mListener;
        }
    }


    /**
     * Receives the clicked item, so one implementation can serve several items by checking
     * item.Id.
     */
    public interface ActionMenuOnClickListener{
        void onItemClick(ActionMenuItem item);
    }

}
