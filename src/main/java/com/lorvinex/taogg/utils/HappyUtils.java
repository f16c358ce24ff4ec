/*
 * Shows an event dialog before running a click action. checkShow goes straight to the callback
 * when the event is closed or missing, or when RedPickUtils.checkShow returns 2. Otherwise it
 * records a click under happy11.key, shows a SaleDialog and runs the callback once that dialog is
 * dismissed.
 */
package com.lorvinex.taogg.utils;

import android.content.DialogInterface;

import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.Happy11;
import com.lorvinex.taogg.widget.dialog.SaleDialog;

/**
 * 活动弹窗：点击入口时先按当天次数限制弹出 happy11.action 的活动弹窗，弹窗关闭后（或不需要弹时直接）执行原来的点击
 */
public class HappyUtils {

    /**
     * One shared instance: getInstance rebinds it to the activity passed on each call, so dialogs
     * use the most recent caller's activity.
     */
    private static HappyUtils happyUtils;
    private BaseActivity baseActivity;

    public static HappyUtils getInstance(BaseActivity baseActivity) {
        if (happyUtils == null) {
            happyUtils = new HappyUtils();
        }
        happyUtils.baseActivity = baseActivity;
        return happyUtils;
    }

    public void checkShow(Happy11 happy11, final OnClickCallBack onClickCallBack) {
        if (happy11 == null || happy11.action == null || happy11.action.getIs_open() == 0
                || happy11.action.getData() == null
                || RedPickUtils.getInstance(baseActivity).checkShow(happy11) == 2) {
            if (onClickCallBack != null) {
                onClickCallBack.onClick();
            }
            return;
        }

        RedPickUtils.getInstance(baseActivity).addClickTime(happy11.key);
        SaleDialog saleDialog = new SaleDialog.Builder(baseActivity).setLunchDialogData(happy11.action).create();
        saleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onClickCallBack != null) {
                    onClickCallBack.onClick();
                }
            }
        });
        saleDialog.show();
    }

    public interface OnClickCallBack {
        void onClick();
    }
}
