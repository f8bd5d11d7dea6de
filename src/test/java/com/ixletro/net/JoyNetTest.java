/*
 * Tests the JoyNet request queue against a local HttpServer that is started for each test on a
 * free loopback port. The server's single handler maps paths to behaviors: a chosen status, an
 * echoed query, an echoed POST and a 700 ms delayed reply. Each test builds PageRequests against
 * base, launches them through the queue and waits for the subscribed value or error. tearDown
 * stops the server and clears any global params a test set.
 */
package com.ixletro.net;

import static org.junit.Assert.*;

import android.os.Looper;

import com.evdelia.app.TestSupport;
import com.ixletro.net.cache.GlobalParams;
import com.ixletro.net.core.*;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** JoyNet over real HTTP against a tiny server on a free 127.0.0.1 port. */
@RunWith(RobolectricTestRunner.class)
public class JoyNetTest {

    /**
     * Target bean for JSON replies; its name field is filled from the "name" key.
     */
    public static class Item {
        public String name;
    }

    private HttpServer server;
    private String base;
    /**
     * Counts arrivals at /slow. It is incremented before the delay, so an attempt that times out
     * on the client is still counted.
     */
    private final AtomicInteger slowHits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Port 0 asks the system for any free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets a sleeping /slow call run alongside other calls, which the cancel
        // test needs with two slow calls at once.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = "not json";
            // /status/401 answers 401 with the default "not json" body; any path not handled
            // below, such as /text, answers 200 with that same body.
            int status = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
            if (path.equals("/item")) {
                // The reply's name is the decoded raw query, so q = "a b&c" comes back as "q=a
                // b&c".
                body = new JSONObject(Map.of("name", URLDecoder.decode(
                        exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8))).toString();
            } else if (path.equals("/echo")) {
                // Echoes the method, the raw form body and the X-Client header, so one reply lets
                // the test check all three.
                body = new JSONObject(Map.of("method", exchange.getRequestMethod(),
                        "form", new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                        "client", exchange.getRequestHeaders().getFirst("X-Client"))).toString();
            } else if (path.equals("/slow")) {
                slowHits.incrementAndGet();
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    // An interrupted sleep returns without sending any response.
                    return;
                }
                body = "{\"name\":\"late\"}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // A stop delay of 0 ends the server at once; clearing the global params keeps this test's
        // params out of later posts.
        server.stop(0);
        GlobalParams.clearGlobalParams();
    }

    private PageRequest<Item> get(String path) {
        // A GET on base plus path, parsed into Item.
        return new PageRequest<>(PageRequest.Method.GET, base + path, Item.class);
    }

    /** A request with its own retry policy, as a subclass may give one. */
    private PageRequest<Item> retrying(RetryPolicy policy) {
        return new PageRequest<Item>(PageRequest.Method.GET, base + "/slow", Item.class) {
            @Override
            public RetryPolicy getRetryPolicy() {
                return policy;
            }
        };
    }

    /** Launches the request and runs the main looper until its result (or error) is delivered. */
    private static Object[] fetch(PageRequest<?> request) {
        Object[] outcome = new Object[2];
        // A value is stored only if it is delivered on the main looper; otherwise the string "off
        // main" is stored, so a test that casts it to Item fails.
        JoyNet.getRequestQueue().launch(request).subscribe(
                value -> outcome[0] = Looper.myLooper() == Looper.getMainLooper() ? value : "off main",
                error -> outcome[1] = error);
        TestSupport.waitUntil(() -> outcome[0] != null || outcome[1] != null);
        return outcome;
    }

    private static Throwable error(PageRequest<?> request) {
        Object[] outcome = fetch(request);
        // Any outcome other than a JoyException, including a value, fails with the value in the
        // message.
        assertTrue("expected an error, got " + outcome[0], outcome[1] instanceof JoyException);
        return (Throwable) outcome[1];
    }

    @Test
    public void getParsesBeansOnTheMainThreadAndPostCarriesGlobalParams() throws Exception {
        PageRequest<Item> get = get("/item");
        get.setParams(new HashMap<>(Map.of("q", "a b&c")));
        assertEquals("q=a b&c", ((Item) fetch(get)[0]).name);

        GlobalParams.setGlobalParams(new HashMap<>(Map.of("token", "g1", "comment", "global")));
        // The global token and comment are merged into the form. The form ends up with
        // comment=global, so a global param replaces the request's own value for the same key,
        // while qq=12 is kept.
        PageRequest<JSONObject> post = GlobalParams.newPostRequest(base + "/echo", JSONObject.class,
                new HashMap<>(Map.of("comment", "mine", "qq", "12")), Map.of("X-Client", "joy"));
        JSONObject echo = (JSONObject) fetch(post)[0];
        assertEquals("POST", echo.getString("method"));
        assertEquals("joy", echo.getString("client"));
        Map<String, String> form = new HashMap<>();
        // Splitting on & and = works here because none of these values holds either character.
        for (String pair : echo.getString("form").split("&")) {
            form.put(pair.split("=")[0], pair.split("=")[1]);
        }
        assertEquals(Map.of("token", "g1", "comment", "global", "qq", "12"), form);
    }

    @Test
    public void errorKindsTimeoutsAndRetries() throws Exception {
        assertTrue(error(get("/status/401")) instanceof AuthError);
        assertTrue(error(get("/status/500")) instanceof ServerError);
        // /text gets the default 200 "not json" body, so the error comes from parsing and is
        // neither of the network nor of the server kind.
        Throwable unparsable = error(get("/text"));
        assertFalse(unparsable instanceof NetworkError || unparsable instanceof ServerError);
        int closedPort;
        // Opening a server socket on port 0 and closing it at once yields a port that nothing
        // listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        base = "http://127.0.0.1:" + closedPort;
        Throwable refused = error(get("/x"));
        assertTrue(refused instanceof NetworkError && refused.getCause() instanceof ConnectException);
        // base is restored so the retry checks reach the live server.
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        // 700 ms answers: 500 ms times out, the retry doubles the timeout to 1000 ms and succeeds
        assertEquals("late", ((Item) fetch(retrying(new DefaultRetryPolicy(500, 1)))[0]).name);
        // Reset to 0 so the next case counts only its own attempts.
        assertEquals(2, slowHits.getAndSet(0));
        // 250 then 500 ms: both time out, and the one retry allowed is used up
        Throwable timeout = error(retrying(new DefaultRetryPolicy(250, 1)));
        assertTrue(timeout instanceof NetworkError && timeout.getCause() instanceof SocketTimeoutException);
        // Two hits: the first attempt and its single retry.
        assertEquals(2, slowHits.get());
    }

    @Test
    public void cancelAllCancelsOnlyTheRequestsOfThatTag() {
        // Both calls go to /slow, so neither has answered when cancelAll runs straight after
        // launch.
        PageRequest<Item> canceled = get("/slow");
        canceled.setTag("screen-a");
        PageRequest<Item> kept = get("/slow");
        kept.setTag("screen-b");
        Object[] first = new Object[2];
        Object[] second = new Object[2];
        JoyNet.getRequestQueue().launch(canceled).subscribe(v -> first[0] = v, e -> first[1] = e);
        JoyNet.getRequestQueue().launch(kept).subscribe(v -> second[0] = v, e -> second[1] = e);

        JoyNet.cancelAll("screen-a");
        TestSupport.waitUntil(() -> first[1] != null && second[0] != null);
        // The canceled request gets a JoyException marked as cancel-caused and no value, while the
        // other tag's request still delivers "late".
        assertTrue(((JoyException) first[1]).isCancelCaused());
        assertNull(first[0]);
        assertEquals("late", ((Item) second[0]).name);
    }
}
