package com.avast.android.burger.settings;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Stores Burger's persistent settings. Time values are milliseconds since the epoch as passed in.
 */
public interface Settings {

    /**
     * Returns time when last event with given id was queued for delivery.
     *
     * @param eventId Identifikator of requested event.
     * @return Time when last event with given id was queued for
     * delivery or -1 in case of unknown event id.
     */
    long getEventTimeQueued(@NonNull String eventId);

    /**
     * Sets/stores time when the event with given eventId was queued fo delivery.
     *
     * @param eventId Identifikator of requested event.
     * @param time    time when the event with given eventId was queued
     *                fo delivery
     */
    void setEventTimeQueued(@NonNull String eventId, long time);

    /**
     * Returns null when no fingerprint has been stored.
     */
    @Nullable
    String getDeviceInfoFingerprint();

    void storeDeviceInfoFingerprint(@NonNull String fingerprint);

    /**
     * Checks if first run is done and store decision atomically.
     *
     * @return {@code true} if it is first run
     */
    boolean isFirstRunAtomic();

    /**
     * Returns 0 when no configuration version has been stored in DefaultSettings.
     */
    long getStoredConfigVersion();

    void storeConfigVersion(long version);

    /**
     * Returns false until setDeviceInfoDone is called.
     */
    boolean deviceInfoSent();

    void setDeviceInfoDone();

    /**
     * Returns time when the BurgerJob was last executed.
     *
     * @return time when the BurgerJob was last executed.
     */
    long getBurgerJobSendTime();

    /**
     * Sets time as current time.
     */
    void setBurgerJobSendTime();

    /**
     * Returns time when the regular Burger job was last executed.
     *
     * @return time when the regular Burger job was last executed.
     */
    long getRegularBurgerJobSendTime();

    /**
     * Sets time as current time.
     */
    void setRegularBurgerJobSendTime();

    /**
     * Adds random time to regular Burger job period to shift it
     */
    void addRandomTimeToRegularBurgerJobSendTime(long maxTimeDelta);

    /**
     * Returns whether duplicate install_start events should be filtered.
     *
     * @return True if duplicate install_start events should be filtered, false otherwise.
     */
    boolean isDuplicateInstallFilterNeeded();

    void setDuplicateInstallFilterNeeded(boolean duplicateInstallFilterNeeded);

    /**
     * DefaultSettings returns true until this is set.
     */
    boolean isReferralReceiverEnabled();

    void setReferralReceiverEnabled(boolean enabled);
}
