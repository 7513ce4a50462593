package com.talnorio.myrollshared.events;

/**
 * Posted when the user signed in to Google Photos (Picasa).
 */
public class PicasaLoginEvent {
}
