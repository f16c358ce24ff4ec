package com.lorvinex.taogg.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.entity.Happy11;
import com.lorvinex.taogg.widget.dialog.SaleDialog;

/**
 * 活动弹窗：点击入口时先按当天次数限制弹出 happy11.action 的活动弹窗，弹窗关闭后（或不需要弹时直接）执行原来的点击
 */
public class HappyUtils {

    /**
     * 与 RedPickUtils 共用的计数文件，RedPickUtils.checkShow 读取同样的 key
     */
    private static final String DATA_NAME = "RedPickData";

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

        addShowTime(happy11.key);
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

    /**
     * 当天弹出次数 +1，key 与 RedPickUtils 相同：happy11.key + 日期
     */
    private void addShowTime(String key) {
        SharedPreferences sharedPreferences = baseActivity.getSharedPreferences(DATA_NAME, Context.MODE_PRIVATE);
        String dayKey = key + ComputingTime.getCurDateTime();
        sharedPreferences.edit()
                .putInt(dayKey, sharedPreferences.getInt(dayKey, 0) + 1)
                .putInt(dayKey + "timescape", (int) (System.currentTimeMillis() / 1000))
                .commit();
    }

    public interface OnClickCallBack {
        void onClick();
    }
}
