/*
 * Holds three shared loggers, each with its own tag, plus static error and warning helpers. The
 * helpers write only through the general feed logger, prefix each message with "Feed: " and pass
 * the format arguments and throwable through.
 */
package com.avast.android.feed.utils;

import com.avast.android.logging.Alf;

public class LH {
    /**
     * General Feed logger.
     */
    public static final Alf feed = new Alf("FeedSdk");
    /**
     * Burger logger.
     */
    public static final Alf burger = new Alf("FeedBurger");
    /**
     * Logger used for cache.
     */
    public static final Alf cache = new Alf("FeedCache");

    public static void e(Throwable t, String msg, Object... objs) {
        feed.e(t, "Feed: " + msg, objs);
    }

    public static void w(Throwable t, String msg, Object... objs) {
        feed.w(t, "Feed: " + msg, objs);
    }

    public static void e(String msg, Object... objs) {
        feed.e("Feed: " + msg, objs);
    }

    public static void w(String msg, Object... objs) {
        feed.w("Feed: " + msg, objs);
    }

}
