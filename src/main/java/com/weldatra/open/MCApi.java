package com.weldatra.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.weldatra.paysdk.activity.MCPayActivity;
import com.weldatra.paysdk.pay.PayCallbackManager;

/**
 * 渠道SDK接口
 */
public class MCApi {
    String promoteId;
    String promoteAccount;
    String gameId;
    String gameName;
    String gameAppid;
    String signKey;
    /** 渠道服务器地址，所有渠道请求都以它开头 */
    String address;

    public void setParams(String promoteId, String promoteAccount, String gameId, String gameName,
                          String gameAppid, String signKey, String address) {
        this.promoteId = promoteId;
        this.promoteAccount = promoteAccount;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameAppid = gameAppid;
        this.signKey = signKey;
        this.address = address;
    }

    /** 渠道请求地址 */
    public String url(String path) {
        return address + path;
    }

    public void init(Activity activity, IGPSDKInitObsv observer) {
    }

    public void initLogoutCallback(LogoutCallback callback) {
    }

    public void setTrack(boolean isTrack, String appKey, String channel, String extra) {
    }

    public void initExitFromPersonInfoParams(IGPExitObsv observer) {
    }

    public void startlogin(Activity activity, IGPUserObsv observer) {
    }

    public void loginout(Activity activity) {
    }

    public void startFloating(Context context) {
    }

    public void stopFloating(Context context) {
    }

    public void exitDialog(Activity activity, IGPExitObsv observer) {
    }

    public void uploadRole(Activity activity, String type, String serverId, String serverName, String roleId,
                           String roleName, String level, UploadRoleCallBack callBack) {
    }


    public void pay(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        // 支付页面从 ApiCallback 取订单，结果交给 PayCallbackManager 里的回调
        ApiCallback.setOrder(orderInfo);
        PayCallbackManager.getInstance().setPayCallback(callback);
        FlagControl.flag = true;
        activity.startActivity(new Intent(activity, MCPayActivity.class));
    }
}
