package com.evdelia.app.activity.trade.api;

import static org.junit.Assert.*;

import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.bean.CouponListEntity;
import com.evdelia.app.activity.bean.SearchSuggest;
import com.evdelia.app.activity.bean.TabElementEntity;
import com.evdelia.app.activity.helper.SearchPrefs;
import com.ixletro.net.JoyNet;
import com.ixletro.net.core.PageRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.*;
import java.util.function.ToDoubleFunction;

import stub.server.CouponServer;

/** The server rules through ServerApi's own requests and JoyNet, and ServerApi's gender state. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @SuppressWarnings("unchecked")
    private static <T> T fetch(PageRequest<T> request) {
        Object[] outcome = new Object[2];
        JoyNet.getRequestQueue().launch(request).subscribe(v -> outcome[0] = v, e -> outcome[1] = e);
        TestSupport.waitUntil(() -> outcome[0] != null || outcome[1] != null);
        assertNull(outcome[1]);
        return (T) outcome[0];
    }

    private static List<CouponListEntity> coupons(PageRequest<SearchSuggest> request) {
        return fetch(request).getCoupon_list();
    }

    private static <E> void assertDescending(List<E> list, ToDoubleFunction<E> key) {
        for (int i = 1; i < list.size(); i++) {
            assertTrue(list + " at " + i, key.applyAsDouble(list.get(i - 1)) >= key.applyAsDouble(list.get(i)));
        }
    }

    @Test
    public void pagingSortOrdersKeywordsAndSuggestions() {
        // 48 coupons by sales, 20 a page: the third page holds the last 8
        List<CouponListEntity> lastPage = coupons(ServerApi.buildDeviceRecommendRequest(2, 20));
        assertEquals(8, lastPage.size());
        assertDescending(lastPage, CouponListEntity::getMonth_sales);
        List<CouponListEntity> latest = coupons(ServerApi.buildCouponsByCateRequest("1", "6", 0, 5));
        assertEquals(5, latest.size());
        assertDescending(latest, CouponListEntity::getItem_id);
        assertEquals(600011, latest.get(0).getItem_id());

        List<CouponListEntity> tops = coupons(ServerApi.buildSearchCouponsRequest("top", "102", "1", 0, 20));
        assertEquals(4, tops.size());
        for (CouponListEntity top : tops) {
            assertTrue(top.getTitle().contains("Top"));
        }
        assertDescending(tops, CouponListEntity::getMonth_sales);

        List<String> suggestions = fetch(ServerApi.buildSuggestRequest("Sn")).getData();
        assertTrue(suggestions.contains("sneakers"));
        for (String suggestion : suggestions) {
            String text = suggestion.toLowerCase();
            assertTrue(suggestion, text.startsWith("sn") || text.contains(" sn"));
        }
    }

    @Test
    public void feedbackAnswersStatusOneAndZeroForBlank() throws Exception {
        assertEquals(1, fetch(ServerApi.buildFeedbackRequest("Works well", "138", "", "12345")).getInt("status"));
        List<Map<String, String>> stored = CouponServer.getFeedback();
        assertEquals("12345", stored.get(stored.size() - 1).get("qq"));
        assertEquals(0, fetch(ServerApi.buildFeedbackRequest("   ", "", "", "")).getInt("status"));
        assertEquals(stored.size(), CouponServer.getFeedback().size());
    }

    @Test
    public void genderPickIsPendingUntilCommittedThenFiltersRequests() {
        SearchPrefs prefs = SearchPrefs.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(prefs.hasSex());
        assertTrue(ServerApi.isGenderChanged());
        ServerApi.setPendingGender(1);
        assertTrue(ServerApi.isPendingMale());
        assertFalse(ServerApi.isGenderChanged());
        assertFalse(prefs.hasSex());
        assertTrue(ServerApi.buildHomeTabsRequest().getUrl().contains("gender=-1"));

        ServerApi.commitGender();
        assertTrue(ServerApi.isGenderChanged());
        assertEquals(1, prefs.getSex());
        List<String> names = new ArrayList<>();
        for (TabElementEntity tab : fetch(ServerApi.buildHomeTabsRequest()).getTab_element()) {
            names.add(tab.getName());
        }
        assertEquals(List.of("Men", "Home", "Digital", "Food"), names);

        ServerApi.setUpdateFlag(true);
        ServerApi.setPendingGender(0);
        assertFalse(ServerApi.isPendingMale());
        assertFalse(ServerApi.isGenderChanged());
        assertTrue(ServerApi.isUpdateFlag());
    }
}
