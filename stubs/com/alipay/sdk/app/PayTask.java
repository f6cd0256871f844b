/*
 * Stand-in for Alipay's app SDK (com.alipay.sdk.app.PayTask), a billing service that can't be had
 * here. pay(...) reads the order string and answers in Alipay's result format
 * "resultStatus={..};memo={..};result={..}": user cancelled (6001, unpaid) unless a test's own
 * call to setNextResultStatus sets another status for the next payment. An order string without
 * out_trade_no answers 4000 (订单支付失败).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** 只对下一次支付有效 */
    public static synchronized void setNextResultStatus(String status) {
        nextStatus = status;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus == null ? "6001" : nextStatus;
            nextStatus = null;
        }
        Matcher m = Pattern.compile("\"out_trade_no\":\"([^\"]+)\"")
                .matcher(URLDecoder.decode(orderInfo == null ? "" : orderInfo, StandardCharsets.UTF_8));
        if (!m.find()) {
            status = "4000";
        }
        String memo = switch (status) {
            case "9000" -> "";
            case "8000" -> "正在处理中";
            case "6001" -> "用户中途取消";
            case "6002" -> "网络连接出错";
            case "6004" -> "支付结果未知";
            default -> "订单支付失败";
        };
        String result = "9000".equals(status) ? "{\"alipay_trade_app_pay_response\":{\"code\":\"10000\",\"msg\":\"Success\",\"out_trade_no\":\""
                + m.group(1) + "\"}}" : "";
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
