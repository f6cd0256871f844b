/*
 * Reads and writes strings in the private preferences file mch_prefs. A missing key reads as "",
 * and apply writes to disk asynchronously.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * 保存登录账号、密码
 */
public class PrefsUtil {
    private static final String NAME = "mch_prefs";

    public static String getString(String key, Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(String key, String value, Context context) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
