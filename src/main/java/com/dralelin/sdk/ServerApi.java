/*
 * Builds and sends the SDK's server requests for login, order placement, role reporting, role
 * signing and client logging, and turns each response into result callbacks on DralelinSdk. Each
 * start-/try- method wraps its worker so that an exception thrown while building a request becomes
 * a failure callback or a log line instead of reaching the caller. The login, order, role and
 * role-sign workers share one scheme: appid and channel headers, a body map, and a signature
 * header computed from the key-sorted body plus the appkey. Outcomes come back through
 * HttpCallback, so the workers return null or an empty string rather than a result.
 */
package com.dralelin.sdk;

import android.app.Activity;
import android.util.Log;

import com.dralelin.sdk.base.AimiLoginResult;
import com.dralelin.sdk.base.AimiPayParams;
import com.dralelin.sdk.base.AimiPayResult;
import com.dralelin.sdk.base.AimiRoleData;
import com.dralelin.sdk.http.HttpClient;
import com.dralelin.sdk.http.HttpCallback;
import com.dralelin.sdk.utils.AimiStringUtils;
import com.dralelin.sdk.utils.DebugLog;
import com.dralelin.sdk.utils.SignUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class ServerApi {
    /**
     * Shared instance: getInstance creates it on the first call and returns that same object
     * afterwards.
     */
    public static ServerApi instance;

    public static final String TAG = "MTZXSDK";

    public static ServerApi getInstance() {
        if (instance == null) {
            instance = new ServerApi();
        }
        return instance;
    }

    public static String getSeparator() {
        return ":";
    }

    /**
     * Always returns null. It catches only exceptions thrown while requestLogin builds and sends
     * the request. On such an exception "login" gets result 5, "switch_login" gets 29, and any
     * other type is only logged. Problems found later in the response are reported by the callback
     * inside requestLogin, not here.
     */
    public String startLogin(final Map<String, String> map, final Activity activity, final String type) {
        try {
            return requestLogin(map, activity, type);
        } catch (final Exception e) {
            if (type.equals("login")) {
                DralelinSdk.getInstance().onResult(5, "登录失败 出错啦 请联系管理员 -1");
            } else if (type.equals("switch_login")) {
                DralelinSdk.getInstance().onSwitchAccountResult(29, null, "切换账号重新登录出错");
            }
            Log.e(TAG, "登录报错", e);
            e.printStackTrace();
            DebugLog.log(TAG, "auth 登录报错！" + e.toString());
            return null;
        }
    }

    /**
     * auth登录
     *
     * @param type "login" 为登录，"switch_login" 为切换账号后重新登录
     */
    public final String requestLogin(final Map<String, String> map, final Activity activity, final String type) {
        // The login endpoint hangs off the configured gateUrl, unlike requestOrder, which takes
        // its base URL as an argument.
        String loginUrl = DralelinSdk.getInstance().getSDKVersionInfo().gateUrl + "/Mtapp/login";
        final Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("appid", DralelinSdk.getInstance().getSDKVersionInfo().appid);
        headMap.put("channel-id", DralelinSdk.getInstance().getCurrChannel());
        headMap.put("channel-name", DralelinSdk.getInstance().getCurrChannelName());
        // The TreeMap orders entries by key, so the signed string does not depend on the caller's
        // map order. Each pair becomes key=value&, the last & is cut off, the appkey is appended,
        // and the digest is lowercased. For {uid=7, a=x} the input is "a=x&uid=7" followed by the
        // appkey. The unsorted map is what goes in the body.
        TreeMap<String, String> treeMap = new TreeMap<>(map);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : treeMap.keySet()) {
            stringBuilder.append(key).append("=").append(treeMap.get(key)).append("&");
        }
        // An empty map leaves the builder empty, so substring(0, -1) throws
        // StringIndexOutOfBoundsException before any request is made, and startLogin reports the
        // failure. A null value is signed as the text null.
        String signStr = SignUtils.digest(stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1) + DralelinSdk.getInstance().getSDKVersionInfo().appkey).toLowerCase();
        headMap.put("signature", signStr);
        DralelinSdk.getInstance().requestLog("开始请求登录 ");

        // The anonymous callback captures type, so one request path serves both first login and
        // re-login after switching accounts.
        HttpClient.getInstance().request(loginUrl, map, headMap, new HttpCallback() {

            @Override
            public void onSuccess(final String response) {
                DebugLog.log(TAG, "auth 登录获取成功！");
                DralelinSdk.getInstance().requestLog("auth 登录获取成功 ");
                try {
                    final JSONObject json = new JSONObject(response);
                    final int code = json.getInt("code");
                    // A code of 0 has two shapes. With a top-level url, the login carries only
                    // that url; without it, the identity fields are read from data.
                    if (code == 0) {
                        DebugLog.log(TAG, "auth 登录结果成功！");
                        String extendInfo = "";
                        // In this shape every identity field is passed as an empty string.
                        // extend_info is optional and is read only when data is present.
                        if (json.has("url")) {
                            String url = json.getString("url");
                            DralelinSdk.getInstance().requestLog("auth 登录获取成功 url：" + url);
                            if (json.has("data")) {
                                JSONObject data = json.getJSONObject("data");
                                if (data.has("extend_info")) {
                                    extendInfo = data.getString("extend_info");
                                }
                            }
                            ServerApi.this.onLoginSuccess(type, "", "", "", "", "", "", url, extendInfo);
                        } else {
                            // All six fields are required. A missing one makes getString throw
                            // JSONException, which lands in the catch below and reports a failure
                            // instead of a partial login.
                            JSONObject jsonObject = json.getJSONObject("data");
                            String appId = jsonObject.getString("appid");
                            String uid = jsonObject.getString("uid");
                            String username = jsonObject.getString("username");
                            String token = jsonObject.getString("token");
                            String channelId = jsonObject.getString("channel_id");
                            String channelName = jsonObject.getString("channel_name");
                            if (jsonObject.has("extend_info")) {
                                extendInfo = jsonObject.getString("extend_info");
                            }
                            ServerApi.this.onLoginSuccess(type, appId, uid, username, channelId, channelName, token, "", extendInfo);
                        }
                    } else {
                        // Any non-zero code is a failure. For "login" the server's msg is shown;
                        // if msg is absent, getString throws and the catch reports the generic -1
                        // message instead.
                        Log.e(TAG, "登录失败:" + response);
                        if (type.equals("login")) {
                            DralelinSdk.getInstance().onResult(5, "登录失败 error=" + json.getString("msg"));
                        } else {
                            if (type.equals("switch_login")) {
                                DralelinSdk.getInstance().onSwitchAccountResult(29, null, "切换账号重新登录失败");
                            }
                        }
                    }

                } catch (final Exception e) {
                    // Reached for malformed JSON, a missing code or a missing required field. The
                    // same split by type applies as on the non-zero path.
                    if (type.equals("login")) {
                        DralelinSdk.getInstance().onResult(5, "登录失败 出错啦 请联系管理员 -1");
                    } else {
                        if (type.equals("switch_login")) {
                            DralelinSdk.getInstance().onSwitchAccountResult(29, null, "切换账号重新登录出错");
                        }
                    }
                    Log.e(TAG, "登录报错", e);
                    DralelinSdk.getInstance().requestLog("auth 登录报错 ");
                    DebugLog.log(TAG, "auth 登录报错！" + e.toString());
                }
            }

            // Transport failure. For "login" the -2 message sets it apart from the -1 exception
            // path; types other than the two known ones only get log lines.
            @Override
            public void onFail() {
                Log.e(TAG, "auth onFail");
                DralelinSdk.getInstance().requestLog("auth onFail ");
                if (type.equals("login")) {
                    DralelinSdk.getInstance().onResult(5, "登录请求失败  请联系管理员 -2");
                } else {
                    if (type.equals("switch_login")) {
                        DralelinSdk.getInstance().onSwitchAccountResult(29, null, "切换账号重新登录请求失败");
                    }
                }
                DebugLog.log(TAG, "auth 接口请求失败 -2！");
            }
        });
        // Always null. The outcome arrives later through DralelinSdk: code 5 or 4 for "login", 29
        // or 27 for "switch_login".
        return null;
    }

    /**
     * Builds one AimiLoginResult and stores it in DralelinSdk before any callback runs. For
     * "login" it then fires result 4 and onLoginResult, and also stores the result in
     * AimiSdkAccount. For "switch_login" it fires 27 with the result and leaves AimiSdkAccount
     * untouched. Any other type does nothing after the log line.
     */
    public final void onLoginSuccess(String type, String appId, String uid, String username, String channelId, String channelName, String token, String url, String extendInfo) {
        Log.e(TAG, "SDK服务登录成功！！");
        if (type.equals("login")) {
            AimiLoginResult result = new AimiLoginResult(appId, uid, username, channelId, channelName, token, url, extendInfo);
            DralelinSdk.getInstance().setLoginResult(result);
            DralelinSdk.getInstance().onResult(4, "登录成功");
            DralelinSdk.getInstance().onLoginResult(result);
            AimiSdkAccount.getInstance().setLoginResult(result);
            return;
        }
        if (type.equals("switch_login")) {
            AimiLoginResult result = new AimiLoginResult(appId, uid, username, channelId, channelName, token, url, extendInfo);
            DralelinSdk.getInstance().setLoginResult(result);
            DralelinSdk.getInstance().onSwitchAccountResult(27, result, "切换账号重新登录成功");
        }
    }

    /**
     * Like startLogin, this always returns null and only covers exceptions raised while building
     * the order request. For example, with no stored login result, requestOrder throws
     * NullPointerException at getLoginResult().getUsername(), which becomes pay result 11 here.
     */
    public String startPay(final AimiRoleData roleData, final Activity activity, final AimiPayParams aimiPayParams, final String baseUrl, final AimiIPay aimiIPay) {

        try {
            return requestOrder(roleData, activity, aimiPayParams, baseUrl, aimiIPay);
        } catch (final Exception e) {
            DralelinSdk.getInstance().onPayResult(new AimiPayResult(11, "下单获取出错 请联系管理员"));
            Log.e(TAG, "下单报错", e);
            DebugLog.log(TAG, "下单报错！" + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取订单并且支付
     */
    public final String requestOrder(final AimiRoleData roleData, final Activity activity, final AimiPayParams aimiPayParams, final String baseUrl, final AimiIPay aimiIPay) {
        // Unlike login and role signing, the base URL here comes from the caller.
        String url = baseUrl + "/Mtapp/placeOrderV1";
        Log.e(TAG, "请求：getOrderAndPay");
        final Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("appid", DralelinSdk.getInstance().getSDKVersionInfo().appid);
        headMap.put("channel-id", DralelinSdk.getInstance().getCurrChannel());
        headMap.put("channel-name", DralelinSdk.getInstance().getCurrChannelName());
        // The body mixes the stored login result (username, channel id) with the purchase
        // parameters. All fourteen entries are always present, so the signing string is never
        // empty, though a null getter value is signed as the text null.
        Map<String, String> map = new HashMap<>();
        map.put("appid", DralelinSdk.getInstance().getSDKVersionInfo().appid);
        map.put("username", DralelinSdk.getInstance().getLoginResult().getUsername() );
        map.put("channel", DralelinSdk.getInstance().getLoginResult().getChannelid());
        map.put("amount", aimiPayParams.getAmount());
        map.put("roleid", aimiPayParams.getRoleid());
        map.put("rolename", aimiPayParams.getRolename());
        map.put("serverid", aimiPayParams.getServerid());
        map.put("servername", aimiPayParams.getServername());
        map.put("productid", aimiPayParams.getProductid());
        map.put("productname", aimiPayParams.getProductname());
        map.put("remarks", aimiPayParams.getRemarks());
        map.put("paytoken", aimiPayParams.getPaytoken());
        map.put("rolelevel", aimiPayParams.getLevel());
        map.put("role_create_time", aimiPayParams.getRoleCreateTime());

        // Same signing scheme as requestLogin, computed over this body.
        TreeMap<String, String> treeMap = new TreeMap<>(map);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : treeMap.keySet()) {
            stringBuilder.append(key).append("=").append(treeMap.get(key)).append("&");
        }
        String signStr = SignUtils.digest(stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1) + DralelinSdk.getInstance().getSDKVersionInfo().appkey).toLowerCase();
        headMap.put("signature", signStr);

        // The callback keeps a reference to aimiPayParams and writes the server's order fields
        // onto that same object before payment starts.
        HttpClient.getInstance().request(url, map, headMap, new PayOrderCallback(this, aimiPayParams, aimiIPay));
        return null;
    }

    /**
     * Returns what reportRole returns: null once a request is sent, or "" when reporting is
     * skipped. It returns null if reportRole throws, for example when getRoleType() is null. No
     * result callback fires on any path; failures are only logged.
     */
    public String tryReportRole(final AimiRoleData aimiRoleData, final Activity activity, final String url) {
        try {
            return reportRole(aimiRoleData, activity, url);
        } catch (final Exception e) {
            Log.e(TAG, "上报角色报错！", e);
            DebugLog.log(TAG, "上报角色报错！" + e.toString());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only role types "1" and "2" are reported, and only after a login with a non-empty uid and
     * with a non-empty current channel id and channel name. Each skip returns "" without sending a
     * request.
     */
    public String reportRole(final AimiRoleData aimiRoleData, final Activity activity, final String url) {
        String reportUrl = url + "/Mtapp/reportRole";
        if (aimiRoleData.getRoleType().equals("1") || aimiRoleData.getRoleType().equals("2")) {
            if (DralelinSdk.getInstance().getLoginResult() != null && !AimiStringUtils.isEmpty(DralelinSdk.getInstance().getLoginResult().getUid())) {
                // The channel checks run before any header is built, so a sent request never
                // carries an empty channel header.
                if (AimiStringUtils.isEmpty(DralelinSdk.getInstance().getCurrChannel())) {
                    Log.e(TAG, "角色上报失败,channelID为空");
                    DebugLog.log(TAG, "角色上报失败,channelID为空");
                    return "";
                }
                if (AimiStringUtils.isEmpty(DralelinSdk.getInstance().getCurrChannelName())) {
                    Log.e(TAG, "角色上报失败,channelName为空");
                    DebugLog.log(TAG, "角色上报失败,channelName为空");
                    return "";
                }
                final Map<String, String> headMap = new HashMap<String, String>();
                headMap.put("appid", DralelinSdk.getInstance().getSDKVersionInfo().appid);
                headMap.put("channel-id", DralelinSdk.getInstance().getCurrChannel());
                headMap.put("channel-name", DralelinSdk.getInstance().getCurrChannelName());
                // Channel data appears twice. The headers use the current channel from
                // DralelinSdk, while the signed body uses the channel and channel_name saved in
                // the login result.
                Map<String, String> map = new HashMap<>();
                map.put("app_id", DralelinSdk.getInstance().getSDKVersionInfo().appid);
                map.put("type", aimiRoleData.getRoleType());
                map.put("uid", DralelinSdk.getInstance().getLoginResult().getUid());
                map.put("username", DralelinSdk.getInstance().getLoginResult().getUsername());
                map.put("channel", DralelinSdk.getInstance().getLoginResult().getChannelid());
                map.put("channel_name", DralelinSdk.getInstance().getLoginResult().getChannelName());
                map.put("role_create_time", aimiRoleData.getRoleCreateTime());
                map.put("role_id", aimiRoleData.getRoleId());
                map.put("role_name", aimiRoleData.getRoleName());
                map.put("server_id", aimiRoleData.getServerId());
                map.put("server_name", aimiRoleData.getServerName());
                map.put("level", aimiRoleData.getLevel());
                map.put("zs", aimiRoleData.getZs());
                map.put("vip", aimiRoleData.getVip());
                map.put("power", aimiRoleData.getPower());
                map.put("job", aimiRoleData.getJob());
                map.put("sex", aimiRoleData.getSex());
                map.put("balance", aimiRoleData.getBalance());
                map.put("party_name", aimiRoleData.getPartyName());

                TreeMap<String, String> treeMap = new TreeMap<>(map);
                StringBuilder stringBuilder = new StringBuilder();
                for (String key : treeMap.keySet()) {
                    stringBuilder.append(key).append("=").append(treeMap.get(key)).append("&");
                }
                String signStr = SignUtils.digest(stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1) + DralelinSdk.getInstance().getSDKVersionInfo().appkey).toLowerCase();
                headMap.put("signature", signStr);

                // The response is only logged. A non-zero code or a parse error changes no state
                // and fires no callback.
                HttpClient.getInstance().request(reportUrl, map, headMap, new HttpCallback() {

                    @Override
                    public void onSuccess(final String response) {
                        Log.e(TAG, "submitRole:" + response);
                        try {
                            final JSONObject json = new JSONObject(response);
                            final int code = json.getInt("code");
                            if (code == 0) {
                                Log.e(TAG, "角色上报成功");
                                DebugLog.log(TAG, "角色上报成功！");
                            } else {
                                Log.e(TAG, "角色上报失败");
                                DebugLog.log(TAG, "角色上报失败！");
                            }
                        } catch (final Exception e) {
                            Log.e(TAG, "角色上报解析报错", e);
                            DebugLog.log(TAG, "角色上报解析报错！" + e.toString());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        Log.e(TAG, "submitRole onFail");
                        DebugLog.log(TAG, "角色上报请求失败！");
                    }
                });
                // null means a request was sent; the skip paths fall through to return "" below.
                return null;
            } else {
                Log.e(TAG, "角色上报失败 ,uid为空");
                DebugLog.log(TAG, "角色上报失败,uid为空");
            }
        } else {
            Log.e(TAG, "该类型无需上报角色");
        }
        return "";
    }

    /**
     * Any exception while building the request reports 32 with the unchanged aimiRoleData and
     * returns null. One example is an empty userInfo map reaching substring(0, -1).
     */
    public String tryRequestRoleSign(final Map<String, String> userInfo, final Activity activity, final AimiRoleData aimiRoleData) {
        try {
            return requestRoleSign(userInfo, activity, aimiRoleData);
        } catch (final Exception e) {
            Log.e(TAG, "上报角色报错！", e);
            DebugLog.log(TAG, "上报角色报错！" + e.toString());
            e.printStackTrace();
            DralelinSdk.getInstance().onGetRoleSignResult(32, aimiRoleData);
            return null;
        }
    }

    /**
     * Uses gateUrl like requestLogin. The caller's userInfo is both the signed string and the
     * request body, and nothing is added to it here.
     */
    public final String requestRoleSign(final Map<String, String> userInfo, final Activity activity, final AimiRoleData aimiRoleData) {
        String url = DralelinSdk.getInstance().getSDKVersionInfo().gateUrl + "/Mtapp/getRoleSign";
        final Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("appid", DralelinSdk.getInstance().getSDKVersionInfo().appid);
        headMap.put("channel-id", DralelinSdk.getInstance().getCurrChannel());
        headMap.put("channel-name", DralelinSdk.getInstance().getCurrChannelName());
        TreeMap<String, String> treeMap = new TreeMap<>(userInfo);
        StringBuilder stringBuilder = new StringBuilder();
        for (String key : treeMap.keySet()) {
            stringBuilder.append(key).append("=").append(treeMap.get(key)).append("&");
        }
        String signStr = SignUtils.digest(stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1) + DralelinSdk.getInstance().getSDKVersionInfo().appkey).toLowerCase();
        headMap.put("signature", signStr);

        HttpClient.getInstance().request(url, userInfo, headMap, new HttpCallback() {

            @Override
            public void onSuccess(final String response) {
                DebugLog.log(TAG, "requestRoleSign获取成功！");
                try {
                    final JSONObject json = new JSONObject(response);
                    final int code = json.getInt("code");
                    if (code == 0) {
                        DebugLog.log(TAG, "requestRoleSign结果成功！");
                        JSONObject jsonObject = json.getJSONObject("data");
                        String sign = jsonObject.getString("sign");
                        aimiRoleData.setSign(sign);
                        // The sign is written into the caller's aimiRoleData object itself, before
                        // code 31 is delivered. Code 32 covers a non-zero code, parse errors and
                        // transport failures.
                        DralelinSdk.getInstance().onGetRoleSignResult(31, aimiRoleData);
                    } else {
                        DralelinSdk.getInstance().onGetRoleSignResult(32, aimiRoleData);
                    }
                } catch (final Exception e) {
                    DralelinSdk.getInstance().onGetRoleSignResult(32, aimiRoleData);
                    Log.e(TAG, "requestRoleSign报错", e);
                    DebugLog.log(TAG, "requestRoleSign报错！" + e.toString());
                }
            }

            @Override
            public void onFail() {
                DebugLog.log(TAG, "auth 接口请求失败 -2！");
                DralelinSdk.getInstance().onGetRoleSignResult(32, aimiRoleData);
            }
        });
        return null;
    }

    public String sendClientLog(final Map<String, String> mapResult, final Activity activity) {
        // Posts mapResult unchanged to a fixed log endpoint with only the appid and channel
        // headers. Unlike the other requests it computes no signature and has no try wrapper, so
        // an exception here reaches the caller.
        String logUrl = "https://gamelog.example/Log/clientLog/content";
        final Map<String, String> headMap = new HashMap<String, String>();
        headMap.put("appid", DralelinSdk.getInstance().getSDKVersionInfo().appid);
        headMap.put("channel-id", DralelinSdk.getInstance().getCurrChannel());
        headMap.put("channel-name", DralelinSdk.getInstance().getCurrChannelName());
        Log.e(TAG, "requestAuth map:");
        AimiStringUtils.printMap(mapResult);
        // Success is ignored and failure is only logged, so sending a log never changes SDK state.
        // The method returns null either way.
        HttpClient.getInstance().request(logUrl, mapResult, headMap, new HttpCallback() {

            @Override
            public void onSuccess(String strResult) {
            }

            @Override
            public void onFail() {
                DebugLog.log(TAG, "auth 接口请求失败 -2！");
            }
        });
        return null;
    }

}
