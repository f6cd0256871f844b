/*
 * Resolves a resource id by name and type within the app's own package; note that getIdentifier
 * takes name before type.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;

/**
 * 按名字查找资源ID，找不到时为0
 */
public class ResourceUtil {

    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
