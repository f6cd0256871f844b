/*
 * Part of the server stand-in (see StubServer): the gate server (gateUrl: /Mtapp/login,
 * /Mtapp/placeOrderV1, /Mtapp/reportRole, /Mtapp/getRoleSign) and the client log endpoint
 * (gamelog.example/Log/clientLog/content). Gate requests must carry the header "signature": MD5 of
 * the posted fields sorted by key as key=value joined by '&', the app's key appended, in lower-case
 * hex, and the header "appid". The app's id and key are the gate's app registry, read from
 * src/main/assets/aimi_config.properties. Logins, reported roles and log lines are kept in memory.
 */
package com.dralelin.stub;

import com.dralelin.sdk.utils.SignUtils;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class GateStub {

    /** 收到的角色上报 */
    public static final List<Map<String, String>> ROLES = new CopyOnWriteArrayList<Map<String, String>>();
    /** 收到的客户端日志 */
    public static final List<String> LOGS = new CopyOnWriteArrayList<String>();
    /** 在网关登录过的 uid -> 用户名 */
    static final Map<String, String> LOGINS = new ConcurrentHashMap<String, String>();
    private static final Properties APP = StubServer.CONFIG;
    private static final AtomicInteger ORDERS = new AtomicInteger();

    static void register() {
        StubServer.route("/Mtapp/login", r -> {
            ChannelStub.User user = ChannelStub.byToken(r.param("token"));
            if (!signed(r)) return fail("签名错误");
            if (user == null || !user.userId.equals(r.param("user_id"))) return fail("token无效");
            LOGINS.put(user.userId, user.account);
            return ok(new JSONObject().put("appid", APP.getProperty("appid")).put("uid", user.userId)
                    .put("username", user.account).put("token", UUID.randomUUID().toString())
                    .put("channel_id", r.headers.get("channel-id")).put("channel_name", r.headers.get("channel-name")));
        });
        StubServer.route("/Mtapp/placeOrderV1", r -> {
            if (!signed(r)) return fail("签名错误");
            if (!LOGINS.containsValue(r.param("username"))) return fail("用户未登录");
            String orderid = "AM" + System.currentTimeMillis() + ORDERS.incrementAndGet();
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            return ok(new JSONObject().put("orderid", orderid).put("timestamp", timestamp)
                    .put("sign", SignUtils.digest(orderid + r.param("amount") + timestamp + APP.getProperty("appkey"))));
        });
        StubServer.route("/Mtapp/reportRole", r -> {
            if (!signed(r)) return fail("签名错误");
            ROLES.add(r.params);
            return ok(new JSONObject());
        });
        StubServer.route("/Mtapp/getRoleSign", r -> {
            if (!signed(r)) return fail("签名错误");
            if (!LOGINS.containsKey(r.param("uid"))) return fail("用户未登录");
            StringBuilder values = new StringBuilder();
            for (String value : new TreeMap<String, String>(r.params).values()) {
                values.append(value).append('|');
            }
            return ok(new JSONObject().put("sign", SignUtils.digest(values + APP.getProperty("appkey"))));
        });
        StubServer.route("/Log/clientLog/content", r -> {
            LOGS.add(r.param("content"));
            return "{\"code\":0}";
        });
    }

    private static boolean signed(StubServer.Request r) throws Exception {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(r.params).entrySet()) {
            s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return APP.getProperty("appid").equals(r.headers.get("appid"))
                && SignUtils.digest(s + APP.getProperty("appkey")).equals(r.headers.get("signature"));
    }


    private static String ok(JSONObject data) throws Exception {
        return new JSONObject().put("code", 0).put("msg", "成功").put("data", data).toString();
    }

    private static String fail(String msg) throws Exception {
        return new JSONObject().put("code", 1).put("msg", msg).toString();
    }
}
