/*
 * Checks the Mine panel of MainActivity: how its header follows the login session held by
 * AlibcLogin, and which page or message each entry gives. openMine builds the activity, taps the
 * Mine bottom tab and idles so the panel is laid out before any lookup. The session is set on the
 * AlibcLogin singleton, so tearDown clears it after each test.
 */
package com.evdelia.app.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.evdelia.app.R;
import com.evdelia.app.TestSupport;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The Mine panel of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MineViewTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @After
    public void tearDown() {
        // AlibcLogin is a singleton, so without this a session from one test would still be set in
        // the next.
        AlibcLogin.getInstance().setSession(null);
    }

    /** MainActivity with the Mine tab selected. */
    private static ActivityController<MainActivity> openMine() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.action_mine).performClick();
        TestSupport.idle(500);
        return controller;
    }

    @Test
    public void headerFollowsSessionLoginAndLogout() {
        // The session is set before the activity is built so the header reads it on first display;
        // both nick and avatar are filled, which the end of the test shows a logged-in header
        // needs.
        Session session = new Session();
        session.nick = "shopper";
        session.avatarUrl = "http://127.0.0.1:8686/app/image/avatar";
        AlibcLogin.getInstance().setSession(session);
        ActivityController<MainActivity> controller = openMine();
        MainActivity main = controller.get();
        TextView nickname = main.findViewById(R.id.jtvNickname);
        View unbind = main.findViewById(R.id.jtvUnbunding);
        assertEquals(View.VISIBLE, main.findViewById(R.id.frame_mine_container).getVisibility());
        assertEquals("shopper", nickname.getText().toString());
        assertEquals(View.VISIBLE, unbind.getVisibility());

        // Unbinding logs out: the header goes back to the login prompt, the unbind entry is hidden
        // and the toast text below is expected.
        unbind.performClick();
        TestSupport.idle(0);
        assertEquals(main.getString(R.string.login_by_taobao), nickname.getText().toString());
        assertNotEquals(View.VISIBLE, unbind.getVisibility());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        // The session stays in place with its nick cleared instead of being removed.
        assertNull(AlibcLogin.getInstance().getSession().nick);

        // The stand-in's sign-in service is absent: the login fails and the header stays logged out.
        main.findViewById(R.id.fiAvatar).performClick();
        // The expected toast is the one shown after the avatar tap's login attempt.
        TestSupport.idle(0);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());

        // A session without an avatar does not count as logged in on the next resume.
        session = new Session();
        session.nick = "half";
        AlibcLogin.getInstance().setSession(session);
        // Pause then resume makes the panel read the session again, as coming back to the activity
        // would.
        controller.pause().resume();
        assertEquals(main.getString(R.string.login_by_taobao), nickname.getText().toString());
        assertNotEquals(View.VISIBLE, unbind.getVisibility());
    }

    @Test
    public void entriesOpenTheirPages() {
        MainActivity main = openMine().get();
        ShadowActivity shadow = Shadows.shadowOf(main);
        // Each call removes one intent, so the empty loop drains whatever start-up launched and
        // later checks see only the taps below.
        while (shadow.getNextStartedActivity() != null) {
            // drops what the start opened
        }

        main.findViewById(R.id.tvFavorite).performClick();
        assertStarted(shadow, FavoriteWebActivity.class, "https://h5.m.taobao.com/fav/index.htm");
        main.findViewById(R.id.history).performClick();
        assertStarted(shadow, FavoriteWebActivity.class, "https://h5.m.taobao.com/footprint/waphome.html?");
        main.findViewById(R.id.feedback).performClick();
        assertStarted(shadow, FeedbackActivity.class, null);
        main.findViewById(R.id.about).performClick();
        assertStarted(shadow, AboutActivity.class, null);

        // WeChat is not installed, so sharing the app only says so.
        ShadowToast.reset();
        // Resetting before each share means the assertion can only match a toast from that tap.
        main.findViewById(R.id.share2Session).performClick();
        assertEquals(main.getString(R.string.toast_share_weixin), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        main.findViewById(R.id.share2Timeline).performClick();
        assertEquals(main.getString(R.string.toast_share_weixin), ShadowToast.getTextOfLatestToast());
        // Neither share starts an activity.
        assertNull(shadow.getNextStartedActivity());

        // the images the start loaded leave the cache
        TestSupport.waitUntil(() -> Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache().getCount() > 0);
        // The wait above makes sure the bitmap memory cache holds something, so clearing it has an
        // effect to check.
        main.findViewById(R.id.clear_cache).performClick();
        // The cache is read right after the tap, so the clear must happen before performClick
        // returns.
        assertEquals(0, Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache().getCount());
        assertEquals(main.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Pops one started intent and checks its class and KEY_URL; a null url expects no KEY_URL
     * extra, since getStringExtra gives null when it is absent.
     */
    private static void assertStarted(ShadowActivity shadow, Class<?> activity, String url) {
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("KEY_URL"));
    }
}
