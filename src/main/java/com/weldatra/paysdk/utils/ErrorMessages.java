/*
 * Maps server status codes to fixed texts; ChannelRequest uses code 0 when status is missing. An
 * unknown code such as 42 gives the unknown-error text followed by 42, and getMessage is an alias.
 */
package com.weldatra.paysdk.utils;

/**
 * 服务器状态码对应的提示文字
 */
public class ErrorMessages {

    public static String getErrorMessage(int code) {
        switch (code) {
            case 0:
                return "数据解析异常";
            case -1:
                return "请求失败";
            case 1001:
                return "账号不存在";
            case 1002:
                return "密码错误";
            case 1003:
                return "账号已存在";
            case 1004:
                return "参数不完整";
            case 1005:
                return "手机号已注册";
            default:
                return "未知错误:" + code;
        }
    }

    public static String getMessage(int code) {
        return getErrorMessage(code);
    }
}
