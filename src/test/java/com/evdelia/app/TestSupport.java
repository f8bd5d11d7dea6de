package com.evdelia.app;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evdelia.app.activity.bean.CouponListEntity;
import com.evdelia.app.activity.helper.SearchPrefs;
import com.ixletro.ui.view.JFooterView;
import com.ixletro.ui.view.recyclerview.HeaderFooterAdapter;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Shadows;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stub.server.CouponServer;

/**
 * Shared by the tests: the coupon server replacement on the port of server_base_url (or none, or
 * a fixed-answer server in its place), a main looper that runs while the network threads answer,
 * and the lookups into views and lists that several tests make.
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

    /** Runs the steps with the coupon server down, then starts it again. */
    public static void serverDown(Runnable steps) {
        CouponServer.stop();
        try {
            steps.run();
        } finally {
            setUp();
        }
    }

    /**
     * Runs the steps with a server in the coupon server's place that answers each path of the map
     * with its JSON body and every other path with 503; the steps may stop it. The coupon server
     * runs again afterwards.
     */
    public static void withServer(Map<String, String> answers, Consumer<HttpServer> steps) {
        serverDown(() -> {
            HttpServer server;
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", exchange -> {
                String answer = answers.get(exchange.getRequestURI().getPath());
                if (answer == null) {
                    exchange.sendResponseHeaders(503, -1);
                } else {
                    byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                    exchange.getResponseHeaders().set("Content-Type", "application/json");
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                }
                exchange.close();
            });
            server.start();
            try {
                steps.accept(server);
            } finally {
                server.stop(0);
            }
        });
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

    /** The first view of the type in the tree, the root included, depth first; null for none. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The items of the list's adapter, headers and footer left out. */
    public static int count(RecyclerView list) {
        return ((HeaderFooterAdapter) list.getAdapter()).getWrappedAdapter().getItemCount();
    }

    /** The coupon at this index of the list's adapter, headers left out. */
    public static CouponListEntity coupon(RecyclerView list, int index) {
        return (CouponListEntity) ((HeaderFooterAdapter) list.getAdapter()).getWrappedAdapter().getItem(index);
    }

    /** The load-more footer while it is the last view shown, else null. */
    public static JFooterView footer(RecyclerView list) {
        View last = list.getChildAt(list.getChildCount() - 1);
        return last instanceof JFooterView ? (JFooterView) last : null;
    }
}
