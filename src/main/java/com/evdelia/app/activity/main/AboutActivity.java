/*
 * About screen that shows the act_about layout under the about title, plus a version line built
 * from the current_version format string and a fixed "0.0.9" text. start opens it with a
 * shared-element transition on Lollipop and later, and with a plain start below that. onResume and
 * onPause forward to MobclickAgent so the analytics library can track the page.
 */
package com.evdelia.app.activity.main;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixletro.ui.activity.ActivityHost;
import com.evdelia.app.R;

public class AboutActivity extends ActivityHost {

    // 过渡动画
    public static void start(Activity activity, View sharedView) {
        if (activity != null) {
            Intent intent = new Intent(activity, AboutActivity.class);
            // Scene transitions need API 21. On this path sharedView must not be null, because its
            // transition name pairs it with the matching view in the new screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(activity,
                        sharedView, sharedView.getTransitionName()).toBundle());
            } else {
                activity.startActivity(intent);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about);
        setTitle(R.string.about);
    }


    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The version shown is the literal passed here, not a value read from the package info.
        TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText(getString(R.string.current_version, "0.0.9"));
    }
}
