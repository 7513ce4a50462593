/*
 * Payload-free event class; its type alone carries the message.
 */
package com.talnorio.events;

public class PhotoOpenedInGalleryEvent {
}
