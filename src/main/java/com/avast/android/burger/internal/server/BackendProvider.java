package com.avast.android.burger.internal.server;

/**
 * Supplies the backend address used for sending.
 */
public interface BackendProvider {

    /**
     * Provides Burger backend url
     *
     * @return Burger Backend url
     */
    String getBurgerServerUrl();
}
