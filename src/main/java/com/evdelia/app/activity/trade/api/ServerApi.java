package com.evdelia.app.activity.trade.api;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.ixletro.net.cache.GlobalParams;
import com.ixletro.net.cache.PostRequest;
import com.ixletro.net.core.ListRequest;
import com.ixletro.net.core.PageRequest;
import com.ixletro.ui.AppContext;
import com.ixletro.util.StringUtils;
import com.evdelia.app.TBQApplication;
import com.evdelia.app.R;
import com.evdelia.app.activity.bean.HomeGridHeader;
import com.evdelia.app.activity.bean.HomeHeader;
import com.evdelia.app.activity.bean.HomeItem;
import com.evdelia.app.activity.bean.HomeTab;
import com.evdelia.app.activity.bean.Search;
import com.evdelia.app.activity.bean.SearchRecommend;
import com.evdelia.app.activity.bean.SearchSuggest;
import com.evdelia.app.activity.bean.Subject;
import com.evdelia.app.activity.bean.Upgrade;
import com.evdelia.app.activity.bean.taobao.TBAuctionCode;
import com.evdelia.app.activity.bean.taobao.TBSearchResult;
import com.evdelia.app.activity.bean.taobao.TBSearchSuggest;
import com.evdelia.app.activity.helper.SearchPrefs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one description of its server: the base URL (string resource server_base_url), one
 * builder per call the screens make, and the gender state the screens share. Paged lists count
 * pages from 0.
 * <p>
 * Gender (1 male, 0 female): a pick (setPendingGender) stays pending until commitGender applies
 * it, and requests the server filters by gender carry the committed one as the query parameter
 * "gender". The committed gender starts from the stored preference (SearchPrefs), or -1 (none)
 * when none is stored, so the first pick counts as a change. isGenderCommitted() is true once the
 * change has been applied (pending equals committed) and false while a pick is still pending;
 * that is when MainActivity commits it and rebuilds home, and search once through the update
 * flag.
 */
public class ServerApi {

    private static final int GENDER_NONE = -1;

    private static String baseUrl;

    private static Context genderContext;
    private static int committedGender;
    private static int pendingGender;
    private static boolean updateFlag;

    private ServerApi() {
    }

    /**
     * Read once from the string resource server_base_url.
     */
    public static String getBaseUrl() {
        if (baseUrl == null) {
            baseUrl = AppContext.getContext().getString(R.string.server_base_url);
        }
        return baseUrl;
    }

    public static PageRequest<HomeTab> fetchHomeTabs() {
        return withParams(new PageRequest<HomeTab>(PageRequest.Method.GET, url("/api/home/tabs"), HomeTab.class),
                "gender", gender());
    }

    public static PageRequest<HomeHeader> fetchHomeHeaders() {
        return new PageRequest<>(PageRequest.Method.GET, url("/api/home/header"), HomeHeader.class);
    }

    public static ListRequest<HomeItem> fetchTopicItems(int sort, int page, int pageSize) {
        return paged("/api/home/topics", HomeItem.class, page, pageSize, "sort", String.valueOf(sort));
    }

    public static PageRequest<HomeGridHeader> fetchGridHeader(String cateCollectionId) {
        return withParams(new PageRequest<HomeGridHeader>(PageRequest.Method.GET, url("/api/grid/header"),
                HomeGridHeader.class), "cate_collection_id", cateCollectionId);
    }

    /**
     * HomeGridFragment passes the page both first and last; the first is the one sent.
     */
    public static ListRequest<HomeItem> fetchCateCollectionItems(int page, int pageSize, int sort,
                                                                 String cateCollectionId, int pageIndex) {
        return paged("/api/grid/items", HomeItem.class, page, pageSize,
                "cate_collection_id", cateCollectionId, "sort", String.valueOf(sort));
    }

    public static PageRequest<Search> fetchDiscover() {
        return withParams(new PageRequest<Search>(PageRequest.Method.GET, url("/api/discover"), Search.class),
                "gender", gender());
    }

    public static ListRequest<SearchSuggest> fetchDeviceRecommend(int page, int pageSize) {
        return paged("/api/recommend", SearchSuggest.class, page, pageSize);
    }

    /**
     * Coupons of one collection; sort is "7" recommend, "6" latest, "1" sales (empty: recommend).
     */
    public static ListRequest<SearchSuggest> fetchCouponsByCate(String collectionId, String sort,
                                                                int page, int pageSize) {
        return paged("/api/coupons", SearchSuggest.class, page, pageSize,
                "cate_collection_id", collectionId, "sort", sort);
    }

    /**
     * Coupons whose title (or category name) holds the word, in one category when cateId is set.
     */
    public static ListRequest<SearchSuggest> searchCoupons(String word, String cateId, String sort,
                                                           int page, int pageSize) {
        return paged("/api/coupons/search", SearchSuggest.class, page, pageSize,
                "q", word, "cate_id", cateId, "sort", sort);
    }

    /**
     * type "k9": coupons at 9.9 or less; "last": the newest first. Collection "0" means all.
     */
    public static ListRequest<SearchSuggest> fetchElementList(String type, String collectionId,
                                                              int page, int pageSize) {
        return paged("/api/elements", SearchSuggest.class, page, pageSize,
                "type", type, "cate_collection_id", collectionId);
    }

