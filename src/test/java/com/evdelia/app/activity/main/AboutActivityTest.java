/*
 * Checks that AboutActivity shows "Version " followed by the installed versionName, read from the
 * package manager rather than fixed in the test, and that its title bar shows the about string.
 */
package com.evdelia.app.activity.main;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evdelia.app.R;
import com.evdelia.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about page shows the current version. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheInstalledVersion() throws Exception {
        TestSupport.setUp();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("Version " + version, ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        assertEquals(about.getString(R.string.about), about.getTitleTextView().getText().toString());
    }
}
