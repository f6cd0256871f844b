/*
 * Robolectric tests that drive the example GameActivity by clicking its buttons and read the
 * results from its last output TextView, against stub channel and gate servers started through
 * TestUtil. expect records the output length, runs an action, then waits for each regex in the
 * text written after that point; press, login and inDialog build on it and on the recursive click.
 * Each test starts a fresh game and a stub user with a unique name. Some tests change shared
 * DralelinSdk settings in place.
 */
package com.dralelin.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dralelin.example.GameActivity;
import com.dralelin.sdk.DralelinSdk;
import com.dralelin.sdk.R;
import com.dralelin.sdk.ServerApi;
import com.dralelin.sdk.http.HttpCallback;
import com.dralelin.sdk.http.HttpClient;
import com.dralelin.sdk.utils.AimiSDKConfigData;
import com.dralelin.sdk.utils.SignUtils;
import com.dralelin.stub.ChannelStub;
import com.dralelin.stub.GateStub;
import com.weldatra.paysdk.activity.MCLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.security.Permission;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/** 示例游戏经 DralelinSdk 调用（点游戏的按钮），结果显示在游戏界面上 */
@RunWith(RobolectricTestRunner.class)
public class FacadeTest {

    /** 游戏包里没有 aimi_config.properties */
    public static class NoConfigGame extends GameActivity {
        /**
         * Returns the system assets in place of the app's, so the game's config file cannot be
         * found and SDK init reports failure.
         */
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    private GameActivity game;
    private ChannelStub.User user;

    @Before
    public void startGame() {
        TestUtil.startServer();
        // DralelinSdk.getInstance() state outlives a test, so clearing the login result keeps one
        // test's login from leaking into the next.
        DralelinSdk.getInstance().setLoginResult(null);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // nanoTime makes the account name unique, so each test gets its own stub user with
        // password secret.
        user = ChannelStub.addUser("player" + System.nanoTime(), "secret", "");
    }

    /**
     * Clicks every TextView in the tree whose text equals label, not only the first, and descends
     * into each ViewGroup.
     */
    static void click(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            click(((ViewGroup) view).getChildAt(i), label);
        }
    }

    private ViewGroup content() {
        return game.findViewById(android.R.id.content);
    }

    /** 游戏的输出行（游戏布局的最后一个 View） */
    private String out() {
        // The game layout is the first child of content, and its last child is the output line.
        ViewGroup layout = (ViewGroup) content().getChildAt(0);
        return ((TextView) layout.getChildAt(layout.getChildCount() - 1)).getText().toString();
    }

    /** 做 action，等游戏此后显示出每一行（正则） */
    private void expect(Runnable action, String... lines) {
        // Only text appended after this length counts, so a line left by an earlier step cannot
        // satisfy the wait; if the output was 20 chars, patterns are searched from char 20 on.
        // Each pattern is searched anywhere in that tail, not in order.
        int from = out().length();
        action.run();
        for (String line : lines) {
            TestUtil.await(() -> Pattern.compile(line).matcher(out().substring(from)).find());
        }
    }

    private void press(String button, String... lines) {
        expect(() -> click(game.getWindow().getDecorView(), button), lines);
    }

