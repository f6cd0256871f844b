/*
 * Logs in with the account and password saved in preferences, then copies the returned user id,
 * token and user name into the shared UserManager user info. login stores the callback, builds an
 * AccountRequest and sends it with the handler, which later turns message code 1 into success and
 * code 2 into failure through that callback.
 */
package com.weldatra.paysdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.weldatra.paysdk.entity.LoginInfo;
import com.weldatra.paysdk.http.request.AccountRequest;
import com.weldatra.paysdk.utils.PrefsUtil;

public class LoginHelper {

    /**
     * Code 1 must carry a LoginInfo in obj, and any code other than 1 or 2 is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://login success
                    LoginInfo data = (LoginInfo) msg.obj;
                    UserManager.getInstance().userInfo.setUserId(data.getUserId());
                    UserManager.getInstance().userInfo.setToken(data.getToken());
                    UserManager.getInstance().userInfo.setAccount(data.getUserName());

                    if (callback != null) {
                        callback.onResult(true);
                    }
                    break;

                case 2://login failed
                    callback.onResult(false);
                    break;
                default:
                    break;
            }
        }
    };
    private Context context;
    private Callback callback;

    public LoginHelper(Context context) {
        this.context = context;
    }

    public void login(final Callback callback) {
        // A later login before the reply arrives replaces this callback.
        this.callback = callback;
        AccountRequest request=new AccountRequest();
        request.setAccount(PrefsUtil.getString("account", context));
        request.setPassword(PrefsUtil.getString("password", context));
        request.send(handler);
    }

    public interface Callback {
        public void onResult(boolean success);
    }
}
