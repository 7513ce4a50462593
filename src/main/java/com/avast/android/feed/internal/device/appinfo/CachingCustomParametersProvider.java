/*
 * Wraps another CustomParametersProvider and keeps its result per feed name in a HashMap until
 * invalidateCaches clears it. The map has no locking of its own; CustomParametersHolder
 * synchronizes on this object around its calls.
 */
package com.avast.android.feed.internal.device.appinfo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.CustomParameters;
import com.avast.android.feed.CustomParametersProvider;
import com.avast.android.feed.utils.LH;

import java.util.HashMap;
import java.util.Map;

public class CachingCustomParametersProvider implements CustomParametersProvider {

    private final Map<String, CustomParameters> mCache = new HashMap<>();
    private final CustomParametersProvider mCustomParametersProvider;


    public CachingCustomParametersProvider(CustomParametersProvider customParametersProvider) {
        this.mCustomParametersProvider = customParametersProvider;
    }


    @Override
    @Nullable
    public CustomParameters getParameters(@NonNull String feedName) {
        CustomParameters customParameters = mCache.get(feedName);
        // A null result from the wrapped provider is stored but still reads back as null, so that
        // feed is queried again on every call.
        if (customParameters == null) {
            // query provider
            customParameters = mCustomParametersProvider.getParameters(feedName);
            // add to cache
            mCache.put(feedName, customParameters);

            LH.feed.v("Cached custom parameters for feed: \"" + feedName + "\"");
        }

        // return value from cache
        return customParameters;
    }

    /**
     * Drops all entries, so the next getParameters for each feed asks the wrapped provider afresh.
     */
    public void invalidateCaches() {
        mCache.clear();
    }
}
