package com.avast.android.feed.internal;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.feed.FeedModel;
import com.google.gson.JsonParseException;

/**
 * Implementations may signal invalid data either by returning null or by throwing, so callers must
 * handle both.
 */
public interface Deserializer<T> {
    /**
     * Parses raw data into a valid FeedModel. If it's not valid, returns null or throws
     * JsonParseException.
     *
     * @param data Raw data.
     * @param rawJson Raw JSON string.
     * @return FeedModel.
     * @throws JsonParseException Exception.
     */
    @Nullable
    FeedModel parse(@Nullable T data, @NonNull String rawJson) throws JsonParseException;
}
