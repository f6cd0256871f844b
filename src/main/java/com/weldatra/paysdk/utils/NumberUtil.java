/*
 * Parses a float and returns 0 on any exception, so null, "abc" and "" all give 0, while "1.5"
 * gives 1.5.
 */
package com.weldatra.paysdk.utils;

public class NumberUtil {

    /** 不是数字时为0 */
    public static float toFloat(String number) {
        try {
            return Float.parseFloat(number);
        } catch (Exception e) {
            return 0f;
        }
    }
}
