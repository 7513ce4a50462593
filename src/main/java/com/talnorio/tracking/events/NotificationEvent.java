/*
 * Notification event in category "notifications" whose label joins notification and action; for
 * example PROMO_DAY_3 with FIRED gives "promo_day_3_fired". FIRED events are sent as
 * non-interaction and TAPPED events as interaction, with a null value.
 */
package com.talnorio.tracking.events;

import android.support.annotation.NonNull;

public class NotificationEvent extends BaseEvent {

    public enum Notifications {
        BEST_OF_THE_DAY,
        MOMENT_CREATED,
        SMART_MODE_READY,
        GOOGLE_PHOTOS_SYNCED,
        CROSS_PROMO_CLEANER,
        TURNING_OFF_GALLERY_CLOUD,
        PROMO_DAY_3,
        PROMO_DAY_30
    }

    public enum NotificationActions {
        FIRED,
        TAPPED
    }

    public NotificationEvent(@NonNull NotificationActions action, @NonNull Notifications label) {
        super(Categories.NOTIFICATIONS.toString().toLowerCase(),
                action.toString().toLowerCase(),
                label.toString().toLowerCase() + "_" + action.toString().toLowerCase(),
                null,
                action != NotificationActions.FIRED);
    }

}
