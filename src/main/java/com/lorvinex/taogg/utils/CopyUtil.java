/*
 * Reads the clipboard when an activity asks, sends the text to the server through
 * GoodsHttpManager.clipboardParse, and shows a CopyDialog for the parsed item whose button opens
 * the goods page through GoodsJumpUtil. The static isBackground flag gates reads, so each call
 * uses up one arming. The static copyLists map holds texts already handled, so the same clipboard
 * content is not sent again while it stays in the map. Both fields are shared state for the whole
 * process.
 */
package com.lorvinex.taogg.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.lorvinex.taogg.Volleyhttp.AbstractHttpRepsonse;
import com.lorvinex.taogg.Volleyhttp.GoodsHttpManager;
import com.lorvinex.taogg.app.base.BaseActivity;
import com.lorvinex.taogg.detail.GoodsJumpUtil;
import com.lorvinex.taogg.entity.ClipboardData;
import com.lorvinex.taogg.entity.GoodsInfo;
import com.lorvinex.taogg.widget.dialog.CopyDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 剪切板识别：读取剪切板文字交给服务端解析，解析出商品时弹窗提示查看
 */
public class CopyUtil {

    /**
     * 应用自己复制过（或已经识别过）的文字，不再识别
     */
    public static Map<String, String> copyLists = new HashMap<>();

    /**
     * 为 true 时下一次 showDialog 才读取剪切板（应用进入后台时由 TaoggApp 置为 true，回到前台时 BaseActivity.onResume 读取；进入需要识别的页面时也置为 true）
     */
    public static boolean isBackground = true;

    public static void showDialog(final BaseActivity baseActivity) {
        // The flag is cleared before any clipboard check, so an empty or already-seen clipboard
        // still uses up the arming until something sets it true again.
        if (!isBackground) {
            return;
        }
        isBackground = false;

        ClipboardManager clipboardManager = (ClipboardManager) baseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
            return;
        }
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0) {
            return;
        }
        // Only the first clip item is read, and coerceToText turns a non-text item such as a URI
        // into text.
        CharSequence charSequence = clipData.getItemAt(0).coerceToText(baseActivity);
        final String text = charSequence == null ? "" : charSequence.toString();
        if (TextUtils.isEmpty(text.trim()) || copyLists.containsKey(text)) {
            return;
        }
        // 同一段文字只识别一次
        copyLists.put(text, "");

        GoodsHttpManager.getInstance().clipboardParse(baseActivity, text, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object object, boolean islocal) {
                ClipboardData clipboardData = (ClipboardData) object;
                // The dialog is shown only when the response's s field is 1, a parse result is
                // present and the activity is not finishing.
                if (clipboardData == null || clipboardData.getS() != 1 || clipboardData.getD() == null
                        || baseActivity.isFinishing()) {
                    return;
                }
                final ClipboardData.ParseResult parseResult = clipboardData.getD();
                new CopyDialog.Builder(baseActivity)
                        .setTitle("您是否要找这件商品")
                        .setParseResult(parseResult)
                        .setPositiveButton("查看详情", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The GoodsInfo carries only the type, id and url from the parse
                                // result, which is all the jump call is given here.
                                GoodsInfo goodsInfo = new GoodsInfo();
                                goodsInfo.setUser_type(parseResult.getUser_type());
                                goodsInfo.setItem_id(parseResult.getItem_id());
                                goodsInfo.setItem_url(parseResult.getItem_url());
                                GoodsJumpUtil.goGoodsInfo(baseActivity, goodsInfo);
                            }
                        })
                        .create()
                        .show();
            }
        });
    }
}
