/*
 * Plain counters that AppSessionInfoManager fills during a session. The manager passes the
 * finished object to sendData through TalnorioApplication.runAction and creates a fresh one for
 * the next session.
 */
package com.talnorio.myrollshared.managers;

/**
 * Statistics of one app session (from the first screen shown to the last one left). The app
 * subclass adds its own counters and reports everything in sendData.
 */
public abstract class AppSessionInfo {

    /**
     * True for the first session ever run on this installation.
     */
    public boolean firstSession;

    /**
     * Length of the session in whole seconds, set when the session ends.
     */
    public int sessionTime;

    /**
     * Number of thumbnails loaded in this session and the total milliseconds they took.
     */
    public int imageLoadingStatisticsItems;
    public long imageLoadingStatisticsTime;

    public abstract void sendData();
}
