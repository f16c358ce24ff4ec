/*
 * Money helpers: one turns an amount in fen into yuan text, and the other trims an EditText as the
 * user types a decimal amount.
 */
package com.lorvinex.taogg.utils;

import android.widget.EditText;

import java.text.DecimalFormat;

public class MoneyUtil {

    /**
     * 分转为金钱格式，精确掉小数点后2位
     */
    public static String formatMoney(long money) {
        String moneyText;
        // Zero or negative amounts print as 0.00. Otherwise the value is divided by 100 and
        // formatted to two places, so 1234 becomes 12.34.
        if (money <= 0) {
            moneyText = "0.00";
        } else {
            double value = money;
            value /= 100d;
            DecimalFormat format = new DecimalFormat("0.00");
            moneyText = format.format(value);
        }
        return moneyText;
    }

    public static void initMoney(EditText et) {
        /** 得到输入框中的文本 */
        String strText = et.getText().toString();
        int len = strText.length();
        int firstPointIndex = strText.indexOf(".");
        int secondPointIndex = strText.lastIndexOf(".");
        // A second dot means an extra character was typed, so the last character is dropped.
        if (firstPointIndex != secondPointIndex) {
            et.setText(strText.substring(0, len - 1));
            et.setSelection(et.getText().toString().length());// 输入框显示最后一个字符
        }

        if (firstPointIndex != -1) {// 输入框出现"."号
            // More than two digits after the dot are trimmed by one character, so 12.345 becomes
            // 12.34.
            if (len - firstPointIndex > 3) {
                et.setText(strText.substring(0, len - 1));
                et.setSelection(et.getText().toString().length());// 输入框显示最后一个字符
            }
        }
    }
}
