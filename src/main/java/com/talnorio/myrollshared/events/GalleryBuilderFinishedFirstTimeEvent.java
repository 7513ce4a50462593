package com.talnorio.myrollshared.events;

/**
 * Posted once, when the gallery builder filled the database from the device's media for the first
 * time; the home screen then shows the folders instead of its loading state.
 */
public class GalleryBuilderFinishedFirstTimeEvent {
}
