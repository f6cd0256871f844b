/*
 * Part of the server stand-in (see StubServer): the channel server's pay-screen paths. Stands in
 * for each user's default discount, vouchers, platform-coin and bind-coin balances, coin trades
 * and the visitor account's name setting. Users are ChannelStub's. Balances start at zero and a
 * user has no discount (type 0, rate 10) and no vouchers, so a trade answers insufficient unless a
 * test's own call (credit, discount, voucher) sets them first.
 */
package com.dralelin.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayStub {

    /** account -> {type, rate} */
    static final Map<String, float[]> DISCOUNTS = new ConcurrentHashMap<String, float[]>();
    /** account -> vouchers {id, money, least price} */
    static final Map<String, List<double[]>> VOUCHERS = new ConcurrentHashMap<String, List<double[]>>();
    private static int nextId = 1;

    /** For tests: adds coins to an account, making the account (no phone) if it is new. */
    public static synchronized ChannelStub.User credit(String account, double ptb, double bind) {
        ChannelStub.User user = ChannelStub.USERS.get(account);
        if (user == null) {
            user = ChannelStub.addUser(account, "123456", "");
        }
        user.ptbMoney += ptb;
        user.bindMoney += bind;
        return user;
    }

    /** For tests: the account's default discount. */
    public static void discount(String account, int type, float rate) {
        DISCOUNTS.put(account, new float[] {type, rate});
    }

    /** For tests: gives the account a voucher usable from the least price on. */
    public static synchronized void voucher(String account, double money, double leastPrice) {
        VOUCHERS.computeIfAbsent(account, a -> new CopyOnWriteArrayList<double[]>())
                .add(new double[] {nextId++, money, leastPrice});
    }

    static void register() {
        StubServer.route("/sdk.php/User/user_discount", r -> {
            ChannelStub.User user = ChannelStub.byToken(r.param("token"));
            if (user == null) {
                return fail("用户不存在");
            }
            float[] d = DISCOUNTS.getOrDefault(user.account, new float[] {0, 10});
            return "{\"status\":1,\"discount_type\":" + (int) d[0] + ",\"discount\":" + d[1] + "}";
        });
        StubServer.route("/sdk.php/Voucher/max_voucher", r -> {
            if (ChannelStub.byToken(r.param("token")) == null) {
                return fail("用户不存在");
            }
            double max = 0;
            for (double[] v : usable(r)) {
                max = Math.max(max, v[1]);
            }
            return "{\"status\":1,\"return_msg\":\"" + (max == 0 ? "0" : money(max)) + "\"}";
        });
        StubServer.route("/sdk.php/Voucher/voucher_list", r -> {
            StringBuilder list = new StringBuilder();
            for (double[] v : usable(r)) {
                list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append((long) v[0])
                        .append("\",\"money\":\"").append(money(v[1])).append("\",\"limit\":\"").append(money(v[2])).append("\"}");
            }
            return "{\"status\":1,\"list\":[" + list + "]}";
        });
        StubServer.route("/sdk.php/User/user_ptb", r -> {
            ChannelStub.User user = ChannelStub.byToken(r.param("token"));
            return user == null ? fail("用户不存在")
                    : "{\"status\":1,\"ptb_money\":" + user.ptbMoney + ",\"bind_money\":" + user.bindMoney + "}";
        });
        StubServer.route("/sdk.php/Spend/ptb_pay", PayStub::trade);
        StubServer.route("/sdk.php/User/visitor_update", r -> {
            ChannelStub.User user = ChannelStub.byToken(r.param("token"));
            String account = r.param("account");
            if (user == null || !user.account.startsWith("yk_")) {
                return fail("不是游客账号");
            }
            synchronized (PayStub.class) {
                if (account.isEmpty() || r.param("password").isEmpty() || ChannelStub.USERS.containsKey(account)) {
                    return fail("账号已存在");
                }
                ChannelStub.USERS.remove(user.account);
                user.account = account;
                user.password = r.param("password");
                ChannelStub.USERS.put(account, user);
            }
            return "{\"status\":1}";
        });
    }

    /** Platform coins ("1") pay the price after the user's discount, bind coins ("2") the full price. */
    private static synchronized String trade(StubServer.Request r) {
        ChannelStub.User user = ChannelStub.byToken(r.param("token"));
        if (user == null) {
            return fail("用户不存在");
        }
        boolean ptb = "1".equals(r.param("coin_type"));
        float[] d = DISCOUNTS.getOrDefault(user.account, new float[] {0, 10});
        float rate = ptb && d[0] != 0 ? d[1] : 10;
        long cents = Math.round(Double.parseDouble(r.param("price")) * rate * 10);
        long balance = Math.round((ptb ? user.ptbMoney : user.bindMoney) * 100);
        if (balance < cents) {
            return fail(ptb ? "平台币余额不足" : "绑币余额不足");
        }
        if (ptb) {
            user.ptbMoney = (balance - cents) / 100.0;
        } else {
            user.bindMoney = (balance - cents) / 100.0;
        }
        return "{\"status\":1,\"order_id\":\"PTB" + (nextId++) + "\"}";
    }

    /** The token's vouchers usable for the price sent. */
    private static List<double[]> usable(StubServer.Request r) {
        List<double[]> result = new ArrayList<double[]>();
        ChannelStub.User user = ChannelStub.byToken(r.param("token"));
        double price = Double.parseDouble(r.param("price"));
        for (double[] v : user == null ? List.<double[]>of() : VOUCHERS.getOrDefault(user.account, List.of())) {
            if (price >= v[2]) {
                result.add(v);
            }
        }
        return result;
    }

    private static String money(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    private static String fail(String msg) {
        return "{\"status\":0,\"return_msg\":\"" + msg + "\"}";
    }
}
