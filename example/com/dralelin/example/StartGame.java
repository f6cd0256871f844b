/*
 * Runs the demo end to end under Robolectric. It starts the stub server, builds the splash
 * activity, and advances the paused main looper three seconds so the splash's timed start fires.
 * It then builds GameActivity from the captured Intent and keeps running queued main-thread tasks
 * until the game's output holds a result line or 15 seconds pass. Finally it prints the texts
 * found on each screen.
 */
package com.dralelin.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralelin.sdk.S8090SplashActivity;
import com.dralelin.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * 启动程序（Robolectric）：启动替身服务器，打开闪屏 S8090SplashActivity，3 秒后进入示例游戏，
 * 打印游戏界面和初始化结果后结束。
 * mvn -q test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

    @Test
    public void start() throws Exception {
        StubServer.start();
        S8090SplashActivity splash = Robolectric.buildActivity(S8090SplashActivity.class).setup().get();
        System.out.println("闪屏: " + texts(splash.getWindow().getDecorView()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        System.out.println("3 秒后打开: " + next.getComponent().getClassName());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        long end = System.currentTimeMillis() + 15000;
        String shown = texts(game.getWindow().getDecorView());
        // Request results are delivered as tasks on the main looper, which Robolectric runs only
        // when idled; so each pass idles it, sleeps 20 ms so background work can move on, and
        // reads the screen again.
        while (!shown.contains("结果 ") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = texts(game.getWindow().getDecorView());
        }
        System.out.println("示例游戏: " + shown);
    }

    /** 界面上的文字（按钮与输出） */
    private static String texts(View view) {
        // Buttons are TextViews too, so a screen with a login button and an output "结果 1 ok"
        // yields "[登录] [结果 1 ok…] "; views that are neither text nor groups add nothing.
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                s.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return s.toString();
    }
}
