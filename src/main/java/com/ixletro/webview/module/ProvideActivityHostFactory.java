/*
 * Turns WebViewModule.provideActivityHost into a Dagger Provider. Each get() asks activityProvider
 * for the Activity, passes it to the module, and throws NullPointerException if the result is
 * null. create is the entry point the generated component uses.
 */
package com.ixletro.webview.module;

import android.app.Activity;

import com.ixletro.ui.activity.ActivityHost;

import javax.inject.Provider;

public final class ProvideActivityHostFactory implements dagger.internal.Factory<ActivityHost> {
    private final WebViewModule module;
    private final Provider<Activity> activityProvider;

    public ProvideActivityHostFactory(WebViewModule module, Provider<Activity> activityProvider) {
        assert module != null;
        this.module = module;
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public ActivityHost get() {
        return provideActivityHost();
    }

    public ActivityHost provideActivityHost() {
        // The module casts the Activity, so an activity that does not implement ActivityHost fails
        // with ClassCastException before the null check runs.
        return dagger.internal.Preconditions.checkNotNull(
                module.provideActivityHost(activityProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static dagger.internal.Factory<ActivityHost> create(
            WebViewModule module, Provider<Activity> activityProvider) {
        return new ProvideActivityHostFactory(module, activityProvider);
    }
}
