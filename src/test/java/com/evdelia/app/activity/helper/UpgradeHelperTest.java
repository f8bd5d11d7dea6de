/*
 * Checks MainActivity's upgrade flow against the coupon server. The start-up check shows a
 * StyledAlertDialog; declining closes it, and the check under the mine tab shows it again, where
 * accepting queues one DownloadManager request. The download-complete broadcast is handed to the
 * registered receivers by hand, so the test picks the download id and the context. The second test
 * swaps in a fixed-answer server to get the latest-version toast, then stops that server to get
 * the timeout toast. It also checks that no other upgrade dialog appeared.
 */
package com.evdelia.app.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;
import com.evdelia.app.activity.main.MainActivity;
import com.evdelia.app.activity.main.StyledAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

/** The upgrade check, its dialog and the APK download. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {

    @Before
    public void setUp() {
        TestSupport.setUp();
    }

    /** The upgrade dialog shown last, once it shows. */
    private static StyledAlertDialog waitForUpgradeDialog(Dialog previous) {
        // One-element array, because the lambda cannot assign a local variable.
        StyledAlertDialog[] found = new StyledAlertDialog[1];
        TestSupport.waitUntil(() -> {
            // Scans every shown dialog and keeps the last showing StyledAlertDialog that is not
            // previous, so a dialog from an earlier step is never returned again.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof StyledAlertDialog && dialog != previous && dialog.isShowing()) {
                    found[0] = (StyledAlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void newerVersionOffersDownloadThatInstallsWhenDone() throws Exception {
        // Public directories under the external storage root, as on a device (the host keeps two roots).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // setup runs the activity through resume, which sends the start-up upgrade check with no
        // tap needed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start-up check: the server's version "10" is newer than the app's 9.
        StyledAlertDialog dialog = waitForUpgradeDialog(null);
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message holds the description first and the file size last, formatted with two
        // decimals and MB.
        assertTrue(message, message.startsWith("Faster search and new categories."));
        assertTrue(message, message.endsWith("1.00MB"));
        // Declines the offer. The request count of 1 checked below shows that declining queued no
        // download.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle(10);
        assertFalse(dialog.isShowing());

        main.findViewById(R.id.action_mine).performClick();
        main.findViewById(R.id.check_update).performClick();
        // Passing the declined dialog makes the wait skip it and return only the dialog from the
        // mine-tab check.
        StyledAlertDialog again = waitForUpgradeDialog(dialog);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(10);
        assertFalse(again.isShowing());

        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = Shadows.shadowOf(
                (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse("http://127.0.0.1:8686/app/apk/app-release.apk"),
                Shadows.shadowOf(request).getUri());
        // The file name carries the app's version 9, under the public Download directory set at
        // the start of the test.
        assertTrue(Shadows.shadowOf(request).getDestination().getPath().endsWith("/Download/coupons_9.apk"));

        // Delivered with the registering activity as the context, as a device does (the host would
        // pass its own base context). Another download's end is passed over; this one's installs
        // the file once.
        new File(Shadows.shadowOf(request).getDestination().getPath()).createNewFile();
        // Id 7 belongs to another download, so no install activity may start.
        deliverDownloadComplete(main, 7);
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        // The same completion is delivered twice. The null check after the install intent shows
        // that the repeat starts nothing.
        deliverDownloadComplete(main, 0);
        deliverDownloadComplete(main, 0);
        Intent install = Shadows.shadowOf(main).getNextStartedActivity();
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data is a content URI under the app's provider authority, which is why the
        // read-permission flag is checked next.
        assertEquals("content://com.evdelia.app.provider/download/coupons_9.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /**
     * Calls onReceive directly on each receiver whose filter has ACTION_DOWNLOAD_COMPLETE, with
     * the activity as context and the id in EXTRA_DOWNLOAD_ID.
     */
    private static void deliverDownloadComplete(MainActivity main, long id) {
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
        for (ShadowApplication.Wrapper receiver : Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getRegisteredReceivers()) {
            if (receiver.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                receiver.broadcastReceiver.onReceive(main, done);
            }
        }
    }

    @Test
    public void checkFromMineToastsLatestVersionOrTimeout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Keeps the start-up dialog so the final loop can tell it apart from any dialog a later
        // check might open.
        StyledAlertDialog startDialog = waitForUpgradeDialog(null);
        main.findViewById(R.id.action_mine).performClick();
        // Version 9 equals the app's own, so the check reports the latest version instead of
        // offering a download.
        String sameVersion = "{\"versionCode\":\"9\",\"fileSize\":\"1024\",\"description\":\"same\","
                + "\"downloadLink\":\"/a.apk\"}";
        // withServer serves only /api/upgrade on the coupon server's port for the block and
        // restarts the coupon server afterwards.
        TestSupport.withServer(Map.of("/api/upgrade", sameVersion), server -> {
            // Other toasts of the main screen may come in between.
            main.findViewById(R.id.check_update).performClick();
            // showedToast looks through every toast shown, not just the latest, because other
            // toasts may come in between.
            TestSupport.waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.is_latest_version)));

            // With the server stopped inside the block, the next check cannot connect, which the
            // app reports with the common timeout toast.
            server.stop(0);
            main.findViewById(R.id.check_update).performClick();
            TestSupport.waitUntil(() -> ShadowToast.showedToast(main.getString(R.string.toast_common_timeout)));
            // The only StyledAlertDialog ever shown is the start-up one, so neither of these
            // checks opened an upgrade dialog.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                assertTrue(dialog == startDialog || !(dialog instanceof StyledAlertDialog));
            }
        });
    }
}
