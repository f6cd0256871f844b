/*
 * Formats epoch seconds as yyyy-MM-dd HH:mm in the default time zone, after multiplying them by
 * 1000 for Date.
 */
package com.weldatra.paysdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * 秒级时间戳转为日期文字；不是数字时抛出 NumberFormatException
     */
    public static String formatTime(String seconds) {
        long time = Long.parseLong(seconds.trim()) * 1000L;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
