/*
 * Shared helpers for the Robolectric tests. startServer turns a checked failure into an
 * AssertionError so setUp methods need no throws clause. await keeps the main looper running while
 * background requests finish.
 */
package com.dralelin.test;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralelin.stub.StubServer;

import java.util.function.BooleanSupplier;

/** Runs the main looper until a condition holds (requests answer on background threads). */
public class TestUtil {

    public static void startServer() {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void await(BooleanSupplier condition) {
        // The 15-second deadline turns a condition that never holds into a "timed out" failure
        // instead of a hang.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Running the main looper delivers handler messages and callbacks posted by background
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives request threads time to run between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle and check also catch a condition met just as the deadline passed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
