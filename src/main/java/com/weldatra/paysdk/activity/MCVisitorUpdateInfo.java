/*
 * Lets a visitor account set a user name and password. The form is built in code. submit requires
 * both trimmed fields to be filled, then posts them to /User/visitor_update. The request's parse
 * step yields the account on status 1. The main-thread handler then stores that account in
 * UserManager's user info and saves account and password to preferences before closing. Any other
 * result shows a toast and leaves the form open.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldatra.open.ToastUtil;
import com.weldatra.paysdk.http.request.ChannelRequest;
import com.weldatra.paysdk.pay.UserManager;
import com.weldatra.paysdk.utils.PrefsUtil;

import org.json.JSONObject;

/**
 * 游客账号（yk_）设置用户名和密码，之后用它们登录
 */
public class MCVisitorUpdateInfo extends Activity {
    private EditText accountEdit;
    private EditText passwordEdit;

    /**
     * Main-looper handler: what 1 carries the new account string, and any other what carries an
     * error message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String account = (String) msg.obj;
                // Updates the in-memory user info so the rest of the session sees the new account
                // name.
                UserManager.getInstance().userInfo.setAccount(account);
                // 重新登录（LoginHelper）用保存的账号和密码
                PrefsUtil.putString("account", account, MCVisitorUpdateInfo.this);
                // Trimmed the same way as in submit, so the saved password matches what was sent.
                PrefsUtil.putString("password", passwordEdit.getText().toString().trim(), MCVisitorUpdateInfo.this);
                ToastUtil.show(MCVisitorUpdateInfo.this, "设置成功，请用新用户名登录");
                finish();
            } else {
                ToastUtil.show(MCVisitorUpdateInfo.this, (String) msg.obj);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(30, 30, 30, 30);
        TextView title = new TextView(this);
        title.setText("设置用户名和密码");
        layout.addView(title);
        accountEdit = new EditText(this);
        // Framework ids (text1, text2, button1) give the views ids without needing a layout
        // resource.
        accountEdit.setId(android.R.id.text1);
        accountEdit.setHint("用户名");
        layout.addView(accountEdit);
        passwordEdit = new EditText(this);
        passwordEdit.setId(android.R.id.text2);
        passwordEdit.setHint("密码");
        // Masks the typed password.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(passwordEdit);
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("确定");
        ok.setOnClickListener(v -> submit());
        layout.addView(ok);
        setContentView(layout);
    }

    private void submit() {
        // Both values are trimmed, so whitespace-only input counts as empty and is rejected below.
        final String account = accountEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtil.show(this, "用户名和密码不能为空");
            return;
        }
        // The initializer block fills the body before post runs. account and password are final so
        // the anonymous class can capture them.
        new ChannelRequest() {
            {
                params.addBodyParameter("account", account);
                params.addBodyParameter("password", password);
            }

            @Override
            protected Object parse(JSONObject obj) {
                // Echoes the submitted account back as the success payload when status is 1, and
                // returns null otherwise.
                return obj.optInt("status") == 1 ? account : null;
            }
        }.post("/User/visitor_update", handler, 1, 2);
    }
}
