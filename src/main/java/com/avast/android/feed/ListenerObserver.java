/*
 * Declares how OnFeedStatusChangedListener instances are registered and how feed events reach
 * them: parsing finished, load failed, load finished with an old-data flag, a failed mediator
 * query with its reason, native ads loaded and native ad cache refreshed.
 */
package com.avast.android.feed;

import android.support.annotation.NonNull;

/**
 * Dispatches Feed status updates and events to registered listeners.
 */
public interface ListenerObserver {

    void registerOnFeedStatusChangedListener(OnFeedStatusChangedListener listener);

    void unregisterOnFeedStatusChangedListener(OnFeedStatusChangedListener listener);

    void dispatchOnParseFinished(@NonNull final String feedId);

    void dispatchOnLoadFailed(@NonNull final String feedId);

    void dispatchOnLoadFinished(@NonNull final String feedId, final boolean isOldData);

    void dispatchOnQueryMediatorFailed(@NonNull final String key, @NonNull final String reason);

    void dispatchOnNativeAdsLoaded(@NonNull final String key);

    void dispatchOnNativeAdsCacheRefreshed();
}
