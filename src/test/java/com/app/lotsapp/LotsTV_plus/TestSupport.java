package com.app.lotsapp.LotsTV_plus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Waits for the app's network threads and main-thread callbacks, and readies the stub server. */
public final class TestSupport {

    public static void server() {
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached in 20 s");
    }
}
