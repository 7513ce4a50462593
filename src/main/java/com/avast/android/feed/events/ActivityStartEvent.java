package com.avast.android.feed.events;

/**
 * Simple event signalling that the top {@link Activity} just began its start.
 */
public class ActivityStartEvent {
}
