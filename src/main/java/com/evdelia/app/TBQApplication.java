/*
 * Sets up the app's shared SDKs when the application is created and tears them down on request.
 * initSdks does network, image, analytics, logging and trade setup behind the static
 * sdkInitialized flag. Later calls do nothing until releaseSdks clears that flag and shuts the
 * same services down, along with the app context, search prefs and share helper.
 */
package com.evdelia.app;

import android.app.Application;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.ixletro.net.JoyNet;
import com.ixletro.ui.AppContext;
import com.ixletro.util.Logger;
import com.ixletro.ui.extension.view.fresco.FrescoImage;
import com.evdelia.app.activity.helper.SearchPrefs;
import com.evdelia.app.activity.helper.WeChatShare;

public class TBQApplication extends AppContext {

    /**
     * Process-wide guard for initSdks; releaseSdks clears it before anything else.
     */
    private static boolean sdkInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        initSdks();
    }

    public static void initSdks() {
        if (!sdkInitialized) {
            JoyNet.initialize(getContext(), false);
            FrescoImage.initialize(getContext());
            com.umeng.analytics.MobclickAgent.setDebugMode(false);
            Logger.DEBUG = false;
            initTradeSdk();
            // Set only after every setup call returns, so if one throws, the flag stays false and
            // the next initSdks reruns all steps.
            sdkInitialized = true;
        }
    }

    /**
     * Runs inside the sdkInitialized guard, so a start after releaseSdks() sets it up again.
     */
    private static void initTradeSdk() {
        AlibcTradeSDK.asyncInit((Application) getContext(), new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    public static SearchPrefs getSearchPrefs() {
        return SearchPrefs.getInstance(getContext());
    }

    public static void releaseSdks() {
        sdkInitialized = false;
        AppContext.release();
        SearchPrefs.release();
        WeChatShare.release();
        JoyNet.shutdown();
        FrescoImage.shutdown();
        AlibcTradeSDK.destory();
    }


}
