package com.ixletro.ui;

import android.app.Application;
import android.content.Context;

import com.ixletro.util.ToastUtils;

/**
 * Application base that holds the process context for the static helpers. The context is set in
 * onCreate, before any activity or Dimens reads it.
 */
public class AppContext extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    public static String formatString(int resId, Object... args) {
        return context.getString(resId, args);
    }

    public static void showToast(int resId) {
        ToastUtils.showResource(context, resId);
    }

    /**
     * The context itself is kept, because the process, and a later start in it, outlives an exit.
     */
    public static void release() {
    }
}
