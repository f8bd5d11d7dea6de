/*
 * Holds WebView settings as static fields shared across the process and read through static
 * getters; only the debug flag has a setter here. WebViewModule reads the user-agent suffix and
 * the app cache values each time it builds a WebView.
 */
package com.ixletro.webview;

import com.ixletro.ui.AppContext;

public class WebViewConfig {

    private static String userAgentSuffix;
    private static String baseUrl;
    /**
     * Defaults to false until setDebugEnabled(true) is called.
     */
    private static boolean debugEnabled;
    private static boolean appCacheEnabled = true;
    /**
     * Evaluated once, when the class first loads, so AppContext must already hold its context
     * at that point. Without external storage the internal cache directory is used.
     */
    private static String appCachePath = (AppContext.getContext().getExternalCacheDir() != null
            ? AppContext.getContext().getExternalCacheDir() : AppContext.getContext().getCacheDir()).getPath();
    /**
     * 8 * 1024 * 1024 = 8,388,608 bytes, which WebViewModule passes to setAppCacheMaxSize.
     */
    private static long appCacheMaxSize = 8 * 1024 * 1024;
    /**
     * 15 * 1000 = 15000.
     */
    private static long timeout = 15 * 1000;

    public static String getUserAgentSuffix() {
        return userAgentSuffix;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        WebViewConfig.debugEnabled = debugEnabled;
    }

    public static boolean isAppCacheEnabled() {
        return appCacheEnabled;
    }

    public static String getAppCachePath() {
        return appCachePath;
    }

    public static long getAppCacheMaxSize() {
        return appCacheMaxSize;
    }

    public static long getTimeout() {
        return timeout;
    }

}
