package com.avast.android.burger.internal.dagger;

import android.support.annotation.NonNull;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.config.DefaultBurgerConfigProvider;
import com.avast.android.config.ConfigProvider;

/**
 * Simple module used for providing {@link BurgerConfigProvider} (for internal use). Application must create
 * an instances of this so that proper Burger configuration is used
 */
public class ConfigModule {

    /**
     * Static configuration handed to DefaultBurgerConfigProvider each time getBurgerConfigProvider
     * is called.
     */
    protected final BurgerConfig mConfig;

    /**
     * Returned unchanged by getDynamicConfig.
     */
    protected final ConfigProvider mDynamicConfig;

    public ConfigModule(@NonNull BurgerConfig config,
                               @NonNull ConfigProvider dynamicConfig) {
        mConfig = config;
        mDynamicConfig = dynamicConfig;
    }

    public BurgerConfigProvider getBurgerConfigProvider() {
        // A new provider on every call; the component caches it with DoubleCheck so one instance
        // is shared.
        return new DefaultBurgerConfigProvider(mConfig);
    }

    public BurgerConfig getBurgerConfig(@NonNull BurgerConfigProvider service) {
        // Reads the config from the given provider on every call; nothing here caches the result.
        return service.getConfig();
    }

    public ConfigProvider getDynamicConfig() {
        return mDynamicConfig;
    }
}
