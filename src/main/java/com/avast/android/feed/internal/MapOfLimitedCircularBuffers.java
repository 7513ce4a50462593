/*
 * Keeps a bounded ring of values per key: put creates the key's LimitedCircularBuffer on first
 * use, all with one shared capacity, and get cycles through that key's values in insertion order
 * without removing them. Nothing here is synchronized.
 */
package com.avast.android.feed.internal;

import android.support.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

public class MapOfLimitedCircularBuffers<K, V> {

    private final Map<K, LimitedCircularBuffer<V>> mBuffersMap;
    private final int mMaxSize;

    public MapOfLimitedCircularBuffers(int limitedCircularBufferMaxSize) {
        mBuffersMap = new HashMap<>();
        mMaxSize = limitedCircularBufferMaxSize;
    }

    public void put(K key, V value) {
        LimitedCircularBuffer<V> adsBuffer = mBuffersMap.get(key);
        if (adsBuffer == null) {
            adsBuffer = new LimitedCircularBuffer<>(mMaxSize);
            mBuffersMap.put(key, adsBuffer);
        }
        adsBuffer.add(value);
    }

    public V get(Object key) {
        LimitedCircularBuffer<V> buffer = mBuffersMap.get(key);
        if (buffer == null) {
            return null;
        }

        // Peeking moves the oldest value to the back, so with A then B put under one key, get
        // returns A, then B, then A again.
        return buffer.peek();
    }

    @VisibleForTesting
    public Map<K, LimitedCircularBuffer<V>> getMapCopy() {
        // Shallow copy: the buffers inside are the same objects this map holds.
        return new HashMap<>(mBuffersMap);
    }

    @VisibleForTesting
    public void clear() {
        mBuffersMap.clear();
    }
}
