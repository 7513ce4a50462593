/*
 * Keeps one process-wide FeedComponent that init stores and getFeedComponent returns. A second
 * init throws IllegalStateException, and getFeedComponent returns null until init has run.
 */
package com.avast.android.feed.internal.dagger;

import android.support.annotation.NonNull;

/**
 * This class enables easier initialization of the Dagger component.
 */
public class ComponentHolder {

    private static FeedComponent sFeedComponent;

    private ComponentHolder() {
    }

    public static void init(@NonNull FeedComponent component) {
        if (sFeedComponent != null) {
            throw new IllegalStateException("ComponentHolder already initialized!");
        }

        synchronized (ComponentHolder.class) {
            sFeedComponent = component;
        }
    }

    public static FeedComponent getFeedComponent() {
        return sFeedComponent;
    }
}
