package com.talnorio.myrollshared.events;

/**
 * Posted when the user signed out of Google Photos (Picasa).
 */
public class PicasaLogoutEvent {
}
