/*
 * Tests the channel SDK's error paths and its re-login, calling MCApi with the parameters from
 * assets/aimi_config.properties as loaded by setParams. setUp starts the stub server, logs out any
 * previous user, builds a game activity and adds a new stub user. Every callback appends to
 * results, and result() waits for the oldest entry and removes it, so consecutive calls read
 * callbacks in the order they arrived.
 */
package com.weldatra.open;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dralelin.stub.ChannelStub;
import com.dralelin.test.TestUtil;
import com.weldatra.paysdk.activity.MCLoginActivity;
import com.weldatra.paysdk.pay.LoginHelper;
import com.weldatra.paysdk.pay.UserManager;
import com.weldatra.paysdk.utils.PrefsUtil;
import com.weldatra.paysdk.utils.ResourceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/** 渠道SDK的错误分支和重新登录（按 S8090SDKAdapter 的调用方式）；正常流程见 FacadeTest */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {
    final MCApi api = MCApiFactory.getMCApi();
    final List<Object> results = new ArrayList<>();
    Activity game;
    ChannelStub.User user;

    @Before
    public void setUp() throws Exception {
        TestUtil.startServer();
        // Logging out first keeps a login from an earlier test out of this one.
        UserManager.getInstance().logout();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        user = ChannelStub.addUser("player" + System.nanoTime(), "secret", "13800138000");
        setParams("");
    }

    /** 同适配器：assets/aimi_config.properties 的渠道参数，可换签名key */
    void setParams(String signKey) throws Exception {
        Properties c = new Properties();
        // A UTF-8 reader is used because Properties.load on a raw stream decodes it as ISO-8859-1.
        c.load(new InputStreamReader(game.getAssets().open("aimi_config.properties"), StandardCharsets.UTF_8));
        api.setParams(c.getProperty("promoteId"), c.getProperty("promoteAccount"), c.getProperty("gameId"),
                c.getProperty("gameName"), c.getProperty("gameAppid"),
                signKey.isEmpty() ? c.getProperty("paysdkSignkey") : signKey, c.getProperty("paysdkAddress"));
    }

    Object result() {
        TestUtil.await(() -> !results.isEmpty());
        // Removing the entry lets the next call wait for a new callback.
        return results.remove(0);
    }

    static View view(Activity screen, String id) {
        return screen.findViewById(ResourceUtil.getIdentifier(screen, "id", id));
    }

    /** 打开登录页，输入账号密码，点登录 */
    MCLoginActivity signIn(String password) {
        api.startlogin(game, results::add);
        // The login screen is built from the intent that startlogin recorded on the game.
        MCLoginActivity screen = Robolectric.buildActivity(MCLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ((EditText) view(screen, "mch_login_account")).setText(user.account);
        ((EditText) view(screen, "mch_login_password")).setText(password);
        view(screen, "mch_login_btn").performClick();
        return screen;
    }

    @Test
    public void initRefusedSign() throws Exception {
        setParams("wrongkey");
        // A sign key the server does not accept makes init report error code -1.
        api.init(game, r -> results.add(r.mInitErrCode));
        assertEquals(-1, result());
    }

    /** 弹不出退出框 -1；未登录上传角色被拒 */
    @Test
    public void exitDialogFailsAndUploadRefused() {
        // A finishing activity cannot show the exit dialog, so the callback reports -1.
        game.finish();
        api.exitDialog(game, r -> results.add(r.mResultCode));
        assertEquals(-1, result());
        api.uploadRole(game, "0", "1", "一区", "r1", "勇者", "10", results::add);
        // The upload result is the String "-1", unlike the Integer -1 codes above, and
        // assertEquals compares the types too.
        assertEquals("-1", result());
    }

    @Test
    public void reloginWithSavedAccount() {
        signIn("secret");
        // Consumes the login callback so the LoginHelper results below are read in order.
        result();
        UserManager.getInstance().logout();
        new LoginHelper(game).login(results::add);
        assertEquals(true, result());
        assertEquals(user.account, UserManager.getInstance().getAccount());
        // Replacing the saved password makes the next automatic login fail with false.
        PrefsUtil.putString("password", "changed", game);
        new LoginHelper(game).login(results::add);
        assertEquals(false, result());
    }
}
