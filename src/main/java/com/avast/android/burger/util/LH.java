package com.avast.android.burger.util;

/**
 * Collection of custom loggers used in Burger.
 */
public final class LH {

    /**
     * The general Burger logger. It is filtered at level 5 until mLogLevel is changed.
     */
    public static final FilteringAlf burger = new FilteringAlf("burger");

    public static final FilteringAlf burgerEvents = new FilteringAlf("burgerEvents");
}
