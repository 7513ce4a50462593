package com.talnorio.myrollshared.events;

/**
 * Posted by the gallery builder when it has filled the library for the first time.
 */
public class GalleryBuilderFinishedFirstTimeEvent {
}
