/*
 * Fetches a QQ contact number from a fixed endpoint and opens a QQ chat with it, falling back to a
 * fixed number when the response status isn't 1 or the body isn't valid JSON. fetchServiceQq
 * builds a fresh handler on each call, stores it in the shared field and passes it to
 * HttpClient.sendRequest. The handler then parses msg.obj and calls startQqChat, and the single
 * instance is created lazily.
 */
package com.weldatra.paysdk.pay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.http.HttpClient;
import com.weldatra.paysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线客服类
 */
public class ServiceModel {

    private static ServiceModel instance;

    Handler handler;

    public static ServiceModel getInstance() {
        if (instance == null) {
            instance = new ServiceModel();

        } return instance;
    }

    public void fetchServiceQq(final Context context, boolean autoJump) {
        String url = "http://api.example/app.php/Base/about_us_h5";
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LogUtil.log("MCHServiceModel", "获取QQ群： " + msg.obj.toString());

                // Only code 1 is parsed, so any other code starts no chat at all.
                switch (msg.what) {
                    case 1:
                        try {
                            JSONObject data = new JSONObject(msg.obj.toString());
                            if(data.optInt("status") == 1){
                                String qq_num = data.getJSONObject("data").optString("qq");
                                startQqChat(context, qq_num);
                            } else {
                                // fall back to the default QQ number
                                startQqChat(context, "123456789");
                            }

                        } catch (JSONException e) {
                            startQqChat(context, "123456789");
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        HttpClient.sendRequest(url, handler);
    }

    public boolean startQqChat(Context context, String qqNumber) {
        Intent intent = new Intent();
        // The number is URL-encoded so characters such as & cannot break the query string.
        intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin="+Uri.encode(qqNumber)+"&version=1"));
        try {
            // Returns false instead of throwing when the start fails, for example with an
            // ActivityNotFoundException when no app handles the mqqwpa scheme.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
