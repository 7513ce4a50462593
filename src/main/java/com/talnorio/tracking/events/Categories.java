/*
 * Event categories; subclasses send each name lowercased, such as "wear_forwarded".
 */
package com.talnorio.tracking.events;

public enum Categories {
    ONBOARDING,
    NOTIFICATIONS,
    PREMIUM,
    MAIN,
    CLOUD,
    GALLERY,
    MOMENT,
    WEAR,
    WEAR_FORWARDED
}
