package com.avast.android.feed.events;

/**
 * Fired when the application starts.
 */
public class ApplicationStartEvent {
}
