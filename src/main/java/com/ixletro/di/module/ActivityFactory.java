/*
 * Supplies the Activity held by an ActivityModule, asking the module afresh on each get() and
 * throwing rather than handing back null.
 */
package com.ixletro.di.module;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the module's Activity on every get().
 */
public final class ActivityFactory implements Factory<Activity> {
    private final ActivityModule module;

    public ActivityFactory(ActivityModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Activity get() {
        // A null from provideActivity ends in an exception with this message, since that method is
        // not marked @Nullable.
        return Preconditions.checkNotNull(
                module.provideActivity(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Activity> create(ActivityModule module) {
        return new ActivityFactory(module);
    }
}
