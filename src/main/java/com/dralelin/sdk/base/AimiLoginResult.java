/*
 * Immutable gateway login result; the constructor fixes every value, and the game and SDK read
 * them through getters.
 */
package com.dralelin.sdk.base;

/** 网关登录结果 */
public class AimiLoginResult {
    private final String appId;
    private final String uid;
    private final String username;
    private final String channelId;
    private final String channelName;
    private final String token;
    private final String url;
    private final String extendInfo;

    /**
     * All eight parameters are Strings, so swapped arguments compile without error; keep the order
     * appId, uid, username, channelId, channelName, token, url, extendInfo.
     */
    public AimiLoginResult(String appId, String uid, String username, String channelId, String channelName,
                           String token, String url, String extendInfo) {
        this.appId = appId;
        this.uid = uid;
        this.username = username;
        this.channelId = channelId;
        this.channelName = channelName;
        this.token = token;
        this.url = url;
        this.extendInfo = extendInfo;
    }

    public String getUid() { return uid; }
    public String getUsername() { return username; }
    public String getChannelid() { return channelId; }
    public String getChannelName() { return channelName; }
    public String getToken() { return token; }
}
