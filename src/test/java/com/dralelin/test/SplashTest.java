/*
 * Checks the splash screen's hand-off to the example game. The game must not start before 3000 ms
 * of main-looper time and must start exactly at 3000 ms. Pressing back and destroying the splash
 * before then must start nothing. A subclass whose package cannot supply the splash layout must
 * open the game at once.
 */
package com.dralelin.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralelin.sdk.S8090SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /** 在别的包里找不到闪屏布局 */
    public static class NoLayoutSplash extends S8090SplashActivity {
        @Override
        public String getPackageName() {
            // Returning the framework's package makes a layout lookup by package name find
            // nothing.
            return "android";
        }
    }

    @Test
    public void opensAimiMainAfterDelay() {
        S8090SplashActivity splash = Robolectric.buildActivity(S8090SplashActivity.class).setup().get();
        // Advancing 2900 ms and then another 100 ms brackets a 3000 ms delay from both sides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("com.dralelin.example.GameActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backBeforeDelayOpensNothing() {
        ActivityController<S8090SplashActivity> splash = Robolectric.buildActivity(S8090SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Running past the full delay after destroy shows that the pending start does not fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void withoutLayoutOpensAimiMainAtOnce() {
        NoLayoutSplash splash = Robolectric.buildActivity(NoLayoutSplash.class).setup().get();
        assertEquals("com.dralelin.example.GameActivity",
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
