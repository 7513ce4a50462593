/*
 * Keeps feed status listeners as weak references in one list guarded by that list's own monitor,
 * so a listener no longer referenced elsewhere can be garbage collected without unregistering.
 * Registration ignores null and skips a listener already present by identity. Each dispatch method
 * takes a snapshot of the live references under the lock, pruning cleared ones, then calls the
 * listeners outside the lock on the calling thread, so a callback may itself register or
 * unregister listeners.
 */
package com.avast.android.feed;

import android.support.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of {@link ListenerObserver} with these methods being thread safe.
 */
public class DefaultListenerObserver implements ListenerObserver {

    /**
     * Holds at most one entry per listener; cleared references stay here until the next dispatch
     * prunes them.
     */
    private List<WeakReference<OnFeedStatusChangedListener>> mWeakRefs = new ArrayList<>();

    @Override
    public void registerOnFeedStatusChangedListener(OnFeedStatusChangedListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mWeakRefs) {
            // do not register the same listener more times
            if (!isRegistered(listener)) {
                mWeakRefs.add(new WeakReference<>(listener));
            }
        }
    }

    /**
     * Caller must hold the mWeakRefs lock; matching is by identity, not equals.
     */
    private boolean isRegistered(OnFeedStatusChangedListener listener) {
        for (WeakReference<OnFeedStatusChangedListener> weakRef : mWeakRefs) {
            if (weakRef.get() == listener) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void unregisterOnFeedStatusChangedListener(OnFeedStatusChangedListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (mWeakRefs) {
            removeListener(listener);
        }
    }

    /**
     * Caller must hold the lock; keeps the last matching entry, which is the only one since
     * registration skips duplicates.
     */
    private void removeListener(OnFeedStatusChangedListener listener) {
        WeakReference<OnFeedStatusChangedListener> toRemove = null;
        for (WeakReference<OnFeedStatusChangedListener> weakRef : mWeakRefs) {
            if (weakRef.get() == listener) {
                toRemove = weakRef;
            }
        }
        if (toRemove != null) {
            mWeakRefs.remove(toRemove);
        }
    }

    /**
     * Cleared references are gathered first and removed afterwards, because removing inside the
     * for-each loop would throw ConcurrentModificationException.
     */
    private void removeDeadListeners() {
        List<WeakReference<OnFeedStatusChangedListener>> listenersToRemove = new ArrayList<>();
        for (WeakReference<OnFeedStatusChangedListener> weakRef : mWeakRefs) {
            if (weakRef.get() == null) {
                listenersToRemove.add(weakRef);
            }
        }
        mWeakRefs.removeAll(listenersToRemove);
    }

    /**
     * Returns all registered listeners in a thread safe way. It also removes any dead listeners
     * before copying.
     */
    private List<WeakReference<OnFeedStatusChangedListener>> getListenersThreadSafe() {
        synchronized (mWeakRefs) {
            removeDeadListeners();
            // Returning a copy lets dispatch iterate without the lock while other threads change
            // mWeakRefs.
            return new ArrayList<>(mWeakRefs);
        }
    }

    @Override
    public void dispatchOnLoadFinished(@NonNull String feedId, boolean result) {
        OnFeedStatusChangedListener listener;
        // Listeners are called in registration order, each with the same feed ID and result.
        for (WeakReference<OnFeedStatusChangedListener> weakRef : getListenersThreadSafe()) {
            listener = weakRef.get();
            // A listener can be collected after the snapshot was taken, so each get() is checked
            // for null again.
            if (listener != null) {
                listener.onLoadFinished(feedId, result);
            }
        }
    }

    @Override
    public void dispatchOnLoadFailed(@NonNull String feedId) {
        OnFeedStatusChangedListener listener;
        for (WeakReference<OnFeedStatusChangedListener> weakRef : getListenersThreadSafe()) {
            listener = weakRef.get();
            if (listener != null) {
                listener.onLoadFailed(feedId);
            }
        }
    }

    @Override
    public void dispatchOnNativeAdsCacheRefreshed() {
        OnFeedStatusChangedListener listener;
        for (WeakReference<OnFeedStatusChangedListener> weakRef : getListenersThreadSafe()) {
            listener = weakRef.get();
            if (listener != null) {
                listener.onNativeAdsCacheRefreshed();
            }
        }
    }

    @Override
    public void dispatchOnParseFinished(@NonNull String feedId) {
        OnFeedStatusChangedListener listener;
        for (WeakReference<OnFeedStatusChangedListener> weakRef : getListenersThreadSafe()) {
            listener = weakRef.get();
            if (listener != null) {
                listener.onParseFinished(feedId);
            }
        }
    }

    @Override
    public void dispatchOnNativeAdsLoaded(@NonNull String feedId) {
        OnFeedStatusChangedListener listener;
        for (WeakReference<OnFeedStatusChangedListener> weakRef : getListenersThreadSafe()) {
            listener = weakRef.get();
            if (listener != null) {
                listener.onNativeAdsLoaded(feedId);
            }
        }
    }

    @Override
    public void dispatchOnQueryMediatorFailed(@NonNull String feedId, @NonNull String mediator) {
        OnFeedStatusChangedListener listener;
        for (WeakReference<OnFeedStatusChangedListener> weakRef : getListenersThreadSafe()) {
            listener = weakRef.get();
            if (listener != null) {
                listener.onQueryMediatorFailed(feedId, mediator);
            }
        }
    }

}
