/*
 * Stand-in for the app's coupon server (part of the server replacement, see CouponServer): the
 * data file coupon-data.json and the answers computed from it.
 */
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Pages count from 0. gender 0 (female) or 1 (male) keeps the items for that gender and for both
 * (-1); any other value keeps everything. Sort codes: "6" latest (highest item id first), "1"
 * sales, anything else ("7", "") recommend, the data file's order.
 */
final class CouponData {

    static final String PID = "mm_100001_200002_300003";
    private static final int CATEGORY_NAV_ID = 10000;
    private static final BigDecimal NINE_NINE = new BigDecimal("9.9");
    private static final Pattern ITEM_LINK = Pattern.compile("[?&]id=(\\d+)");

    private final JSONObject data;
    private final List<JSONObject> coupons;

    private CouponData(JSONObject data) {
        this.data = data;
        this.coupons = data.getJSONArray("coupons").toJavaList(JSONObject.class);
    }

    static CouponData load() throws IOException {
        try (InputStream in = CouponData.class.getResourceAsStream("/coupon-data.json")) {
            if (in == null) {
                throw new FileNotFoundException("coupon-data.json is not on the class path");
            }
            return new CouponData(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    JSONObject tabs(int gender) {
        return new JSONObject().fluentPut("tab_element", visibleTabs(gender));
    }

    JSONObject homeHeader() {
        return new JSONObject().fluentPut("banner_element", data.get("banners"))
                .fluentPut("fixed_element", data.get("fixed"));
    }

    /**
     * The topics, then every coupon wrapped as a topic without id, paged together.
     */
    JSONObject homeTopics(String sort, int gender, int page, int size) {
        List<JSONObject> entries = new ArrayList<>(topics(gender, t -> true));
        for (JSONObject coupon : sorted(select(gender, c -> true), sort)) {
            entries.add(new JSONObject().fluentPut("coupon_info", couponEntity(coupon)));
        }
        return new JSONObject().fluentPut("topic_list", page(entries, page, size));
    }

    /**
     * One icon per category of the collection (a search link), then one for the whole collection.
     */
    JSONObject gridHeader(String collectionId) {
        JSONArray icons = new JSONArray();
        for (JSONObject category : categories()) {
            if (inCollection(category, collectionId)) {
                icons.add(new JSONObject().fluentPut("title", category.getString("name"))
                        .fluentPut("pic", category.getString("pic"))
                        .fluentPut("extend", "/search/?q=" + category.getString("word")
                                + "&cate_id=" + category.getIntValue("id")));
            }
        }
        for (JSONObject tab : data.getJSONArray("tabs").toJavaList(JSONObject.class)) {
            if (tab.getString("cate_collection_id").equals(collectionId)) {
                icons.add(new JSONObject().fluentPut("title", "All " + tab.getString("name"))
                        .fluentPut("pic", tab.getString("pic")).fluentPut("extend", "/collection/" + collectionId));
            }
        }
        return new JSONObject().fluentPut("minipic_element", icons);
    }

    /**
     * The collection's topics (first page only) and a page of its coupons.
     */
    JSONObject gridItems(String collectionId, String sort, int gender, int page, int size) {
        List<JSONObject> topics = page != 0 ? List.of() : topics(gender, t -> t.getJSONArray("items").stream()
                .map(id -> coupon(((Number) id).longValue()))
                .anyMatch(c -> c != null && inCollection(c, collectionId)));
        return new JSONObject().fluentPut("topic_list", topics)
                .fluentPut("coupon_list",
                        couponPage(select(gender, c -> inCollection(c, collectionId)), sort, page, size));
    }

    JSONObject discover(int gender) {
        return new JSONObject().fluentPut("hotword_element", data.get("hotwords"))
                .fluentPut("tab_element", visibleTabs(gender));
    }

    JSONObject recommend(int gender, int page, int size) {
        return new JSONObject().fluentPut("coupon_list", couponPage(select(gender, c -> true), "1", page, size));
    }

    JSONObject couponsByCollection(String collectionId, String sort, int gender, int page, int size) {
        return new JSONObject().fluentPut("coupon_list",
                couponPage(select(gender, c -> inCollection(c, collectionId)), sort, page, size));
    }

    JSONObject searchCoupons(String q, String cateId, String sort, int gender, int page, int size) {
        List<String> words = words(q);
        return new JSONObject().fluentPut("coupon_list", couponPage(select(gender, c -> matches(c, words)
                && (cateId.isEmpty() || cateId.equals(c.getString("category")))), sort, page, size));
    }

    /**
     * type "k9": coupons at 9.9 or less after the coupon; "last": the newest first.
     */
    JSONObject elements(String type, String collectionId, int gender, int page, int size) {
        Predicate<JSONObject> filter = c -> inCollection(c, collectionId)
                && (!"k9".equals(type) || finalPrice(c).compareTo(NINE_NINE) <= 0);
        return new JSONObject().fluentPut("coupon_list",
                couponPage(select(gender, filter), "last".equals(type) ? "6" : "7", page, size));
    }

    JSONObject subject(String topicId) {
        JSONArray list = new JSONArray();
        for (JSONObject topic : data.getJSONArray("topics").toJavaList(JSONObject.class)) {
            if (topic.getString("topic_id").equals(topicId)) {
                for (Object id : topic.getJSONArray("items")) {
                    JSONObject coupon = coupon(((Number) id).longValue());
                    if (coupon != null) {
                        list.add(couponEntity(coupon));
                    }
                }
            }
        }
        return new JSONObject().fluentPut("coupon_list", list);
    }

    /**
     * The data file's related words of the word, else other words of the titles that hold it.
     */
    JSONObject related(String q) {
        String word = q.trim().toLowerCase(Locale.ROOT);
        Set<String> related = new LinkedHashSet<>();
        for (Map.Entry<String, Object> entry : data.getJSONObject("related").entrySet()) {
            if (!word.isEmpty() && (word.contains(entry.getKey()) || entry.getKey().contains(word))) {
                related.addAll(((JSONArray) entry.getValue()).toJavaList(String.class));
            }
        }
        if (related.isEmpty()) {
            List<String> words = words(q);
            for (JSONObject coupon : select(-1, c -> matches(c, words))) {
                for (String w : words(coupon.getString("title"))) {
                    if (w.length() > 3 && !words.contains(w) && related.size() < 6) {
                        related.add(w);
                    }
                }
            }
        }
        related.remove(word);
        return new JSONObject().fluentPut("rec_word_list", new ArrayList<>(related));
    }

    JSONArray hotSearch() {
        return data.getJSONArray("hot_search");
    }

    /**
     * Up to 10 known phrases (hot words, related words, category names, titles) that begin with
     * the keyword or have a word that does.
     */
    JSONObject suggest(String q) {
        String prefix = q.trim().toLowerCase(Locale.ROOT);
        Set<String> candidates = new LinkedHashSet<>(hotSearch().toJavaList(String.class));
        for (Map.Entry<String, Object> entry : data.getJSONObject("related").entrySet()) {
            candidates.add(entry.getKey());
            candidates.addAll(((JSONArray) entry.getValue()).toJavaList(String.class));
        }
        categories().forEach(c -> candidates.add(c.getString("name")));
        coupons.forEach(c -> candidates.add(c.getString("title")));
        Map<String, String> found = new LinkedHashMap<>();
        for (String candidate : candidates) {
            String text = candidate.toLowerCase(Locale.ROOT);
            if (!prefix.isEmpty() && found.size() < 10 && (text.startsWith(prefix) || text.contains(" " + prefix))) {
                found.putIfAbsent(text, candidate);
            }
        }
        return new JSONObject().fluentPut("data", new ArrayList<>(found.values()));
    }

    /**
     * The item search. A keyword holding "id=digits" (an item link) finds that item; otherwise
     * every word must be in the title or the category name. sortType 2: popular (biggest coupon
     * first); else sortOrder (the "pageSize2" parameter) 9: sales, 3: price up, 4: price down,
     * other: the data file's order.
     * filter: "navId:subId" pairs joined by ";". showDefault adds the drawer's navigators.
     */
    JSONObject tbSearch(Map<String, String> p) {
        String q = p.getOrDefault("q", "");
        Matcher link = ITEM_LINK.matcher(q);
        Long itemId = link.find() ? Long.valueOf(link.group(1)) : null;
        List<String> words = itemId != null ? List.of() : words(q);
        int categoryId = number(p.get("categoryId"), -1);
        List<int[]> filters = new ArrayList<>();
        for (String pair : p.getOrDefault("filter", "").split(";")) {
            String[] ids = pair.split(":");
            if (ids.length == 2) {
                filters.add(new int[]{number(ids[0], 0), number(ids[1], 0)});
            }
        }
        List<JSONObject> found = select(-1, c -> (itemId != null
                ? itemId == c.getLongValue("item_id") : matches(c, words))
                && (categoryId == -1 || categoryId == c.getIntValue("category"))
                && filters.stream().allMatch(f -> c.getIntValue(navigator(f[0]).getString("field")) == f[1]));
        Comparator<JSONObject> order = null;
        int sortOrder = number(p.get("pageSize2"), -1);
        if (number(p.get("sortType"), -1) == 2) {
            order = Comparator.comparing((JSONObject c) -> c.getIntValue("coupon")).reversed();
        } else if (sortOrder == 9) {
            order = Comparator.comparing((JSONObject c) -> c.getIntValue("sales")).reversed();
        } else if (sortOrder == 3 || sortOrder == 4) {
            order = Comparator.comparing(CouponData::finalPrice);
            order = sortOrder == 4 ? order.reversed() : order;
        }
        if (order != null) {
            found.sort(order);
        }

        JSONArray pageList = new JSONArray();
        for (JSONObject c : page(found, number(p.get("page"), 0), number(p.get("pageSize"), 20))) {
            pageList.add(new JSONObject().fluentPut("auctionId", c.getLongValue("item_id"))
                    .fluentPut("title", highlight(c.getString("title"), words))
                    .fluentPut("pictUrl", picture(c)).fluentPut("zkPrice", money(c.getBigDecimal("price")))
                    .fluentPut("couponPrice", money(finalPrice(c))).fluentPut("couponAmount", c.getString("coupon"))
                    .fluentPut("biz30day", c.getIntValue("sales"))
                    .fluentPut("shopTitle", category(c.getIntValue("category")).getString("name") + " Shop"));
        }
        JSONObject result = new JSONObject().fluentPut("pageList", pageList);
        if (Boolean.parseBoolean(p.getOrDefault("showDefault", "true"))) {
            JSONArray selected = new JSONArray();
            JSONArray navigators = new JSONArray();
            if (categoryId != -1) {
                String name = category(categoryId).getString("name");
                selected.add(nav(CATEGORY_NAV_ID, name, "category", new JSONArray()));
            } else {
                JSONArray subIds = new JSONArray();
                for (JSONObject category : categories()) {
                    if (found.stream().anyMatch(c -> c.getIntValue("category") == category.getIntValue("id"))) {
                        subIds.add(sub(category.getIntValue("id"), category.getString("name"), "category"));
                    }
                }
                if (!subIds.isEmpty()) {
                    navigators.add(nav(CATEGORY_NAV_ID, "Category", "category", subIds));
                }
            }
            for (JSONObject navigator : data.getJSONArray("navigators").toJavaList(JSONObject.class)) {
                int navId = navigator.getIntValue("id");
                JSONArray subIds = new JSONArray();
                for (JSONObject subId : navigator.getJSONArray("subIds").toJavaList(JSONObject.class)) {
                    int id = subId.getIntValue("id");
                    if (filters.stream().anyMatch(f -> f[0] == navId && f[1] == id)) {
                        selected.add(nav(navId, navigator.getString("name"), "property",
                                new JSONArray().fluentAdd(sub(id, subId.getString("name"), "property"))));
                    } else if (found.stream().anyMatch(c -> c.getIntValue(navigator.getString("field")) == id)) {
                        subIds.add(sub(id, subId.getString("name"), "property"));
                    }
                }
                if (!subIds.isEmpty() && filters.stream().noneMatch(f -> f[0] == navId)) {
                    navigators.add(nav(navId, navigator.getString("name"), "property", subIds));
                }
            }
            result.fluentPut("condition", new JSONObject().fluentPut("selectedNavigator", selected))
                    .fluentPut("navigator", navigators);
        }
        return new JSONObject().fluentPut("data", result);
    }

    /**
     * The coupon link and token of a known item, built from its id; null for an unknown one.
     */
    JSONObject couponLink(long itemId) {
        if (coupon(itemId) == null) {
            return null;
        }
        String code = Long.toString(itemId, 36);
        return new JSONObject().fluentPut("data", new JSONObject()
                .fluentPut("couponLink", "/coupon/" + itemId + ".htm?pid=" + PID)
                .fluentPut("clickUrl", "/item/" + itemId + ".htm")
                .fluentPut("couponShortLinkUrl", "/s/" + code)
                .fluentPut("couponLinkTaoToken", "\uffe5" + code.toUpperCase(Locale.ROOT) + "\uffe5"));
    }

    JSONObject upgrade() {
        return data.getJSONObject("upgrade");
    }

    /**
     * The data file's coupon with this item id, or null.
     */
    JSONObject coupon(long itemId) {
        return coupons.stream().filter(c -> c.getLongValue("item_id") == itemId).findFirst().orElse(null);
    }

    /**
     * A coupon as the app's CouponListEntity.
     */
    static JSONObject couponEntity(JSONObject c) {
        long id = c.getLongValue("item_id");
        return new JSONObject().fluentPut("coupon_id", (int) (id % 100000)).fluentPut("item_id", id)
                .fluentPut("title", c.getString("title")).fluentPut("raw_price", money(c.getBigDecimal("price")))
                .fluentPut("coupon_price", money(finalPrice(c))).fluentPut("gap_price", c.getString("coupon"))
                .fluentPut("month_sales", c.getIntValue("sales"))
                .fluentPut("platform_id", c.getIntValue("platform_id"))
                .fluentPut("post_free", c.getIntValue("post_free")).fluentPut("thumbnail_pic", picture(c))
                .fluentPut("url", "/coupon/" + id + ".htm?pid=" + PID).fluentPut("detail_url", "/item/" + id + ".htm")
                .fluentPut("dateline", 1700000000 + (int) (id % 100000) * 3600).fluentPut("status", 1);
    }

    static String picture(JSONObject c) {
        return "/img/item_" + c.getLongValue("item_id") + ".png";
    }

    static BigDecimal finalPrice(JSONObject c) {
        return c.getBigDecimal("price").subtract(c.getBigDecimal("coupon"));
    }

    static String money(BigDecimal value) {
        return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private List<JSONObject> select(int gender, Predicate<JSONObject> filter) {
        return coupons.stream().filter(c -> visible(c, gender) && filter.test(c)).collect(Collectors.toList());
    }

    private List<JSONObject> topics(int gender, Predicate<JSONObject> filter) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject topic : data.getJSONArray("topics").toJavaList(JSONObject.class)) {
            JSONObject cover = coupon(topic.getJSONArray("items").getLongValue(0));
            if (visible(topic, gender) && filter.test(topic) && cover != null) {
                int sales = topic.getJSONArray("items").stream().map(id -> coupon(((Number) id).longValue()))
                        .filter(c -> c != null).mapToInt(c -> c.getIntValue("sales")).sum();
                list.add(new JSONObject().fluentPut("topic_id", topic.getString("topic_id"))
                        .fluentPut("title", topic.getString("title"))
                        .fluentPut("subtitle", topic.getString("subtitle"))
                        .fluentPut("description", topic.getString("description"))
                        .fluentPut("month_sales", String.valueOf(sales))
                        .fluentPut("coupon_info", couponEntity(cover)));
            }
        }
        return list;
    }

    private List<JSONObject> visibleTabs(int gender) {
        List<JSONObject> tabs = new ArrayList<>();
        for (JSONObject tab : data.getJSONArray("tabs").toJavaList(JSONObject.class)) {
            if (visible(tab, gender)) {
                tabs.add(new JSONObject().fluentPut("cate_collection_id", tab.getString("cate_collection_id"))
                        .fluentPut("name", tab.getString("name")).fluentPut("pic", tab.getString("pic")));
            }
        }
        return tabs;
    }

    private List<JSONObject> couponPage(List<JSONObject> list, String sort, int page, int size) {
        return page(sorted(list, sort), page, size).stream().map(CouponData::couponEntity)
                .collect(Collectors.toList());
    }

    private static List<JSONObject> sorted(List<JSONObject> list, String sort) {
        if ("6".equals(sort)) {
            list.sort(Comparator.comparing((JSONObject c) -> c.getLongValue("item_id")).reversed());
        } else if ("1".equals(sort)) {
            list.sort(Comparator.comparing((JSONObject c) -> c.getIntValue("sales")).reversed());
        }
        return list;
    }

    private static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.max(0, page) * Math.max(1, size);
        return from >= list.size() ? List.of() : list.subList(from, Math.min(list.size(), from + Math.max(1, size)));
    }

    private static boolean visible(JSONObject item, int gender) {
        int own = item.getIntValue("gender");
        return (gender != 0 && gender != 1) || own == -1 || own == gender;
    }

    private static boolean inCollection(JSONObject item, String collectionId) {
        return collectionId.isEmpty() || "0".equals(collectionId) || collectionId.equals(item.getString("collection"));
    }

    private boolean matches(JSONObject c, List<String> words) {
        String text = (c.getString("title") + " " + category(c.getIntValue("category")).getString("name"))
                .toLowerCase(Locale.ROOT);
        return words.stream().allMatch(text::contains);
    }

    private static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.trim().toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    private static String highlight(String title, List<String> words) {
        if (words.isEmpty()) {
            return title;
        }
        String any = words.stream().map(Pattern::quote).collect(Collectors.joining("|"));
        return Pattern.compile(any, Pattern.CASE_INSENSITIVE).matcher(title).replaceAll("<span class=H>$0</span>");
    }

    private List<JSONObject> categories() {
        return data.getJSONArray("categories").toJavaList(JSONObject.class);
    }

    private JSONObject category(int id) {
        return categories().stream().filter(c -> c.getIntValue("id") == id).findFirst().orElse(new JSONObject());
    }

    private JSONObject navigator(int id) {
        return data.getJSONArray("navigators").toJavaList(JSONObject.class).stream()
                .filter(n -> n.getIntValue("id") == id).findFirst().orElse(new JSONObject().fluentPut("field", "-"));
    }

    private static JSONObject nav(int id, String name, String type, JSONArray subIds) {
        return new JSONObject().fluentPut("id", id).fluentPut("name", name).fluentPut("type", type)
                .fluentPut("subIds", subIds);
    }

    private static JSONObject sub(int id, String name, String type) {
        return new JSONObject().fluentPut("id", id).fluentPut("name", name).fluentPut("type", type);
    }

    static int number(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
