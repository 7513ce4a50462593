package com.avast.android.feed.conditions.operators;

import android.support.annotation.NonNull;

import java.util.Collection;

/**
 * Interface to which each Operator accepting collections should be implemented.
 *
 */
public interface CollectionOperator<E> {

    /**
     * Result of this method let us know if the condition has been fulfilled for given params.
     */
    boolean eval(@NonNull Collection<E> deviceCollection, @NonNull Collection<E> conditionCollection);

    /**
     * @return class instance to which collections of objects will be casted.
     */
    Class<E> getCollectionType();
}
