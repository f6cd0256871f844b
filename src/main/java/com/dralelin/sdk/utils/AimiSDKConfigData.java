/*
 * Loads the properties file once, in the constructor, and copies appid, appkey and gateUrl into
 * public fields; other keys such as channelId are read on demand through getString, which returns
 * null for absent keys.
 */
package com.dralelin.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/** assets/aimi_config.properties（UTF-8）：渠道参数和SDK信息（appid、appkey、gateUrl） */
public class AimiSDKConfigData {
    private final Properties properties = new Properties();
    public String appid;
    public String appkey;
    public String gateUrl;

    public AimiSDKConfigData(Context context) {
        // The UTF-8 reader keeps non-ASCII values intact, which Properties.load on a raw stream
        // would read as ISO-8859-1.
        try (Reader reader = new InputStreamReader(context.getAssets().open("aimi_config.properties"), "UTF-8")) {
            properties.load(reader);
        } catch (Exception e) {
            // 文件缺失时所有值为空，渠道初始化报 2
            Log.e("MTZXSDK", "读取 assets/aimi_config.properties 失败", e);
        }
        appid = getString("appid");
        appkey = getString("appkey");
        gateUrl = getString("gateUrl");
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }
}
