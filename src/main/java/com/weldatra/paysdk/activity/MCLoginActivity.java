/*
 * Login screen built from layout resources looked up by name. The button sends the trimmed account
 * and the password through AccountRequest, and a main-thread handler reacts to the result. On what
 * 1 it does four things: registers the LoginInfo with UserManager, saves account and password to
 * preferences, closes the screen, and reports code 1 with the user id and token to the static
 * observer. On any other what it shows the message and reports -1 with empty strings.
 */
package com.weldatra.paysdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.paysdk.entity.LoginInfo;
import com.weldatra.paysdk.http.request.AccountRequest;
import com.weldatra.paysdk.pay.UserManager;
import com.weldatra.paysdk.utils.PrefsUtil;
import com.weldatra.paysdk.utils.ResourceUtil;

/**
 * 渠道登录页：账号、密码、登录按钮
 */
public class MCLoginActivity extends Activity {
    /** 登录结果监听，由 MCApi.startlogin 设置 */
    public static IGPUserObsv observer;
    EditText accountEdit;
    EditText passwordEdit;
    TextView msgText;

    /**
     * Bound to the main looper so the handler may update msgText and finish the activity.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                LoginInfo info = (LoginInfo) msg.obj;
                UserManager.getInstance().login(info);
                PrefsUtil.putString("account", info.getUserName(), MCLoginActivity.this);
                PrefsUtil.putString("password", info.getPassword(), MCLoginActivity.this);
                // finish is called before the observer is notified, so the screen is already
                // closing when the observer gets the result.
                finish();
                if (observer != null) {
                    // Result code 1, together with the server's user id and token, marks success.
                    observer.onFinish(new GPUserResult(1, info.getUserId(), info.getToken()));
                }
            } else {
                // 失败：提示留在登录页
                msgText.setText(String.valueOf(msg.obj));
                // The screen stays open here, so the user can retry and the observer may be called
                // again with -1 on each failure.
                if (observer != null) {
                    observer.onFinish(new GPUserResult(-1, "", ""));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layouts and view ids are resolved by name at run time through ResourceUtil instead of
        // generated R constants.
        setContentView(ResourceUtil.getIdentifier(this, "layout", "mch_activity_login"));
        accountEdit = findViewById(ResourceUtil.getIdentifier(this, "id", "mch_login_account"));
        passwordEdit = findViewById(ResourceUtil.getIdentifier(this, "id", "mch_login_password"));
        msgText = findViewById(ResourceUtil.getIdentifier(this, "id", "mch_login_msg"));
        findViewById(ResourceUtil.getIdentifier(this, "id", "mch_login_btn")).setOnClickListener(v -> {
            // Progress text is shown before sending; on failure the handler overwrites it with the
            // error message.
            msgText.setText("登录中…");
            AccountRequest request = new AccountRequest();
            // Only the account is trimmed; the password is sent exactly as typed.
            request.setAccount(accountEdit.getText().toString().trim());
            request.setPassword(passwordEdit.getText().toString());
            request.send(handler);
        });
    }
}
