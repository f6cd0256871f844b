/*
 * Game-facing singleton: init stores the Activity and listener and loads the config, and every
 * later call reuses them, so init must run first. Requests go to S8090SDKAdapter on the channel
 * side and to ServerApi on the gateway side. Results come back through the on* methods, which log
 * and then forward to the listener only when one is registered. A login result stored through
 * setLoginResult supplies the uid that getRoleSign sends.
 */
package com.dralelin.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dralelin.sdk.base.AimiLoginResult;
import com.dralelin.sdk.base.AimiPayParams;
import com.dralelin.sdk.base.AimiPayResult;
import com.dralelin.sdk.base.AimiRoleData;
import com.dralelin.sdk.utils.AimiSDKConfigData;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏调用的SDK入口。先 init（游戏的 Activity 和回调），之后的调用都用这个 Activity；结果都交给游戏的
 * AimiSdkListener。
 */
public class DralelinSdk {
    private static final String TAG = "MTZXSDK";
    private static DralelinSdk instance;
    private Activity activity;
    private AimiSdkListener listener;
    private AimiSDKConfigData configData;
    private AimiLoginResult loginResult;

    public static DralelinSdk getInstance() {
        if (instance == null) {
            instance = new DralelinSdk();
        }
        return instance;
    }

    /** 读取 assets/aimi_config.properties 并初始化渠道SDK，结果 1 / 2 */
    public void init(Activity activity, AimiSdkListener listener) {
        // The same Activity is passed to every later adapter and ServerApi call, so a second init
        // replaces it for all of them.
        this.activity = activity;
        this.listener = listener;
        // The config is read before the channel init so the adapter receives appid, appkey,
        // gateUrl and the channel keys in one object; if the file is missing, its values are null.
        configData = new AimiSDKConfigData(activity);
        S8090SDKAdapter.getInstance().initSDK(activity, configData);
    }

    public void login() {
        S8090SDKAdapter.getInstance().login(activity, configData);
    }

    public void logout() {
        S8090SDKAdapter.getInstance().logout(activity);
    }

    public void switchAccount() {
        S8090SDKAdapter.getInstance().switchAccount(activity);
    }

    public void exit() {
        S8090SDKAdapter.getInstance().exit(activity);
    }

    /** 角色上报：渠道（类型1-3）和网关（类型1-2） */
    public void submitRoleData(AimiRoleData roleData) {
        // The channel gets the role first and the gateway second; the gateway call reads
        // configData.gateUrl, so it needs init to have run.
        S8090SDKAdapter.getInstance().submitData(roleData, activity);
        ServerApi.getInstance().tryReportRole(roleData, activity, configData.gateUrl);
    }

    /** 向网关请求角色签名，结果 31（签名写入 roleData）/ 32 */
    public void getRoleSign(AimiRoleData roleData) {
        // With appid "a1" and the demo role this sends appid=a1, role_id=r1001, server_id=s1; uid
        // falls back to an empty string until setLoginResult has stored a result.
        Map<String, String> userInfo = new HashMap<String, String>();
        userInfo.put("appid", configData.appid);
        userInfo.put("uid", loginResult == null ? "" : loginResult.getUid());
        userInfo.put("role_id", roleData.getRoleId());
        userInfo.put("server_id", roleData.getServerId());
        ServerApi.getInstance().tryRequestRoleSign(userInfo, activity, roleData);
    }

    /** 网关下单，成功后交给渠道支付，结果 10 / 11 */
    public void pay(AimiPayParams params) {
        // The first argument is passed as null. The AimiIPay given here runs once ordering is done
        // and takes the filled params, together with the Activity from init, to the channel's
        // toSdkPay.
        ServerApi.getInstance().startPay(null, activity, params, configData.gateUrl, new AimiIPay() {
            @Override
            public void pay(AimiPayParams filled) {
                S8090SDKAdapter.getInstance().toSdkPay(filled, activity);
            }
        });
    }

    public void runMainThread(Runnable runnable) {
        // A new Handler on the main looper posts the runnable, so it runs later on the main
        // thread, even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public AimiSDKConfigData getSDKVersionInfo() {
        return configData;
    }

    /**
     * Both channel getters read raw keys from the config file and return null when the key is
     * absent.
     */
    public String getCurrChannel() {
        return configData.getString("channelId");
    }

    public String getCurrChannelName() {
        return configData.getString("channelName");
    }

    public void setLoginResult(AimiLoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public AimiLoginResult getLoginResult() {
        return loginResult;
    }

    /** 客户端日志，发往日志服务器 */
    public void requestLog(String content) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", content);
        ServerApi.getInstance().sendClientLog(map, activity);
    }

    /**
     * Every result method except onLoginResult logs at error level with the same tag; when no
     * listener is registered, the result goes no further than that.
     */
    public void onResult(int code, String msg) {
        Log.e(TAG, "onResult " + code + " " + msg);
        if (listener != null) {
            listener.onResult(code, msg);
        }
    }

    public void onPayResult(AimiPayResult result) {
        Log.e(TAG, "onPayResult " + result.getCode() + " " + result.getMessage());
        if (listener != null) {
            listener.onPayResult(result);
        }
    }

    public void onLoginResult(AimiLoginResult result) {
        if (listener != null) {
            listener.onLoginResult(result);
        }
    }

    public void onSwitchAccountResult(int code, AimiLoginResult result, String msg) {
        Log.e(TAG, "onSwitchAccountResult " + code + " " + msg);
        if (listener != null) {
            listener.onSwitchAccountResult(code, result, msg);
        }
    }

    public void onGetRoleSignResult(int code, AimiRoleData roleData) {
        Log.e(TAG, "onGetRoleSignResult " + code);
        if (listener != null) {
            listener.onGetRoleSignResult(code, roleData);
        }
    }
}
