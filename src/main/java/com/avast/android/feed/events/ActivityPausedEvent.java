package com.avast.android.feed.events;

/**
 * Simple event signalling that the top {@link Activity} just paused its state.
 */
public class ActivityPausedEvent {

}
