/*
 * Stand-in for the app's coupon server: a small JDK HTTP server on 127.0.0.1 that answers every
 * call ServerApi makes, computed from the data file coupon-data.json (on the class path), and
 * serves the pages, placeholder images and APK those answers link to.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Endpoints (GET unless noted; pages count from 0; gender 0 female, 1 male, other: everything):
 * <pre>
 * /api/home/tabs?gender                                     HomeTab
 * /api/home/header                                          HomeHeader
 * /api/home/topics?sort&amp;page&amp;pageSize&amp;gender                  HomeItem (topics, then coupons)
 * /api/grid/header?cate_collection_id                       HomeGridHeader
 * /api/grid/items?cate_collection_id&amp;sort&amp;page&amp;pageSize&amp;gender  HomeItem (topics on page 0 + coupons)
 * /api/discover?gender                                      Search
 * /api/recommend?page&amp;pageSize&amp;gender                          SearchSuggest (by sales)
 * /api/coupons?cate_collection_id&amp;sort&amp;page&amp;pageSize&amp;gender      SearchSuggest
 * /api/coupons/search?q&amp;cate_id&amp;sort&amp;page&amp;pageSize&amp;gender      SearchSuggest
 * /api/elements?type&amp;cate_collection_id&amp;page&amp;pageSize&amp;gender     SearchSuggest (type k9 or last)
 * /api/subject?topic_id                                     Subject
 * /api/related?q                                            SearchRecommend
 * /api/hotsearch                                            ["word", ...]
 * /api/upgrade                                              Upgrade
 * POST /api/feedback (comment, phone, wechat, qq)           {"status":1}, 0 for a blank comment
 * /tb/suggest?q                                             TBSearchSuggest
 * /tb/search?q&amp;page&amp;pageSize&amp;sortType&amp;pageSize2&amp;categoryId&amp;filter&amp;showDefault
 *                                                           TBSearchResult
 * /tb/coupon?item_id                                        TBAuctionCode (404 for an unknown item)
 * /coupon/{id}.htm  coupon page;  /item/{id}.htm  item page (extraData script);  /s/{code}  redirect
 * /img/{name}.png, /app/image/{name}  placeholder PNG;  /app/apk/app-release.apk  placeholder APK
 * </pre>
 * Sort codes: "7" recommend, "6" latest, "1" sales. Paths in the answers are made absolute from
 * the request's Host, except "extend" routes the app reads itself (/topic/, /search/,
 * /collection/).
 */
public class CouponServer {

    private static final Pattern PAGE = Pattern.compile("/(coupon|item)/(\\d+)\\.htm");
    private static final Map<String, byte[]> IMAGES = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> FEEDBACK = Collections.synchronizedList(new ArrayList<>());

    private static HttpServer server;
    private static CouponData data;

