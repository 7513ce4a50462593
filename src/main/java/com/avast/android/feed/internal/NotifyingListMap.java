/*
 * Tracks lists of values per key and calls the callback for a key when a removal empties that
 * key's list. get creates an empty list for an unknown key, so reset, put and isEmpty all register
 * keys as a side effect. The mutating methods lock this instance; get itself does not.
 */
package com.avast.android.feed.internal;

import android.support.annotation.VisibleForTesting;

import com.avast.android.feed.utils.LH;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotifyingListMap<K, V> {

    public interface Callback<K> {
        void onEmpty(K key);
    }

    /**
     * May be null, in which case removals still happen but nobody is notified.
     */
    private final Callback<K> mCallback;

    public NotifyingListMap(Callback<K> callback) {
        mCallback = callback;
    }

    private Map<K, List<V>> mListMap = new HashMap<>(16);

    public synchronized void reset(K key) {
        get(key).clear();
        LH.cache.d("Counter: reset[" + key + "]");
    }

    public synchronized void put(K key, V value) {
        get(key).add(value);
        LH.cache.d("Counter: put [" + key + "," + value + "]");
    }

    public synchronized void removeAllAndNotify(V value) {
        for (Map.Entry<K, List<V>> entry : mListMap.entrySet()) {
            K key = entry.getKey();
            List<V> list = entry.getValue();
            // List.remove drops only the first equal element, so a value put twice under one key
            // needs two calls before that key is reported empty.
            if (list.remove(value)) {
                LH.cache.d("Counter: remove [" + key + "," + value + "]");
                // Only emptying by removal notifies; reset clears a list silently.
                if (list.isEmpty() && mCallback != null) {
                    LH.cache.d("Notify onEmpty: [" + key + "]");
                    mCallback.onEmpty(key);
                }
            }
        }
    }

    public synchronized boolean isEmpty(K key) {
        return get(key).isEmpty();
    }

    @VisibleForTesting
    public List<V> get(K key) {
        List<V> list = mListMap.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mListMap.put(key, list);
        }
        return list;
    }
}
