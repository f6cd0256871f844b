/*
 * Exposes one static, mutable CookieStore taken from a new default CookieManager when the class
 * loads.
 */
package com.weldatra.paysdk.utils;

import java.net.CookieManager;
import java.net.CookieStore;

/**
 * 共享的cookie存储
 */
public class CookieHolder {
    public static CookieStore cookieStore = new CookieManager().getCookieStore();
}
