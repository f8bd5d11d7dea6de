/*
 * Stand-in for the vendor trade SDK's component layer, which no registry serves: user tracking.
 * Nothing is sent anywhere; the event is written to android.util.Log.
 */
package com.alibaba.sdk.trade.container.utils;

import android.util.Log;

public final class AlibcComponentTrack {

    private AlibcComponentTrack() {
    }

    public static void sentUserTrack(int eventId, String page, String arg1, String arg2) {
        Log.d("AlibcComponentTrack", eventId + " " + page + " " + arg1 + " " + arg2);
    }
}
