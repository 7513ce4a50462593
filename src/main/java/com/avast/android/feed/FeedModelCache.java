package com.avast.android.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds models by id, including "-fallback" variants under their own keys. All access is
 * synchronized on the instance.
 */
public class FeedModelCache {

    private final Map<String, FeedModel> mCache = new HashMap<>();

    /**
     * model ready to use
     */
    @Nullable
    public synchronized FeedModel get(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        return mCache.get(id);
    }

    /**
     * model ready for fallback instance of given ID
     */
    @Nullable
    public synchronized FeedModel getFallback(@NonNull String id) {
        // A fallback model is stored under its id plus "-fallback"; for example, "main" maps to
        // "main-fallback".
        return mCache.get(id + "-fallback");
    }

    /**
     * You may cache model with any status: preload, loaded, evaluated etc...
     */
    @VisibleForTesting
    public synchronized void put(@Nullable FeedModel model) {
        if (model == null) {
            return;
        }

        // Replaces any model already stored under the same id, so the latest put wins.
        mCache.put(model.getId(), model);
    }

    @VisibleForTesting
    public synchronized void clear() {
        mCache.clear();
    }
}
