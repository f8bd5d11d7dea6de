/*
 * Checks the two ways out of SplashActivity. With both permissions granted, it starts MainActivity
 * after one second of main-looper time and finishes. When the request result has one denial, it
 * toasts, finishes, and starts no activity with a component. Timing is measured on the looper
 * clock through TestSupport.idle.
 */
package com.evdelia.app.activity.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The splash asks for the permissions, then opens MainActivity after 1 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    @Test
    public void grantedPermissionsOpenMainAfterOneSecond() {
        // Granted before the activity is built, so the permission check passes at creation and the
        // delayed start is scheduled.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(splash);

        // 900 ms is short of the one-second delay; the extra 200 ms below brings the total to 1100
        // ms, past it.
        TestSupport.idle(900);
        assertNull(shadow.getNextStartedActivity());
        TestSupport.idle(200);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void deniedPermissionToastsAndFinishes() {
        // Without granted permissions the splash requests them during setup, and the length check
        // shows that both are asked for.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(splash).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);

        // Only the second permission is denied, and that one denial is enough for the toast and
        // the finish.
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(splash.getString(R.string.toast_please_grant_permissons), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        // 1.5 s is past the one-second delay. Any intent started by then must have no component,
        // so MainActivity was never opened.
        TestSupport.idle(1500);
        for (Intent started; (started = Shadows.shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent());
        }
    }
}
