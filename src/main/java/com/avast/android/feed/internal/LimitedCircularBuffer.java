package com.avast.android.feed.internal;

import android.support.annotation.VisibleForTesting;

import java.util.ArrayDeque;

/**
 * Keeps at most maxSize items; adding to a full buffer drops the oldest, e.g. size 2 holding A,B
 * plus C keeps B,C.
 */
public class LimitedCircularBuffer<E> {

    private final ArrayDeque<E> mDeque;
    private final int mMaxSize;

    public LimitedCircularBuffer(int maxSize) {
        mDeque = new ArrayDeque<>(maxSize);
        mMaxSize = maxSize;
    }

    public void add(E object) {
        if (mDeque.size() < mMaxSize) {
            mDeque.add(object);
        } else {
            // remove the oldest object from the array
            mDeque.poll();
            mDeque.add(object);
        }
    }

    /**
     * Despite the name, this rotates the buffer: repeated calls cycle A,B,C,A in insertion order.
     * It returns null when empty.
     */
    public E peek() {
        // get oldest object
        E value = mDeque.poll();

        // add the object back, so we always keep the storage circular and the order of each peek is
        // the same as the order of adding
        if (value != null) {
            mDeque.add(value);
        }

        return value;
    }

    @VisibleForTesting
    public ArrayDeque<E> getArrayCopy() {
        return new ArrayDeque<>(mDeque);
    }
}
