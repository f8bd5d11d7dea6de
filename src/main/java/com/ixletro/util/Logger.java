package com.ixletro.util;

import android.util.Log;

/**
 * Debug lines are written only while DEBUG is set; errors always.
 */
public class Logger {

    public static boolean DEBUG = true;

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
