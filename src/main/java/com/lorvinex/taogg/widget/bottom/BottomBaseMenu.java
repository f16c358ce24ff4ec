/*
 * Shows a full-screen popup anchored at the bottom whose menu content comes from a subclass's
 * getView(). create() must run before show(), dismiss(), getLayoutView() or getPopupWindow(),
 * since it builds the views and the PopupWindow they use. show() opens the popup and reveals the
 * menu with an optional in-animation. dismiss() hides the menu and either closes the popup at once
 * or waits for the out-animation to end, then sends message 1 to the handler that closes it.
 */
package com.lorvinex.taogg.widget.bottom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.lorvinex.taogg.R;

@SuppressLint({"InflateParams", "HandlerLeak"})
public abstract class BottomBaseMenu {
    private Context context;
    private PopupWindow mPopupWindow;
    private View mView;
    private RelativeLayout menuLayout;
    private OnParentViewClick mOnParentViewClick;
    private PopupWindow.OnDismissListener mOnDismissListener;

    public BottomBaseMenu(Context pContext) {
        context = pContext;
    }

    public Context getContext() {
        return context;
    }

    public void setOnParentViewClick(OnParentViewClick pListener) {
        mOnParentViewClick = pListener;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener pListener) {
        mOnDismissListener = pListener;
    }

    public void create() {
        mView = LayoutInflater.from(context).inflate(R.layout.base_bottom_menu_layout, null);
        menuLayout = (RelativeLayout) mView.findViewById(R.id.menuLayout);
        menuLayout.addView(getView());
        // Starts hidden so show() makes it visible; any in-animation then plays as the menu
        // appears.
        menuLayout.setVisibility(View.GONE);

        mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setAnimationStyle(R.style.popupwindowStyle);
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // On older Android versions a PopupWindow only reacts to outside touches and the back key
        // when a background drawable is set.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Reads mOnDismissListener when the popup closes, so setOnDismissListener still works if
        // called after create().
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });

        // Fires for taps on the host view that its children do not consume. The listener always
        // gets mView, not the tapped child, and the menu is dismissed after it.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnParentViewClick != null) {
                    mOnParentViewClick.onClick(mView);
                }

                dismiss();
            }
        });
    }

    // Called once per create(), and the result is added to menuLayout. addView throws if the view
    // already has a parent, so a reused view breaks a second create().
    protected abstract View getView();

    public View getLayoutView() {
        return menuLayout;
    }

    public PopupWindow getPopupWindow() {
        return mPopupWindow;
    }

    public void show() {
        mPopupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        menuLayout.setVisibility(View.VISIBLE);
        // A resource id of 0 means no animation, so the menu just appears.
        if (getInAnimation() != 0) {
            menuLayout.setAnimation(AnimationUtils.loadAnimation(context, getInAnimation()));
        }
    }

    public void dismiss() {
        menuLayout.setVisibility(View.GONE);
        if (getOutAnimation() != 0) {
            Animation animation = AnimationUtils.loadAnimation(context, getOutAnimation());
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Blocks the host view while the menu animates out, so taps on it cannot start
                    // dismiss() again.
                    mView.setEnabled(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mView.setEnabled(true);
                    handler.sendEmptyMessage(1);
                }
            });
            menuLayout.setAnimation(animation);
        } else {
            // Without an out-animation there is nothing to wait for, so the popup closes straight
            // away.
            mPopupWindow.dismiss();
        }
    }

    // Closes the popup once the exit animation has finished
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mPopupWindow.dismiss();
            }
        }
    };

    // Returns an animation resource id, or 0 to show the menu without animation.
    protected abstract int getInAnimation();

    protected abstract int getOutAnimation();

    public interface OnParentViewClick {
        void onClick(View v);
    }
}
