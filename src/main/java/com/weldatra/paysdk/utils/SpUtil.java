/*
 * init must run first: it opens mch_pay_record through the application context, and until then
 * saveRecord silently does nothing. savePayRecord boxes its float and forwards to saveRecord.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地支付记录：订单号 -> "支付方式:金额"
 */
public class SpUtil {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("mch_pay_record", Context.MODE_PRIVATE);
    }

    public static void saveRecord(String orderId, String payType, Float money) {
        if (sp != null) {
            // The value is payType, a colon, then Float's text: ("A1", "wx", 6f) stores "wx:6.0"
            // under A1. A null orderId becomes the key "null".
            sp.edit().putString(String.valueOf(orderId), payType + ":" + money).apply();
        }
    }

    public static void savePayRecord(String orderId, String payType, float money) {
        saveRecord(orderId, payType, money);
    }
}
