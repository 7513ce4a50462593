package com.avast.android.feed.cards;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field which is resource-dependent, usually in SerializedName
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface LoadResource {
    /**
     * Name of the serialized field the resource value is taken from.
     */
    String field();
}
