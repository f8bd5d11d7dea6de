/*
 * Host stand-in: the application object Robolectric creates in place of the device's. It is the
 * app's own TBQApplication; the one thing the host adds is SoLoader's test mode, because
 * Robolectric gives no native library directory for Fresco's SoLoader to read.
 */
package host;

import com.evdelia.app.TBQApplication;
import com.facebook.soloader.SoLoader;

public class HostApplication extends TBQApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
