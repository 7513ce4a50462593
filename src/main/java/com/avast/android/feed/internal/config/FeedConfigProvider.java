/*
 * Holds the current RuntimeConfig so it can be swapped at runtime. Updates and reads are
 * synchronized on the same instance, so a reader sees either the old or the new config, never a
 * torn state.
 */
package com.avast.android.feed.internal.config;

import com.avast.android.feed.RuntimeConfig;

public class FeedConfigProvider {

    private RuntimeConfig mRuntimeConfig;

    public FeedConfigProvider(RuntimeConfig runtimeConfig) {
        mRuntimeConfig = runtimeConfig;
    }

    public synchronized void updateConfig(RuntimeConfig runtimeConfig) {
        mRuntimeConfig = runtimeConfig;
    }

    public synchronized RuntimeConfig getRuntimeConfig() {
        return mRuntimeConfig;
    }

}
