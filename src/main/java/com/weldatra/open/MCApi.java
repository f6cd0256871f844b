/*
 * Channel-side API. setParams stores the identity, the signing key and the server address, and
 * every request URL is that address plus a path, so setParams must run before init or uploadRole.
 * Network calls build xUtils form parameters and report through observer interfaces, while login
 * and pay open their screens and leave the observer, order and callback in static slots for them.
 * Logout, the personal center and the exit dialog act locally on UserManager and dialogs, and
 * report through LogoutCallback or IGPExitObsv codes.
 */
package com.weldatra.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.activity.MCLoginActivity;
import com.weldatra.paysdk.activity.MCPayActivity;
import com.weldatra.paysdk.http.ResponseParser;
import com.weldatra.paysdk.pay.PayCallbackManager;
import com.weldatra.paysdk.pay.UserManager;
import com.weldatra.paysdk.request.ValidationRequest;
import com.weldatra.paysdk.utils.ResourceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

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
    LogoutCallback logoutCallback;
    /** 个人中心退出登录的监听 */
    IGPExitObsv personExitObsv;
    /** 统计开关：统计是广告服务，只记下设置，不上报 */
    boolean track;
    /** 悬浮球 */
    View floatBall;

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
        // Plain concatenation: with address A, url("/User/upload_role") is A followed directly by
        // "/User/upload_role", so A must not end with a slash; an unset address gives a URL
        // starting with "null".
        return address + path;
    }

    /** 游戏校验：渠道ID、游戏ID、游戏appid，用签名key签名 */
    public void init(Activity activity, IGPSDKInitObsv observer) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("promote_id", promoteId);
        params.addBodyParameter("game_id", gameId);
        params.addBodyParameter("game_appid", gameAppid);
        // The sign is the MD5 of the four values joined without separators in this fixed order,
        // e.g. promoteId "7", gameId "12", appid "ab" and key "k" give md5("712abk"); the server
        // must build the same string, and a null field enters as "null".
        params.addBodyParameter("sign", md5(promoteId + gameId + gameAppid + signKey));
        new ValidationRequest(observer).post(url("/Game/sdk_validation"), params);
    }

    public void initLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    public void setTrack(boolean isTrack, String appKey, String channel, String extra) {
        track = isTrack;
    }

    public void initExitFromPersonInfoParams(IGPExitObsv observer) {
        personExitObsv = observer;
    }

    /** 打开渠道登录页，结果交给 observer */
    public void startlogin(Activity activity, IGPUserObsv observer) {
        // The observer goes into a static field before the activity starts so the login screen can
        // reach it; a second login replaces the first observer.
        MCLoginActivity.observer = observer;
        activity.startActivity(new Intent(activity, MCLoginActivity.class));
    }

    /** 退出当前账号：有人登录时回调 "1"，否则 "0" */
    public void loginout(Activity activity) {
        // Token presence is read before logout() runs, so the callback reports whether someone was
        // signed in; with no registered callback, nothing is reported.
        boolean online = !TextUtils.isEmpty(UserManager.getInstance().getToken());
        UserManager.getInstance().logout();
        if (logoutCallback != null) {
            logoutCallback.logoutResult(online ? "1" : "0");
        }
    }

    /** 在 activity 上显示悬浮球，点击打开个人中心 */
    public void startFloating(Context context) {
        // Removing any previous ball first keeps at most one on screen; a non-Activity context
        // stops here with no ball.
        stopFloating(context);
        if (!(context instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) context;
        TextView ball = new TextView(activity);
        ball.setText("个人");
        ball.setGravity(Gravity.CENTER);
        ball.setTextColor(Color.WHITE);
        ball.setBackgroundResource(ResourceUtil.getIdentifier(activity, "drawable", "mch_float_ball"));
        ball.setOnClickListener(v -> showPersonCenter(activity));
        // 48 dp converted to pixels, e.g. density 2.75 gives 132 px; the cast drops any fraction.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        activity.addContentView(ball, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        floatBall = ball;
    }

    public void stopFloating(Context context) {
        // The reference is cleared even when the view is already detached, so the next start
        // begins with no old ball.
        if (floatBall != null && floatBall.getParent() != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
        }
        floatBall = null;
    }

    // 个人中心：显示账号，退出登录后回调 -4
    void showPersonCenter(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("个人中心")
                .setMessage("账号：" + UserManager.getInstance().getAccount())
                .setPositiveButton("退出登录", (dialog, which) -> {
                    // The session is cleared before the observer hears -4; the close button
                    // reports nothing.
                    UserManager.getInstance().logout();
                    if (personExitObsv != null) {
                        personExitObsv.onExitFinish(new GPExitResult(-4));
                    }
                })
                .setNegativeButton("关闭", null).show();
    }

    /** 退出确认框：确认 -2，取消 -3，弹不出来 -1 */
    public void exitDialog(Activity activity, IGPExitObsv observer) {
        try {
            // Throwing here sends a finishing Activity through the catch, so it reports -1 like
            // any other failure to show the dialog.
            if (activity.isFinishing()) {
                throw new IllegalStateException("activity is finishing");
            }
            // Not cancelable, so back and outside touches cannot dismiss it, leaving the two
            // buttons to report -2 or -3.
            new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定要退出游戏吗？")
                    .setCancelable(false)
                    .setPositiveButton("退出", (dialog, which) -> observer.onExitFinish(new GPExitResult(-2)))
                    .setNegativeButton("取消", (dialog, which) -> observer.onExitFinish(new GPExitResult(-3)))
                    .show();
        } catch (RuntimeException e) {
            observer.onExitFinish(new GPExitResult(-1));
        }
    }

    /** 上传角色：服务器接受时回调 "1"，否则回调它的 status */
    public void uploadRole(Activity activity, String type, String serverId, String serverName, String roleId,
                           String roleName, String level, UploadRoleCallBack callBack) {
        RequestParams params = new RequestParams();
        // Credentials come from UserManager at call time, so the request carries whatever user it
        // holds at that moment.
        params.addBodyParameter("user_id", UserManager.getInstance().getUserId());
        params.addBodyParameter("token", UserManager.getInstance().getToken());
        params.addBodyParameter("game_id", gameId);
        params.addBodyParameter("type", type);
        params.addBodyParameter("server_id", serverId);
        params.addBodyParameter("server_name", serverName);
        params.addBodyParameter("role_id", roleId);
        params.addBodyParameter("role_name", roleName);
        params.addBodyParameter("level", level);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, url("/User/upload_role"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // callBack gets one of three things: the server's status text (optString gives an
                // empty string when the key is missing), "解析数据异常" when the body is not JSON, or
                // "网络异常" when the request fails.
                String status;
                try {
                    status = new JSONObject(ResponseParser.parse(responseInfo)).optString("status");
                } catch (JSONException e) {
                    status = "解析数据异常";
                }
                callBack.onUploadComplete(status);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callBack.onUploadComplete("网络异常");
            }
        });
    }

    /**
     * Same digest as SignUtils.digest, except that any exception yields an empty string instead of
     * being thrown.
     */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }


    public void pay(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        // 支付页面从 ApiCallback 取订单，结果交给 PayCallbackManager 里的回调
        ApiCallback.setOrder(orderInfo);
        PayCallbackManager.getInstance().setPayCallback(callback);
        // Resets the duplicate-submit guard so the new pay page's button responds even if an
        // earlier order left it false.
        FlagControl.flag = true;
        activity.startActivity(new Intent(activity, MCPayActivity.class));
    }
}
