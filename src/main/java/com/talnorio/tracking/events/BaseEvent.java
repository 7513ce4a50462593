/*
 * Common parent of the app's tracked events; it passes category, action and the optional label,
 * value and non-interaction flag straight to TrackedEvent. Its constructors are package-private,
 * so only classes in this package can create events.
 */
package com.talnorio.tracking.events;

import android.support.annotation.Nullable;

import com.avast.android.tracking.TrackedEvent;

public abstract class BaseEvent extends TrackedEvent {
    BaseEvent(String category, String action, @Nullable String label, @Nullable Long value) {
        super(category, action, label, value);
    }

    BaseEvent(String category, String action, @Nullable String label, @Nullable Long value, boolean nonInteraction) {
        super(category, action, label, value, nonInteraction);
    }

    BaseEvent(String category, String action, @Nullable String label) {
        super(category, action, label);
    }

    BaseEvent(String category, String action) {
        super(category, action);
    }
}
