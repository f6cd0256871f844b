/* Part of the server stand-in (see StubServer): the channel server's accounts and user paths. */
package com.dralelin.stub;

import java.util.Map;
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
    }

    /** account name -> user */
    static final Map<String, User> USERS = new ConcurrentHashMap<String, User>();

    static User addUser(String account, String password, String phone) {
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

    static void register() {
    }
}
