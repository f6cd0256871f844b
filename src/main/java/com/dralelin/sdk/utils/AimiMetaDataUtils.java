/*
 * Looks up one meta-data string under the app's own package name; an absent key gives null, and
 * NameNotFoundException goes to the caller.
 */
package com.dralelin.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AimiMetaDataUtils {

    /** 应用 &lt;application&gt; 下 meta-data 的值 */
    public static String getApplicationMetaData(Context context, String name) throws PackageManager.NameNotFoundException {
        String packageName = context.getApplicationContext().getPackageName();
        return context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA)
                .metaData.getString(name);
    }
}
