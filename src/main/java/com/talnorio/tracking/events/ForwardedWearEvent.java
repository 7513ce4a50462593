/*
 * Event in category "wear_forwarded" whose action string is passed through as given, without
 * lowercasing.
 */
package com.talnorio.tracking.events;

import android.support.annotation.NonNull;

//category wear_forwarded
public class ForwardedWearEvent extends BaseEvent {

    public ForwardedWearEvent(@NonNull String action) {
        super(Categories.WEAR_FORWARDED.toString().toLowerCase(), action);
    }
}
