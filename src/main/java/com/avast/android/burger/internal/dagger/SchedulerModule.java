/*
 * Supplies the Scheduler as an AndroidJobScheduler made from the Context and BurgerConfigProvider;
 * each call builds a new one, and the component's DoubleCheck wrapper keeps just one.
 */
package com.avast.android.burger.internal.dagger;

import android.content.Context;
import android.support.annotation.NonNull;

import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.scheduling.AndroidJobScheduler;
import com.avast.android.burger.internal.scheduling.Scheduler;

/**
 * Simple module used for internal instantiation of {@link Scheduler}
 */
public class SchedulerModule {

    public Scheduler getScheduler(@NonNull Context context, @NonNull BurgerConfigProvider configProvider) {
        return new AndroidJobScheduler(context, configProvider);
    }

}
