/*
 * Fills HeartBeatJob's package-private config and settings fields from two providers.
 * injectMembers reads one value from each provider and hands it to a static setter. The setters
 * can also be called on their own to set a single field.
 */
package com.avast.android.burger.internal.scheduling;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.settings.Settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HeartBeatJob_MembersInjector implements MembersInjector<HeartBeatJob> {
    private final Provider<BurgerConfig> mBurgerConfigProvider;

    private final Provider<Settings> mSettingsProvider;

    public HeartBeatJob_MembersInjector(
            Provider<BurgerConfig> mBurgerConfigProvider,
            Provider<Settings> mSettingsProvider) {
        this.mBurgerConfigProvider = mBurgerConfigProvider;
        this.mSettingsProvider = mSettingsProvider;
    }

    public static MembersInjector<HeartBeatJob> create(
            Provider<BurgerConfig> mBurgerConfigProvider,
            Provider<Settings> mSettingsProvider) {
        return new HeartBeatJob_MembersInjector(mBurgerConfigProvider, mSettingsProvider);
    }

    @Override
    public void injectMembers(HeartBeatJob instance) {
        // A null job fails fast here instead of at the first field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The providers are asked again on every call, so whether two jobs share one instance
        // depends on how each provider is scoped.
        injectMBurgerConfig(instance, mBurgerConfigProvider.get());
        injectMSettings(instance, mSettingsProvider.get());
    }

    public static void injectMBurgerConfig(HeartBeatJob instance, BurgerConfig config) {
        instance.mBurgerConfig = config;
    }

    public static void injectMSettings(HeartBeatJob instance, Settings settings) {
        instance.mSettings = settings;
    }
}