    private static void inDialog(String button) {
        click(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), button);
    }

    /** 点游戏的登录，在渠道登录页输入账号密码，点登录 */
    private void login(String password, String... lines) {
        click(game.getWindow().getDecorView(), "登录");
        // Robolectric only records the started intent, so the login screen is built here from that
        // intent.
        MCLoginActivity screen = Robolectric.buildActivity(MCLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) screen.findViewById(R.id.mch_login_account)).setText(user.account);
        ((EditText) screen.findViewById(R.id.mch_login_password)).setText(password);
        expect(() -> click(screen.getWindow().getDecorView(), "登录"), lines);
    }

    @Test
    public void init() {
        // The first game has its config and succeeds; the NoConfigGame instance must then report
        // result 2.
        TestUtil.await(() -> out().contains("结果 1 初始化成功"));
        game = Robolectric.buildActivity(NoConfigGame.class).setup().get();
        TestUtil.await(() -> out().contains("结果 2 SDK初始化失败"));
    }

    @Test
    public void loginThenLogoutSwitchAndPersonCentre() {
        login("wrong", "结果 5 登录失败");
        // A wrong appkey changes the signature, so the stub rejects the login; the real key is
        // then restored from the game's config.
        DralelinSdk.getInstance().getSDKVersionInfo().appkey = "wrongkey";
        login("secret", "结果 5 登录失败 error=签名错误");
        DralelinSdk.getInstance().getSDKVersionInfo().appkey = new AimiSDKConfigData(game).appkey;
        login("secret", "结果 4 登录成功", "登录 uid=" + user.userId + " 用户名=" + user.account + " token=\\w+");
        // After login, a second view labelled 个人 sits beside the game layout; logout removes it,
        // leaving one child.
        assertEquals("个人", ((TextView) content().getChildAt(1)).getText());
        press("登出", "结果 8 登出成功");
        assertEquals(1, content().getChildCount());
        login("secret", "结果 4");
        press("切换账号", "结果 8 登出成功");
        login("secret", "结果 4");
        expect(() -> {
            content().getChildAt(1).performClick();
            inDialog("退出登录");
        }, "结果 8 个人中心退出登录");
        // The user already logged out through the person centre, so another logout reports 9.
        press("登出", "结果 9 登出失败");
    }

    @Test
    public void exitCancelAndConfirm() {
        press("退出");
        expect(() -> inDialog("取消"), "结果 18 退出取消");
        press("退出");
        SecurityManager old = System.getSecurityManager();
        // Turns System.exit into a SecurityException carrying the status, while allowing every
        // other permission check, including restoring the old manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        String ended = "";
        try {
            expect(() -> inDialog("退出"), "结果 16 退出成功");
        } catch (SecurityException e) {
            ended = e.getMessage();
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals("exit 0", ended);
        assertTrue(out().contains("结果 16 退出成功"));
    }

    @Test
    public void roleDataReachesBothServersAndRoleSign() {
        login("secret", "结果 4");
        press("上报角色");
        // Both servers must record the role: the gate stub by uid and role_id, and the channel
        // stub user under r1001.
        TestUtil.await(() -> GateStub.ROLES.stream().anyMatch(r -> user.userId.equals(r.get("uid"))
                && "r1001".equals(r.get("role_id"))) && user.roles.containsKey("r1001"));
        assertEquals("一区|剑客|12", user.roles.get("r1001"));
        press("角色签名", "角色签名 31 sign=[0-9a-f]{32}");
        // Port 1 makes the gate unreachable, so role signing must fail with 32.
        DralelinSdk.getInstance().getSDKVersionInfo().gateUrl = "http://api.example:1";
        press("角色签名", "角色签名 32");
    }

    @Test
    public void roleSignAndPayBeforeLoginAreRefused() {
        press("角色签名", "角色签名 32 sign=null");
        press("支付", "支付结果 11 下单获取出错");
    }

    @Test
    public void switchLogin() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user.userId);
        map.put("token", "unknown");
        // An unknown token is refused, and the user's real token succeeds and reports its uid.
        expect(() -> ServerApi.getInstance().startLogin(map, game, "switch_login"), "切换账号 29 切换账号重新登录失败");
        map.put("token", user.token);
        expect(() -> ServerApi.getInstance().startLogin(map, game, "switch_login"),
                "切换账号 27 切换账号重新登录成功 uid=" + user.userId);
    }

    /** 网关签名：按键排序的 key=value 用 & 连接，后接 appkey */
    @Test
    public void gateChecksSigningRule() {
        String key = DralelinSdk.getInstance().getSDKVersionInfo().appkey;
        List<Boolean> accepted = new ArrayList<>();
        // Only the first text follows the rule of sorted keys (app_id before uid) with the appkey
        // appended; reversed order, or no key, must be rejected.
        String[] signed = {"app_id=1001&uid=7" + key, "uid=7&app_id=1001" + key, "app_id=1001&uid=7"};
        for (String text : signed) {
            HttpClient.getInstance().request("http://api.example/Mtapp/reportRole", Map.of("uid", "7", "app_id", "1001"),
                    Map.of("appid", "1001", "signature", SignUtils.digest(text)), new HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            accepted.add(response.contains("\"code\":0"));
                        }

                        @Override
                        public void onFail() {
                        }
                    });
            // Waits for one more answer before sending the next request, so accepted lines up with
            // signed; onFail adds nothing.
            int sent = accepted.size() + 1;
            TestUtil.await(() -> accepted.size() == sent);
        }
        assertEquals(List.of(true, false, false), accepted);
    }

    @Test
    public void clientLogReachesLogEndpoint() {
        // hashCode tags the text so the check matches only this run's entry in GateStub.LOGS.
        DralelinSdk.getInstance().requestLog("测试日志 " + game.hashCode());
        TestUtil.await(() -> GateStub.LOGS.contains("测试日志 " + game.hashCode()));
    }
}
