/*
 * Static, mutable tuning values for the rate-us prompts and for notification timing. The durations
 * are in milliseconds and are written as products.
 */
package com.talnorio.server;

public class MyrollSettings {

    public static int momentsSharedForRateus = 1;
    public static int momentsWatchedForRateus = 4;

    public static int photosSharedForRateus = 1;
    public static int photosWatchedForRateus = 7;

    public static int galleryFullscreenTimeForRateus = 40;
    public static int slideshowTimeForRateus = 20;

    public static int bestPhotoNotificationTime = 21;
    public static int smartModeReadyNotificationTime = 10;


    public static int notificationMinHourPop = 8;
    public static int notificationMaxHourPop = 22;

    /**
     * 60 * 1000 * 60 = 3,600,000 ms.
     */
    public static long notificationWaitAfterMomentIdetified = 60 * 1000 * 60; // one hour

    public static long notificationWaitBetweenNotificationTime = 12 * 60 * 1000 * 60; // 12 hours

    /**
     * 1000 * 60 * 60 * 24 * 7 = 604,800,000. This is worked out in int arithmetic, which it fits,
     * before being widened to long.
     */
    public static long notificationChangeThreshouldNoNotificationTime = 1000 * 60 * 60 * 24 * 7; //one week
}
