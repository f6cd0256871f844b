/*
 * Demo game screen. onCreate builds a vertical list of buttons, one per DralelinSdk call, fills
 * one shared AimiRoleData, and then calls init with this Activity as both the context and the
 * listener. Each button reads the role when it is clicked, so a value written back into it later,
 * such as the sign from a role-sign request, reaches the next call. Every SDK result comes back
 * through the listener methods, which format one line each and pass it to show.
 */
package com.dralelin.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralelin.sdk.AimiSdkListener;
import com.dralelin.sdk.DralelinSdk;
import com.dralelin.sdk.base.AimiLoginResult;
import com.dralelin.sdk.base.AimiPayParams;
import com.dralelin.sdk.base.AimiPayResult;
import com.dralelin.sdk.base.AimiRoleData;

/** 示例游戏（aimi_main）：初始化SDK，每个按钮调用一个SDK接口，收到的结果逐行显示并打印 */
public class GameActivity extends Activity implements AimiSdkListener {
    /**
     * Shared by the report, sign and pay buttons; pay copies its id, name, level, create time and
     * server fields into each new order.
     */
    private final AimiRoleData role = new AimiRoleData();
    private LinearLayout layout;
    private TextView output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The lambdas call getInstance() on every click instead of caching it, and a click can
        // only happen after onCreate returns, which is after init below has stored the Activity
        // and config.
        addButton("登录", v -> DralelinSdk.getInstance().login());
        addButton("上报角色", v -> DralelinSdk.getInstance().submitRoleData(role));
        addButton("角色签名", v -> DralelinSdk.getInstance().getRoleSign(role));
        addButton("支付", v -> DralelinSdk.getInstance().pay(payParams()));
        addButton("切换账号", v -> DralelinSdk.getInstance().switchAccount());
        addButton("登出", v -> DralelinSdk.getInstance().logout());
        addButton("退出", v -> DralelinSdk.getInstance().exit());
        // The output view is attached before init is called, so a result delivered during or right
        // after init has a view to append to.
        output = new TextView(this);
        layout.addView(output);
        setContentView(layout);
        role.setRoleType("2");
        role.setRoleCreateTime("1700000000");
        role.setRoleId("r1001");
        role.setRoleName("剑客");
        role.setServerId("s1");
        role.setServerName("一区");
        role.setLevel("12");
        role.setZs("0");
        role.setVip("1");
        role.setPower("3500");
        role.setJob("战士");
        role.setSex("男");
        role.setBalance("0");
        role.setPartyName("无");
        // init comes last, after the screen and the role exist; the SDK keeps this Activity for
        // all later calls and sends every result back to it.
        DralelinSdk.getInstance().init(this, this);
    }

    private void addButton(String text, View.OnClickListener onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(onClick);
        layout.addView(button);
    }

    /**
     * Builds a fresh order on each pay click; remarks gets the click time, e.g. "cp" +
     * 1700000000123 gives "cp1700000000123", so clicks in different milliseconds send different
     * remarks.
     */
    private AimiPayParams payParams() {
        AimiPayParams params = new AimiPayParams();
        params.setAmount("6.00");
        params.setProductid("p60");
        params.setProductname("60钻石");
        params.setProductDesc("60钻石礼包");
        params.setRoleid(role.getRoleId());
        params.setRolename(role.getRoleName());
        params.setLevel(role.getLevel());
        params.setRoleCreateTime(role.getRoleCreateTime());
        params.setServerid(role.getServerId());
        params.setServername(role.getServerName());
        params.setRemarks("cp" + System.currentTimeMillis());
        params.setPaytoken("");
        return params;
    }

    /**
     * Each line goes to stdout with a tag and is also appended to the on-screen view; StartGame
     * polls that view for the "结果 " text written by onResult.
     */
    private void show(String line) {
        System.out.println("[示例游戏] " + line);
        output.append(line + "\n");
    }

    @Override
    public void onResult(int code, String msg) {
        show("结果 " + code + " " + msg);
    }

    @Override
    public void onPayResult(AimiPayResult result) {
        show("支付结果 " + result.getCode() + " " + result.getMessage() + " 订单 " + result.getExternalTradeNo());
    }

    @Override
    public void onLoginResult(AimiLoginResult result) {
        show("登录 uid=" + result.getUid() + " 用户名=" + result.getUsername() + " token=" + result.getToken());
    }

    @Override
    public void onSwitchAccountResult(int code, AimiLoginResult result, String msg) {
        // result can be null here, so the uid is appended only when one is present; code and msg
        // are printed either way.
        show("切换账号 " + code + " " + msg + (result == null ? "" : " uid=" + result.getUid()));
    }

    @Override
    public void onGetRoleSignResult(int code, AimiRoleData roleData) {
        show("角色签名 " + code + " sign=" + roleData.getSign());
    }
}
