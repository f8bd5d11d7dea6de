/*
 * Stand-in for the vendor trade SDK's component layer, which no registry serves: debug logging,
 * written to android.util.Log.
 */
package com.alibaba.sdk.trade.container.utils;

import android.util.Log;

public final class AlibcComponentLog {

    private AlibcComponentLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
