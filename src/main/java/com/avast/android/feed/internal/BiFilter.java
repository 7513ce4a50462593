package com.avast.android.feed.internal;

/**
 * Interface for filters, accepting two instances of type T, checking their equality etc.
 *
 * @see Filter
 */
public interface BiFilter<T> {

    /**
     * Check whether items a and b are accepted by the filter.
     *
     * @param a first item of type T
     * @param b second item of type T
     * @return whether items a and b are accepted by the filter.
     */
    boolean accept(T a, T b);
}
