package com.avast.android.burger.internal.scheduling;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.settings.Settings;

import dagger.MembersInjector;

/**
 * Writes the injected values straight into the package-visible fields of the job.
 */
public final class HeartBeatJob_MembersInjector implements MembersInjector<HeartBeatJob> {

    public static void injectMBurgerConfig(HeartBeatJob instance, BurgerConfig config) {
        instance.mBurgerConfig = config;
    }

    public static void injectMSettings(HeartBeatJob instance, Settings settings) {
        instance.mSettings = settings;
    }
}
