/*
 * Constant strings shared by the broadcasts' senders and receivers, which match them by exact
 * equality. Changing a value therefore silently breaks any sender or receiver still using the old
 * one.
 */
package com.talnorio.myrollshared.utils;

/**
 * Broadcast actions and extras the shared services and receivers exchange.
 */
public class IntentActions {
    /** The device's media store changed (EXTRA_URI holds the changed Uri when known). */
    public static final String ACTION_ANDROID_CONTENT_CHANGED = "com.talnorio.myrollshared.ACTION_ANDROID_CONTENT_CHANGED";
    /** The gallery builder added new media to the database. */
    public static final String ACTION_NEW_MEDIA = "com.talnorio.myrollshared.ACTION_NEW_MEDIA";
    /** Grouping the media into moments finished. */
    public static final String ACTION_CLUSTERING_FINISHED = "com.talnorio.myrollshared.ACTION_CLUSTERING_FINISHED";
    /** The image analysis finished. */
    public static final String ACTION_CV_FINISHED = "com.talnorio.myrollshared.ACTION_CV_FINISHED";
    /** All smart-mode analyses finished. */
    public static final String ACTION_SMART_MODE_READY = "com.talnorio.myrollshared.ACTION_SMART_MODE_READY";
    /** Picasa albums were picked (EXTRA_FOLDER holds them). */
    public static final String ACTION_PICASA_UPDATE_FOLDER = "com.talnorio.myrollshared.ACTION_PICASA_UPDATE_FOLDER";

    /**
     * The extra keys are short plain names. They only need to be unique within a single intent.
     */
    public static final String EXTRA_URI = "uri";
    public static final String EXTRA_FOLDER = "folder";
}
