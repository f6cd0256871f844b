/*
 * Part of the server stand-in (see StubServer): the channel server (paysdkAddress, under /sdk.php).
 * Accounts, phones, tokens, sub-accounts, messages and roles are kept in memory; the
 * game check reads the registered game from src/main/assets/aimi_config.properties.
 */
package com.dralelin.stub;

import com.dralelin.sdk.utils.SignUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelStub {

    /** One channel account, kept in memory. Balances start at zero. */
    public static class User {
        public String userId;
        public String account;
        public String password;
        public String phone = "";
        public String token;
        public double ptbMoney;
        public double bindMoney;
        public final List<User> subs = new ArrayList<User>();
        public final List<String> messages = new ArrayList<String>();
        /** role id -> "server name|role name|level" */
        public final Map<String, String> roles = new ConcurrentHashMap<String, String>();
    }

    /** account name -> user */
    static final Map<String, User> USERS = new ConcurrentHashMap<String, User>();

    /** Gift packs by id: name, game, start, end (seconds; end 0 = no time limit), codes left. */
    static final Map<String, String[]> GIFTS = Map.of(
            "1", new String[]{"新手礼包", "demo", "0", "0", "100"},
            "2", new String[]{"充值礼包", "demo", "1767225600", "1798761600", "20"});

    public static synchronized User addUser(String account, String password, String phone) {
        User user = new User();
        user.userId = String.valueOf(10000 + USERS.size());
        user.account = account;
        user.password = password;
        user.phone = phone == null ? "" : phone;
        user.token = UUID.randomUUID().toString().replace("-", "");
        USERS.put(account, user);
        return user;
    }

    /** The user a token was issued to, or null. */
    public static User byToken(String token) {
        for (User user : USERS.values()) {
            if (user.token != null && user.token.equals(token)) {
                return user;
            }
        }
        return null;
    }

    static String answer(int status, Object msg) throws Exception {
        return new JSONObject().put("status", status).put("return_msg", msg).toString();
    }

    static void register() {
        StubServer.route("/sdk.php/User/user_register", r -> {
            String account = r.param("account");
            if (account.isEmpty() || r.param("password").isEmpty()) {
                return answer(1004, "参数不完整");
            }
            synchronized (ChannelStub.class) {
                if (USERS.containsKey(account)) {
                    return answer(1003, "账号已存在");
                }
                User user = addUser(account, r.param("password"), "");
                return new JSONObject(answer(1, "注册成功")).put("extend", user.userId).toString();
            }
        });
        StubServer.route("/sdk.php/User/user_phone_register", r -> {
            String phone = r.param("phone");
            if (!phone.matches("1\\d{10}") || r.param("password").isEmpty()) {
                return answer(1004, "参数不完整");
            }
            synchronized (ChannelStub.class) {
                for (User user : USERS.values()) {
                    if (user.phone.equals(phone) || user.account.equals(phone)) {
                        return answer(1005, "手机号已注册");
                    }
                }
                addUser(phone, r.param("password"), phone);
                return answer(1, "注册成功");
            }
        });
        StubServer.route("/sdk.php/User/user_login", r -> {
            User user = USERS.get(r.param("account"));
            if (user == null) {
                return answer(1001, "账号不存在");
            }
            if (!user.password.equals(r.param("password"))) {
                return answer(1002, "密码错误");
            }
            user.token = UUID.randomUUID().toString().replace("-", "");
            return new JSONObject(answer(1, "登录成功")).put("user_id", user.userId)
                    .put("token", user.token).put("phone", user.phone).toString();
        });
        // 小号列表；带 nickname 时先为该账号添加一个小号
        StubServer.route("/sdk.php/User/small_account", r -> {
            User user = byToken(r.param("token"));
            if (user == null) {
                return answer(-1, "用户不存在");
            }
            synchronized (user.subs) {
                if (!r.param("nickname").isEmpty()) {
                    user.subs.add(addUser(user.account + "_" + r.param("nickname"), user.password, user.phone));
                }
                if (user.subs.isEmpty()) {
                    return answer(0, "没有小号");
                }
                JSONArray list = new JSONArray();
                for (User sub : user.subs) {
                    list.put(new JSONObject().put("account", sub.account).put("id", Integer.parseInt(sub.userId))
                            .put("token", sub.token));
                }
                return answer(1, list);
            }
        });
        StubServer.route("/sdk.php/Gift/gift_detail", r -> {
            String[] gift = GIFTS.get(r.param("gift_id"));
            if (gift == null) {
                return answer(-1, "礼包不存在");
            }
            JSONObject list = new JSONObject().put("id", r.param("gift_id")).put("giftbag_name", gift[0])
                    .put("game_name", gift[1]).put("start_time", gift[2]).put("end_time", gift[3])
                    .put("novice_num", gift[4]).put("desribe", gift[0] + "，每个账号限领一次");
            return new JSONObject().put("status", 1).put("list", list).toString();
        });
        StubServer.route("/sdk.php/Message/message_post", r -> {
            User user = byToken(r.param("token"));
            if (user == null || r.param("content").isEmpty()) {
                return answer(0, user == null ? "用户不存在" : "内容为空");
            }
            synchronized (user.messages) {
                user.messages.add(r.param("content"));
                return new JSONObject(answer(1, "发送成功")).put("count", user.messages.size()).toString();
            }
        });
        StubServer.route("/sdk.php/Game/sdk_validation", r -> {
            Properties game = StubServer.CONFIG;
            if (!r.param("promote_id").equals(game.getProperty("promoteId")) || !r.param("game_id").equals(
                    game.getProperty("gameId")) || !r.param("game_appid").equals(game.getProperty("gameAppid"))) {
                return answer(0, "游戏不存在");
            }
            String text = r.param("promote_id") + r.param("game_id") + r.param("game_appid");
            boolean signed = SignUtils.digest(text + game.getProperty("paysdkSignkey")).equals(r.param("sign"));
            return signed ? answer(1, "验证成功") : answer(0, "签名错误");
        });
        StubServer.route("/sdk.php/User/upload_role", r -> {
            User user = byToken(r.param("token"));
            if (user == null || !user.userId.equals(r.param("user_id"))) {
                return answer(-1, "用户不存在");
            }
            user.roles.put(r.param("role_id"), r.param("server_name") + "|" + r.param("role_name") + "|" + r.param("level"));
            return answer(1, "上传成功");
        });
    }
}
