/*
 * Reads the backend URL from BurgerConfig once, in the constructor. It returns that stored value
 * on every call, so later changes to the config are not seen.
 */
package com.avast.android.burger.internal.server;

import android.support.annotation.NonNull;

import com.avast.android.burger.BurgerConfig;

public final class DefaultBackendProvider implements BackendProvider {

    private final String mBurgerServerUrl;

    /**
     * @param burgerConfig Burger configuration holder.
     */
    public DefaultBackendProvider(@NonNull BurgerConfig burgerConfig) {
        mBurgerServerUrl = burgerConfig.getBurgerBackendUrl();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getBurgerServerUrl() {
        return mBurgerServerUrl;
    }
}
