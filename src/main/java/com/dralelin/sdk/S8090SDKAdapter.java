/*
 * Connects the host SDK's init, login, logout, account switch, exit, role upload and payment calls
 * to the MCApi channel SDK, and turns each channel callback into a DralelinSdk result code.
 * initSDK must run first. It stores the Activity that later callbacks use, sets the channel
 * parameters and registers the logout and personal-center exit listeners. A successful login hands
 * the account number and token to AimiSdkAccount and shows the floating ball. The latest payment
 * order id is kept in a field so the pay callback can attach it to a success result.
 */
package com.dralelin.sdk;

import android.app.Activity;
import android.util.Log;

import com.dralelin.sdk.base.AimiPayParams;
import com.dralelin.sdk.base.AimiPayResult;
import com.dralelin.sdk.base.AimiRoleData;
import com.dralelin.sdk.utils.AimiSDKConfigData;
import com.dralelin.sdk.utils.AimiStringUtils;
import com.weldatra.open.GPExitResult;
import com.weldatra.open.GPSDKInitResult;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.IGPSDKInitObsv;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.LogoutCallback;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;
import com.weldatra.open.UploadRoleCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridges the Aimi SDK layer to the MCApi channel SDK. Every channel outcome is reported back
 * through DralelinSdk result codes.
 */
public class S8090SDKAdapter {
    private static final String TAG = "MTZXSDK";
    /**
     * Created lazily on the first getInstance call; every later call returns this same adapter.
     */
    private static S8090SDKAdapter instance;
    /**
     * Assigned only in initSDK and read by the login and logout callbacks for the login request
     * and the floating ball, so it stays null until initSDK has run.
     */
    Activity context;
    /**
     * Each toSdkPay call overwrites this, so only the most recent order id is held when a pay
     * callback arrives.
     */
    private String orderId = "";

    public static S8090SDKAdapter getInstance() {
        if (instance == null) {
            instance = new S8090SDKAdapter();
        }
        return instance;
    }

    protected void initSDK(Activity activity,
                           AimiSDKConfigData sdkinfo) {
        this.context = activity;
        initApp(activity, sdkinfo);
    }

    // 渠道参数
    private void initApp(Activity activity, AimiSDKConfigData sdkinfo) {
        String promote_id = sdkinfo.getString("promoteId");
        String promote_account = sdkinfo.getString("promoteAccount");
        String game_id = sdkinfo.getString("gameId");
        String game_name = sdkinfo.getString("gameName");
        String game_appid = sdkinfo.getString("gameAppid");
        String paysdk_signkey = sdkinfo.getString("paysdkSignkey");
        String paysdk_address = sdkinfo.getString("paysdkAddress");

        // 参数非空校验
        if (AimiStringUtils.isEmpty(promote_id) ||
                AimiStringUtils.isEmpty(promote_account) ||
                AimiStringUtils.isEmpty(game_id) ||
                AimiStringUtils.isEmpty(game_name) ||
                AimiStringUtils.isEmpty(game_appid) ||
                AimiStringUtils.isEmpty(paysdk_signkey) ||
                AimiStringUtils.isEmpty(paysdk_address)) {
            Log.e(TAG, "S8090 渠道参数为空，请在assets/aimi_config.properties中配置promoteId/promoteAccount/gameId/gameName/gameAppid/paysdkSignkey/paysdkAddress");
            // Any missing key reports code 2 and returns before setParams, so the channel SDK is
            // not initialised and no logout or exit listeners are registered.
            DralelinSdk.getInstance().onResult(2, "SDK初始化失败");
            return;
        }

        // The parameters are set before init, so the channel SDK already has them when it
        // initialises.
        MCApiFactory.getMCApi().setParams(promote_id, promote_account,
                game_id, game_name, game_appid, paysdk_signkey, paysdk_address);

        // 初始化
        MCApiFactory.getMCApi().init(activity, new IGPSDKInitObsv() {
            @Override
            public void onInitFinish(GPSDKInitResult result) {
                // Only error code 1 counts as success; any other value reports code 2, the same
                // code as missing parameters.
                if (result.mInitErrCode == 1) {
                    Log.e(TAG, "8090娱堂SDK初始化成功");
                    DralelinSdk.getInstance().onResult(1, "初始化成功");
                } else {
                    Log.e(TAG, "8090娱堂SDK初始化失败, errorCode=" + result.mInitErrCode);
                    DralelinSdk.getInstance().onResult(2, "初始化失败");
                }
            }
        });
        // 登出回调设置
        MCApiFactory.getMCApi().initLogoutCallback(logoutCallback);
        MCApiFactory.getMCApi().setTrack(false,"","","");
        // 个人中心退出登录
        MCApiFactory.getMCApi().initExitFromPersonInfoParams(mExitObsvPerson);
    }