    public static synchronized void start(int port) throws IOException {
        if (server == null) {
            data = CouponData.load();
            FEEDBACK.clear();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", CouponServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The feedback posted since the last start (comment, phone, wechat, qq), oldest first.
     */
    public static List<Map<String, String>> getFeedback() {
        return new ArrayList<>(FEEDBACK);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            route(exchange);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = form(exchange.getRequestURI().getRawQuery());
        String collection = q.getOrDefault("cate_collection_id", "");
        String sort = q.getOrDefault("sort", "");
        int gender = CouponData.number(q.get("gender"), -1);
        int page = CouponData.number(q.get("page"), 0);
        int size = CouponData.number(q.get("pageSize"), 20);
        switch (path) {
            case "/api/home/tabs":
                json(exchange, data.tabs(gender));
                return;
            case "/api/home/header":
                json(exchange, data.homeHeader());
                return;
            case "/api/home/topics":
                json(exchange, data.homeTopics(sort, gender, page, size));
                return;
            case "/api/grid/header":
                json(exchange, data.gridHeader(collection));
                return;
            case "/api/grid/items":
                json(exchange, data.gridItems(collection, sort, gender, page, size));
                return;
            case "/api/discover":
                json(exchange, data.discover(gender));
                return;
            case "/api/recommend":
                json(exchange, data.recommend(gender, page, size));
                return;
            case "/api/coupons":
                json(exchange, data.couponsByCollection(collection, sort, gender, page, size));
                return;
            case "/api/coupons/search":
                json(exchange, data.searchCoupons(q.getOrDefault("q", ""), q.getOrDefault("cate_id", ""), sort,
                        gender, page, size));
                return;
            case "/api/elements":
                json(exchange, data.elements(q.getOrDefault("type", ""), collection, gender, page, size));
                return;
            case "/api/subject":
                json(exchange, data.subject(q.getOrDefault("topic_id", "")));
                return;
            case "/api/related":
                json(exchange, data.related(q.getOrDefault("q", "")));
                return;
            case "/api/hotsearch":
                json(exchange, data.hotSearch());
                return;
            case "/api/upgrade":
                json(exchange, data.upgrade());
                return;
            case "/api/feedback":
                feedback(exchange);
                return;
            case "/tb/suggest":
                json(exchange, data.suggest(q.getOrDefault("q", "")));
                return;
            case "/tb/search":
                json(exchange, data.tbSearch(q));
                return;
            case "/tb/coupon":
                JSONObject link = data.couponLink(CouponData.number(q.get("item_id"), 0));
                if (link != null) {
                    json(exchange, link);
                } else {
                    notFound(exchange);
                }
                return;
            case "/app/apk/app-release.apk":
                byte[] apk = new byte[CouponData.number(data.upgrade().getString("fileSize"), 1024)];
                byte[] text = "placeholder apk of the coupon server replacement\n".getBytes(StandardCharsets.UTF_8);
                System.arraycopy(text, 0, apk, 0, Math.min(text.length, apk.length));
                send(exchange, 200, "application/vnd.android.package-archive", apk);
                return;
            default:
                break;
        }
        Matcher pageMatcher = PAGE.matcher(path);
        JSONObject coupon = pageMatcher.matches() ? data.coupon(Long.parseLong(pageMatcher.group(2))) : null;
        if (path.startsWith("/img/") && path.endsWith(".png") || path.startsWith("/app/image/")) {
            send(exchange, 200, "image/png", image(path));
        } else if (path.startsWith("/s/")) {
            long itemId = Long.parseLong(path.substring(3), 36);
            exchange.getResponseHeaders().set("Location", base(exchange) + "/coupon/" + itemId + ".htm");
            send(exchange, 302, "text/plain", new byte[0]);
        } else if (coupon != null) {
            page(exchange, pageMatcher.group(1), coupon);
        } else {
            notFound(exchange);
        }
    }

    private static void feedback(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        boolean blank = form.getOrDefault("comment", "").trim().isEmpty();
        if (!blank) {
            FEEDBACK.add(form);
        }
        json(exchange, new JSONObject().fluentPut("status", blank ? 0 : 1));
    }

    /**
     * The coupon page, or the item page a copied link points at: its text holds the item's
     * https://a.m.taobao.com/i{id}.htm link and its script the extraData object.
     */
    private static void page(HttpExchange exchange, String kind, JSONObject coupon) throws IOException {
        long id = coupon.getLongValue("item_id");
        String title = coupon.getString("title");
        String pic = base(exchange) + CouponData.picture(coupon);
        String price = CouponData.money(coupon.getBigDecimal("price"));
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head>\n<body>\n<h1>").append(escape(title)).append("</h1>\n")
                .append("<img src=\"").append(pic).append("\" width=\"120\" height=\"120\">\n");
        if ("coupon".equals(kind)) {
            html.append("<p>Price ").append(price).append(", coupon ").append(coupon.getString("coupon"))
                    .append(" off: ").append(CouponData.money(CouponData.finalPrice(coupon))).append("</p>\n");
        } else {
            JSONObject extra = new JSONObject(true).fluentPut("pic", pic).fluentPut("title", title)
                    .fluentPut("priceL", price).fluentPut("priceH", price);
            html.append("<p>Price ").append(price).append("</p>\n<p>https://a.m.taobao.com/i").append(id)
                    .append(".htm</p>\n<script>\nvar extraData = ").append(extra.toJSONString())
                    .append(";\n</script>\n");
        }
        html.append("</body></html>\n");
        send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A 64x64 PNG of one solid colour picked from the path, so each picture looks different.
     */
    private static byte[] image(String path) {
        return IMAGES.computeIfAbsent(path, p -> {
            float hue = (p.hashCode() & 0xffff) / 65536f;
            int[] pixels = new int[64 * 64];
            Arrays.fill(pixels, java.awt.Color.HSBtoRGB(hue, 0.5f, 0.85f));
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 64, 64, pixels, 0, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    private static void json(HttpExchange exchange, Object body) throws IOException {
        String text = JSON.toJSONString(absolute(body, "", base(exchange)));
        send(exchange, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A copy of the answer in which every path ("/...") is a URL on this server; an "extend" keeps
     * its in-app route unless it names a page of this server (/coupon/).
     */
    private static Object absolute(Object node, String key, String base) {
        if (node instanceof Map) {
            JSONObject copy = new JSONObject(true);
            ((Map<?, ?>) node).forEach((k, v) -> copy.put(String.valueOf(k), absolute(v, String.valueOf(k), base)));
            return copy;
        } else if (node instanceof List) {
            JSONArray copy = new JSONArray();
            ((List<?>) node).forEach(v -> copy.add(absolute(v, key, base)));
            return copy;
        } else if (node instanceof String && ((String) node).startsWith("/")
                && (!"extend".equals(key) || ((String) node).startsWith("/coupon/"))) {
            return base + node;
        }
        return node;
    }

    private static String base(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort());
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        byte[] body = "{\"error\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
        send(exchange, 404, "application/json; charset=utf-8", body);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
