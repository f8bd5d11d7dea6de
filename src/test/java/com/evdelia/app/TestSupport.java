package com.evdelia.app;

import android.os.Looper;

import com.evdelia.app.activity.helper.SearchPrefs;

import org.robolectric.Shadows;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.server.CouponServer;

/**
 * Shared by the tests: the coupon server replacement on the port of server_base_url, and a main
 * looper that runs while the network threads answer.
 */
public final class TestSupport {

    public static final int PORT = 8686;

    private TestSupport() {
    }

    /**
     * Starts the server (once per run) and forgets the preferences singleton of an earlier test's
     * application.
     */
    public static void setUp() {
        try {
            CouponServer.start(PORT);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SearchPrefs.release();
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(20);
        }
    }

    /** Runs the main looper for the given time of its clock, giving other threads a moment. */
    public static void idle(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
