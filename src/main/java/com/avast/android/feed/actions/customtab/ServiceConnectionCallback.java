package com.avast.android.feed.actions.customtab;

import android.support.customtabs.CustomTabsClient;

/**
 * Receives custom tabs service connection events forwarded by ServiceConnection; it is held
 * weakly, so it must be strongly referenced elsewhere.
 */
public interface ServiceConnectionCallback {
    /**
     * Called when the service is connected.
     *
     * @param client a CustomTabsClient
     */
    void onServiceConnected(CustomTabsClient client);

    /**
     * Called when the service is disconnected.
     */
    void onServiceDisconnected();
}
