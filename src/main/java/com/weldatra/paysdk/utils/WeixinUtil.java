/*
 * Reports whether the package com.tencent.mm is installed by asking PackageManager for its info; a
 * NameNotFoundException means it is absent.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class WeixinUtil {

    /** 是否安装了微信客户端 */
    public static boolean isWeixinInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