    protected void login(Activity activity,
                         AimiSDKConfigData sdkinfo) {
        // The result arrives later in loginCallback rather than as a return value.
        MCApiFactory.getMCApi().startlogin(activity, loginCallback);
    }

    protected void logout(final Activity activity) {
        // The outcome is reported through the logoutCallback registered in initApp, not here.
        MCApiFactory.getMCApi().loginout(activity);
    }

    // 登录回调
    private IGPUserObsv loginCallback = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult result) {
            // Codes other than 1 and -1 match no case, so nothing is reported to DralelinSdk for
            // them.
            switch (result.getmErrCode()) {
                case 1:
                    String userId = result.getAccountNo();
                    String token = result.getToken();
                    // 调用登陆接口
                    getLoginApi(userId, token, context, "login");
                    // 显示悬浮球
                    MCApiFactory.getMCApi().startFloating(context);
                    break;
                case -1:
                    Log.e(TAG, "8090娱堂SDK登录失败");
                    DralelinSdk.getInstance().onResult(5, "登录失败");
                    break;
            }
        }
    };

    // 支付回调
    private PayCallback payCallback = new PayCallback() {

        @Override
        public void callback(String result) {
            // Both "0" and "1" count as success, and only the success result carries the stored
            // order id as its external trade number.
            if ("0".equals(result) || "1".equals(result)) {
                //支付成功
                Log.e(TAG, "8090娱堂SDK支付成功");
                AimiPayResult payResult = new AimiPayResult(10, "支付成功");
                payResult.setExternalTradeNo(orderId);
                DralelinSdk.getInstance().onPayResult(payResult);
            } else {
                //支付失败
                Log.e(TAG, "8090娱堂SDK支付失败, errorcode="+result);
                DralelinSdk.getInstance().onPayResult(new AimiPayResult(11, "支付失败"));
            }
        }
    };
    // 上报角色信息
    private UploadRoleCallBack uploadRoleCallback = new UploadRoleCallBack() {

        @Override
        public void onUploadComplete(String s) {
            // The upload outcome is only logged and never reported to DralelinSdk.
            if ("1".equals(s)) {
                Log.e(TAG, "8090娱堂SDK角色信息上报成功");
            } else {
                Log.e(TAG, "8090娱堂SDK角色信息上报失败, result=" + s);
            }
        }
    };

    // 登出回调
    private LogoutCallback logoutCallback = new LogoutCallback() {

        @Override
        public void logoutResult(String result) {
            // Only "1" counts as success; the floating ball is stopped only in that case, using
            // the Activity stored by initSDK.
            if ("1".equals(result)) {
                // 登出成功
                Log.e(TAG, "8090娱堂SDK登出成功");
                DralelinSdk.getInstance().onResult(8, "登出成功");
                MCApiFactory.getMCApi().stopFloating(context);
            } else {
                Log.e(TAG, "8090娱堂SDK登出失败");
                DralelinSdk.getInstance().onResult(9, "登出失败");
            }

        }
    };

    protected void exit(Activity activity) {
        Log.e(TAG, "调用8090娱堂SDK退出===");
        MCApiFactory.getMCApi().exitDialog(activity, mExitObsv);
    }

    protected void switchAccount(Activity activity) {
        // 切换账号即退出登录
        logout(activity);
    }

    // 调用登陆接口
    private void getLoginApi(String userId, String token, Activity activity, String type) {
        // 请求参数
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userId);
        params.put("token", token);
        // The type is always "login" here because this is only called from loginCallback.
        AimiSdkAccount.getInstance().getSDKLoginApi(params, activity, type);
    }

    // 退出弹窗监听
    private IGPExitObsv mExitObsv = new IGPExitObsv() {
        @Override
        public void onExitFinish(GPExitResult result) {
            // Only -1, -2 and -3 are handled; other codes are ignored.
            switch (result.mResultCode) {
                case -1:
                    // 调用退出弹框失败
                    Log.e(TAG, "8090娱堂SDK调用退出弹框失败");
                    DralelinSdk.getInstance().onResult(26, "退出失败");
                    break;
                case -2:
                    // 退出成功
                    Log.e(TAG, "8090娱堂SDK退出成功");
                    // The result is sent before System.exit(0) ends the process, so this is the
                    // last report the host receives.
                    DralelinSdk.getInstance().onResult(16, "退出成功");
                    System.exit(0);
                    break;
                case -3:
                    // 退出取消
                    Log.e(TAG, "8090娱堂SDK退出取消");
                    DralelinSdk.getInstance().onResult(18, "退出取消");
                    break;
            }
        }

    };

    // 个人中心退出登录
    private IGPExitObsv mExitObsvPerson = new IGPExitObsv() {

        @Override
        public void onExitFinish(GPExitResult result) {
            // Only -4 is handled, and it reuses code 8, so the host sees it as an ordinary logout
            // success.
            switch (result.mResultCode) {
                case -4:
                    // 个人中心退出登录
                    Log.e(TAG, "8090娱堂SDK个人中心退出登录");
                    DralelinSdk.getInstance().onResult(8, "个人中心退出登录");
                    break;
            }
        }
    };

    // 上报角色信息
    protected void submitData(AimiRoleData roleData, Activity activity) {
        // Only role types "1", "2" and "3" are uploaded; any other type returns without calling
        // the channel SDK.
        if (!roleData.getRoleType().equals("1") && !roleData.getRoleType().equals("2") && !roleData.getRoleType().equals("3"))
            return;
        // Null server, role and level fields are sent as "0", and the first value passed is always
        // "0".
        MCApiFactory.getMCApi().uploadRole(activity,
                "0",
                roleData.getServerId() != null ? roleData.getServerId() : "0",
                roleData.getServerName() != null ? roleData.getServerName() : "0",
                roleData.getRoleId() != null ? roleData.getRoleId() : "0",
                roleData.getRoleName() != null ? roleData.getRoleName() : "0",
                roleData.getLevel() != null ? roleData.getLevel() : "0", uploadRoleCallback);
        Log.e(TAG, "8090娱堂SDK提交角色信息");
    }

    // 发起支付
    protected void toSdkPay(AimiPayParams params, Activity activity) {
        // The id is stored before the amount is checked, so even a payment rejected for a bad
        // amount replaces the previously stored id.
        orderId = params.getOrderid();
        OrderInfo orderInfo = new OrderInfo();
        // 商品名称
        orderInfo.setProductName(params.getProductname());
        // 商品描述
        orderInfo.setProductDesc(params.getProductDesc());
        try {
            // 支付金额，元转分
            double amount = Double.parseDouble(params.getAmount());
            // Rounding avoids floating-point loss when yuan are converted to fen: "0.29" gives
            // 28.999999999999996, which a plain cast would cut to 28, while Math.round gives 29.
            orderInfo.setAmount((int) Math.round(amount * 100));
        } catch (NumberFormatException e) {
            Log.e(TAG, "金额格式错误: " + params.getAmount());
            // The order is not sent to the channel SDK, and this failure result carries no
            // external trade number.
            DralelinSdk.getInstance().onPayResult(new AimiPayResult(11, "支付失败,金额格式错误"));
            return;
        }
        // 区服名称
        orderInfo.setServerName(params.getServername() != null ? params.getServername() : "0");
        // 区服ID
        orderInfo.setGameServerId(params.getServerid() != null ? params.getServerid() : "0");
        // 角色名称
        orderInfo.setRoleName(params.getRolename() != null ? params.getRolename() : "0");
        // 角色ID
        orderInfo.setRoleId(params.getRoleid() != null ? params.getRoleid() : "0");
        // CP下单号
        orderInfo.setExtendInfo(params.getOrderid());
        // The CP order id travels in the extend info as well as in the field read by payCallback.
        MCApiFactory.getMCApi().pay(activity, orderInfo, payCallback);
        Log.e(TAG, "8090娱堂SDK发起支付");
    }

}
