package com.ixletro.di.module;

import android.app.Activity;

import dagger.Module;
import dagger.Provides;

/**
 * Supplies the Activity that a component's graph is built from.
 */
@Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    Activity provideActivity() {
        return activity;
    }

}
