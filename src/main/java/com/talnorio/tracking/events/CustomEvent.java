/*
 * Event with a lowercased category and action plus an optional free-text label; for example CLOUD
 * with CLOUD_CONNECTED gives "cloud" and "cloud_connected". The first two constructors leave the
 * value and the non-interaction flag to TrackedEvent, while the third sets the flag explicitly and
 * passes a null value.
 */
package com.talnorio.tracking.events;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class CustomEvent extends BaseEvent {
    public enum Actions {
        PURCHASED,
        NEW_FOLDER_CREATED,
        CLOUD_CONNECTED,
        ITEMS_MOVED,
        ITEMS_COPIED,
        ITEMS_DELETED,
        SHARED,

        CLOUD_PHOTOS_SYNC_STARTED,
        CLOUD_PHOTOS_SYNC_COMPLETED,
        CLOUD_PHOTOS_SYNC_FAILED,

        SMART_MODE_ENABLED,
        SMART_MODE_DISABLED,
        WEAR_ENABLED,

    }

    public CustomEvent(@NonNull Categories category, @NonNull Actions action) {
        // Passes a null label.
        super(category.toString().toLowerCase(), action.toString().toLowerCase(), null);
    }

    public CustomEvent(@NonNull Categories category, @NonNull Actions action, @NonNull String label) {
        super(category.toString().toLowerCase(), action.toString().toLowerCase(), label);
    }

    public CustomEvent(@NonNull Categories category, @NonNull Actions action, @Nullable String label, boolean non_interaction) {
        super(category.toString().toLowerCase(), action.toString().toLowerCase(), label, null, non_interaction);
    }

}
