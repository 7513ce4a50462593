package com.avast.android.feed.events;

/**
 * This event is sent to the bus if the network connection was established.
 */
public class NetworkConnectedEvent {
}