    /**
     * One topic's coupons, in a single page.
     */
    public static ListRequest<Subject> fetchSubject(String topicId) {
        return withParams(new ListRequest<Subject>(PageRequest.Method.GET, url("/api/subject"), Subject.class),
                "topic_id", topicId);
    }

    /**
     * Words related to the given one (rec_word_list).
     */
    public static PageRequest<SearchRecommend> fetchSearchRecommend(String word) {
        return withParams(new PageRequest<SearchRecommend>(PageRequest.Method.GET, url("/api/related"),
                SearchRecommend.class), "q", word);
    }

    public static ListRequest<List<String>> buildHotSearchRequest() {
        return new ListRequest<>(PageRequest.Method.GET, url("/api/hotsearch"),
                new TypeReference<List<String>>() {}.getType());
    }

    public static PageRequest<TBSearchSuggest> buildSuggestRequest(String keyword) {
        return withParams(new PageRequest<TBSearchSuggest>(PageRequest.Method.GET, url("/tb/suggest"),
                TBSearchSuggest.class), "q", keyword);
    }

    /**
     * The item search. sortType 2 sorts by popularity; otherwise sortOrder (the query parameter
     * "pageSize2") picks the order: 9 sales, 3 price up, 4 price down, -1 default. categoryId -1
     * means any category; selectedFilter holds "navId:subId" pairs joined by ";". With showDefault
     * the answer carries the navigators of the filter drawer.
     */
    public static ListRequest<TBSearchResult> buildSearchRequest(int page, int pageSize, String keyword,
                                                                 int sortType, int sortOrder, int categoryId,
                                                                 String selectedFilter, boolean showDefault) {
        return withParams(new ListRequest<TBSearchResult>(PageRequest.Method.GET, url("/tb/search"),
                TBSearchResult.class), "q", keyword, "page", String.valueOf(page),
                "pageSize", String.valueOf(pageSize), "sortType", String.valueOf(sortType),
                "pageSize2", String.valueOf(sortOrder), "categoryId", String.valueOf(categoryId),
                "filter", selectedFilter, "showDefault", String.valueOf(showDefault));
    }

    /**
     * The coupon link and token of an item.
     */
    public static PageRequest<TBAuctionCode> buildCouponLinkRequest(long itemId) {
        return withParams(new PageRequest<TBAuctionCode>(PageRequest.Method.GET, url("/tb/coupon"),
                TBAuctionCode.class), "item_id", String.valueOf(itemId));
    }

    public static PageRequest<Upgrade> buildUpgradeRequest() {
        return new PageRequest<>(PageRequest.Method.GET, url("/api/upgrade"), Upgrade.class);
    }

    /**
     * A POST answered with {"status":1}, or 0 for a blank comment.
     */
    @SuppressWarnings("unchecked")
    public static PostRequest<JSONObject> buildFeedbackRequest(String comment, String phone, String wechat,
                                                               String qq) {
        return GlobalParams.newPostRequest(url("/api/feedback"), JSONObject.class,
                params("comment", comment, "phone", phone, "wechat", wechat, "qq", qq));
    }

    public static void setPendingGender(int gender) {
        loadGender();
        pendingGender = gender;
    }

    public static boolean isPendingMale() {
        loadGender();
        return pendingGender == 1;
    }

    /**
     * True once the picked gender has been applied; false while a pick is still pending.
     */
    public static boolean isGenderCommitted() {
        loadGender();
        return pendingGender == committedGender;
    }

    /**
     * Applies the pending gender to the requests and stores it as the preference.
     */
    public static void commitGender() {
        loadGender();
        committedGender = pendingGender;
        if (committedGender != GENDER_NONE) {
            TBQApplication.getSearchPrefs().setSex(committedGender);
        }
    }

    public static void setUpdateFlag(boolean update) {
        loadGender();
        updateFlag = update;
    }

    public static boolean isUpdateFlag() {
        loadGender();
        return updateFlag;
    }

    /**
     * Loads the state once per application: a new application (context) starts from its stored
     * preference again.
     */
    private static void loadGender() {
        if (genderContext != AppContext.getContext()) {
            genderContext = AppContext.getContext();
            SearchPrefs prefs = TBQApplication.getSearchPrefs();
            committedGender = prefs.hasSex() ? prefs.getSex() : GENDER_NONE;
            pendingGender = committedGender;
            updateFlag = false;
        }
    }

    private static String gender() {
        loadGender();
        return String.valueOf(committedGender);
    }

    private static String url(String path) {
        return getBaseUrl() + path;
    }

    /**
     * A page of a list the server filters by gender.
     */
    private static <T> ListRequest<T> paged(String path, Class<T> type, int page, int pageSize,
                                            String... keysAndValues) {
        ListRequest<T> request = new ListRequest<>(PageRequest.Method.GET, url(path), type);
        Map<String, String> params = params(keysAndValues);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("gender", gender());
        request.setParams(params);
        return request;
    }

    private static <R extends PageRequest<?>> R withParams(R request, String... keysAndValues) {
        request.setParams(params(keysAndValues));
        return request;
    }

    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], StringUtils.nullToEmpty(keysAndValues[i + 1]));
        }
        return params;
    }
}
