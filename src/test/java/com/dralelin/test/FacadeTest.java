package com.dralelin.test;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralelin.example.GameActivity;
import com.dralelin.sdk.DralelinSdk;
import com.dralelin.sdk.ServerApi;
import com.dralelin.stub.GateStub;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** 示例游戏经 DralelinSdk 调用，结果显示在游戏界面上 */
@RunWith(RobolectricTestRunner.class)
public class FacadeTest {

    /** 游戏包里没有 aimi_config.properties */
    public static class NoConfigGame extends GameActivity {
        @Override
        public AssetManager getAssets() {
            return Resources.getSystem().getAssets();
        }
    }

    private GameActivity game;

    @Before
    public void startGame() {
        TestUtil.startServer();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        DralelinSdk.getInstance().setLoginResult(null);
    }

    static String shown(View view) {
        StringBuilder s = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    static void click(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            click(((ViewGroup) view).getChildAt(i), label);
        }
    }

    private void await(GameActivity activity, String line) {
        TestUtil.await(() -> shown(activity.getWindow().getDecorView()).contains(line));
    }

    @Test
    public void initWithoutConfigValues() {
        await(Robolectric.buildActivity(NoConfigGame.class).setup().get(), "结果 2 SDK初始化失败");
    }

    @Test
    public void roleSignAndPayBeforeLoginAreRefused() {
        click(game.getWindow().getDecorView(), "角色签名");
        await(game, "角色签名 32 sign=null");
        click(game.getWindow().getDecorView(), "支付");
        await(game, "支付结果 11 下单获取出错");
    }

    @Test
    public void switchLoginWithUnknownTokenFails() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", "10000");
        map.put("token", "unknown");
        ServerApi.getInstance().startLogin(map, game, "switch_login");
        await(game, "切换账号 29 切换账号重新登录失败");
    }

    @Test
    public void clientLogReachesLogEndpoint() {
        DralelinSdk.getInstance().requestLog("测试日志 " + game.hashCode());
        TestUtil.await(() -> GateStub.LOGS.contains("测试日志 " + game.hashCode()));
    }
}
