package com.avast.android.feed.internal;

/**
 * Interface for filters, checking whether a given instance of type T matches. This can be
 * any condition.
 *
 * @see BiFilter
 */
public interface Filter<T> {

    /**
     * Check whether item is accepted by the filter.
     *
     * @param item item of type T
     * @return whether the item is accepted.
     */
    boolean accept(T item);
}
