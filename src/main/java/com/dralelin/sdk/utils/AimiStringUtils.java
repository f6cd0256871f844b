/*
 * Treats null, empty and whitespace-only text alike, so "  " counts as empty; printMap logs each
 * entry as key=value at error level.
 */
package com.dralelin.sdk.utils;

import android.util.Log;

import java.util.Map;

public class AimiStringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static void printMap(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) {
            Log.e("MTZXSDK", e.getKey() + "=" + e.getValue());
        }
    }
}
