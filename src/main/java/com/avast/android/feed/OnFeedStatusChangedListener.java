package com.avast.android.feed;

import android.support.annotation.NonNull;

/**
 * Notified about feed loading progress; for a load, onParseFinished can come before
 * onLoadFinished, and onLoadFinished is sent whether the load succeeded or not.
 */
public interface OnFeedStatusChangedListener {

    /**
     * Called when the native ads cache is refreshed.
     */
    void onNativeAdsCacheRefreshed();

    /**
     * Called when native ads for a feed are loaded.
     *
     * @param feedName The feed where native ads were loaded.
     */
    void onNativeAdsLoaded(@NonNull String feedName);

    /**
     * Called when querying the ads mediator fails.
     *
     * @param feedName The feed ID where this error occurred.
     * @param type     Failure type
     */
    void onQueryMediatorFailed(@NonNull String feedName, @NonNull String type);

    /**
     * Called when the feed has just finished parsing its data.
     *
     * @param feedName Feed ID
     */
    void onParseFinished(@NonNull String feedName);

    /**
     * Called when the feed load is finished independently of the load result.
     *
     * @param feedName Feed ID
     * @param success  {@code true} if the feed was refreshed successfully
     */
    void onLoadFinished(@NonNull String feedName, boolean success);

    /**
     * Called when a feed load fails.
     */
    void onLoadFailed(@NonNull String feedName);
}
