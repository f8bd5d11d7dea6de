/*
 * Launch screen that sets up the app's SDKs, makes sure phone-state and external-storage
 * permissions are granted on Android 6.0 and later, then opens MainActivity after a one-second
 * delay and finishes itself. onCreate calls TBQApplication.initSdks before super.onCreate, then
 * runs checkPermissions, or calls enter directly on older versions. A denied or cancelled request
 * shows a toast and finishes instead of entering. enter posts a delayed message to EnterHandler,
 * and onPause removes it once the activity is finishing, so the main screen is not opened after
 * the user has left.
 */
package com.evdelia.app.activity.launcher;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixletro.ui.activity.ActivityHost;
import com.evdelia.app.R;
import com.evdelia.app.TBQApplication;
import com.evdelia.app.activity.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends ActivityHost {

    private EnterHandler enterHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TBQApplication.initSdks();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        // Runtime permission requests exist only from API 23; below that, permissions are granted
        // at install time, so the splash goes straight to enter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            enter();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pending launch is dropped only when the activity is really closing; an ordinary
        // pause keeps it queued.
        if (isFinishing()) {
            enterHandler.removeMessages(NEXT_MSG);
        }
    }

    @Override
    protected void initData() {
        // enter dereferences enterHandler, and it is assigned only here, so this must have run
        // before onCreate reaches checkPermissions or enter.
        enterHandler = new EnterHandler(this);
    }

    @Override
    protected void initListeners() {

    }

    /**
     * Request code that onRequestPermissionsResult matches; callbacks with any other code are
     * ignored there.
     */
    private static final int P_REQ_CODE = 102;

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions() {
        List<String> permissions = new ArrayList<>();
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        int size = permissions.size();
        // Only denied permissions are requested; when both are already granted, enter runs at once
        // with no dialog.
        if (size > 0) {
            // requesting permissions
            requestPermissions(permissions.toArray(new String[size]), P_REQ_CODE);
        } else {
            enter();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == P_REQ_CODE) {
            // an empty result (cancelled request) counts as not granted
            boolean shouldFinish = grantResults.length == 0;
            // One denial is enough to finish. For example, grantResults {GRANTED, DENIED} sets
            // shouldFinish on the second entry, so the toast shows and the activity finishes
            // without opening MainActivity.
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_DENIED) {
                    shouldFinish = true;
                    break;
                }
            }
            if (!shouldFinish) {
                enter();
            } else {
                showToastById(R.string.toast_please_grant_permissons);
                finish();
            }
        }
    }

    private static final int NEXT_MSG = 101;

    private void enter() {
        // Waits 1000 ms before opening MainActivity; NEXT_MSG is also the id that onPause removes.
        enterHandler.sendEmptyMessageDelayed(NEXT_MSG, 1000);
    }


    /**
     * Being a static nested class, it holds no implicit reference to the outer activity, only the
     * one passed to its constructor.
     */
    private static class EnterHandler extends Handler {
        private Activity activity;

        EnterHandler(Activity splashActivity) {
            this.activity = splashActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message still delivered after finishing has begun is ignored, so MainActivity is
            // not started from a closing activity.
            if (!activity.isFinishing()) {
                MainActivity.start(activity);
                activity.finish();
            }
        }
    }
}
