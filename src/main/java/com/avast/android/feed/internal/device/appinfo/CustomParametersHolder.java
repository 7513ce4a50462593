package com.avast.android.feed.internal.device.appinfo;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.feed.CustomParameters;
import com.avast.android.feed.FeedConfig;

import java.util.HashMap;

/**
 * Looks up custom values per feed. Parameters set through setParameters() are checked before the
 * configured provider. The provider is optional.
 */
public class CustomParametersHolder {

    private final HashMap<String, CustomParameters> mParameters = new HashMap<>();
    @Nullable
    private final CachingCustomParametersProvider mCustomParametersProvider;


    public CustomParametersHolder(@NonNull FeedConfig feedConfig) {
        if (feedConfig.getCustomParametersProvider() != null) {
            // The provider is wrapped in a cache so it is not queried on every lookup.
            mCustomParametersProvider = new CachingCustomParametersProvider(
                    feedConfig.getCustomParametersProvider());
        } else {
            mCustomParametersProvider = null;
        }
    }

    /**
     * Sets custom parameters for the given feed. Always overrides existing parameters.
     */
    public void setParameters(@NonNull String feedName, @Nullable CustomParameters customParameters) {
        // Empty names and null parameters are ignored, so existing entries stay as they are.
        if (TextUtils.isEmpty(feedName) || customParameters == null) {
            return;
        }

        // Reads and writes of mParameters lock on the map itself.
        synchronized (mParameters) {
            mParameters.put(feedName, customParameters);
        }
    }

    /**
     * Returns custom value for a given feed and variable key.
     *
     * @return stored value associated with the specified key or {@code null}
     * if there is no mapping for the key or there's no stored value for the given feed.
     */
    @Nullable
    public Object getValue(String feedName, String key) {
        // Empty feed names or keys always return null without any lookup.
        if (TextUtils.isEmpty(feedName) || TextUtils.isEmpty(key)) {
            return null;
        }

        // first, try to find value in user defined data
        CustomParameters userParameters;
        synchronized (mParameters) {
            userParameters = mParameters.get(feedName);
        }
        Object variableValue = null;
        if (userParameters != null) {
            variableValue = userParameters.getValue(key);
        }

        // then try to find value in custom parameters provider
        if (variableValue == null && mCustomParametersProvider != null) {
            CustomParameters providerParameters;
            // The caching provider does no locking of its own. Its map is guarded by locking on
            // the provider instance here and in invalidateCaches().
            synchronized (mCustomParametersProvider) {
                providerParameters = mCustomParametersProvider.getParameters(feedName);
            }
            if (providerParameters != null) {
                variableValue = providerParameters.getValue(key);
            }
        }

        return variableValue;
    }

    /**
     * Clears only the provider cache. Parameters set through setParameters() are kept.
     */
    public void invalidateCaches() {
        if (mCustomParametersProvider != null) {
            synchronized (mCustomParametersProvider) {
                mCustomParametersProvider.invalidateCaches();
            }
        }
    }
}
