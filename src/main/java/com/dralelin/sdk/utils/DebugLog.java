/*
 * Thin forwarder to Log.d with the caller's tag.
 */
package com.dralelin.sdk.utils;

import android.util.Log;

public class DebugLog {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
