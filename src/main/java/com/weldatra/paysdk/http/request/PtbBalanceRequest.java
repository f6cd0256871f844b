/*
 * Posts the token to /User/user_ptb; only a status 1 reply is turned into a UserPtbInfo.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;

import com.weldatra.paysdk.entity.UserPtbInfo;

import org.json.JSONObject;

/**
 * 平台币和绑币余额：24 带 UserPtbInfo，25 带提示文字
 */
public class PtbBalanceRequest extends ChannelRequest {

    public void post(Handler handler) {
        post("/User/user_ptb", handler, 24, 25);
    }

    @Override
    protected Object parse(JSONObject obj) {
        if (obj.optInt("status") != 1) {
            return null;
        }
        UserPtbInfo info = new UserPtbInfo();
        // Balances arrive as doubles, default to 0 when missing, and are narrowed to float.
        info.setPtbMoney((float) obj.optDouble("ptb_money", 0));
        info.setBindMoney((float) obj.optDouble("bind_money", 0));
        return info;
    }
}
