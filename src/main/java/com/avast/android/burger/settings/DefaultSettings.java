package com.avast.android.burger.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.security.SecureRandom;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class used for storing and retrieving Burger settings in shared preferences.
 */
public final class DefaultSettings implements Settings {

    /**
     * Class used for storing all of the specific events data.
     */
    private final SharedPreferences mPreferences;

    /**
     * This holds true until the first isFirstRunAtomic call in this process, provided the stored
     * flag was not set.
     */
    private final AtomicBoolean mFirstRunAtomic;

    private final static SecureRandom RANDOM = new SecureRandom();

    /**
     * DefaultSettings constructor.
     *
     * @param context Interface to global information about an application environment.
     */
    public DefaultSettings(Context context) {
        // All values share one private preferences file, and event ids are used as keys directly.
        // An event id that matches another key would overwrite that value.
        mPreferences = context.getSharedPreferences("burger", Context.MODE_PRIVATE);
        mFirstRunAtomic = new AtomicBoolean(!mPreferences.getBoolean("firstRunDone", false));
    }

    /**
     * Returns time when last event with given id was queued for delivery.
     *
     * @param eventId Identifikator of requested event.
     * @return Time when last event with given id was queued for
     * delivery or -1 in case of unknown event id.
     */
    @Override
    public long getEventTimeQueued(@NonNull String eventId) {
        return mPreferences.getLong(eventId, -1);
    }

    /**
     * Sets/stores time when the event with given eventId was queued fo delivery.
     *
     * @param eventId Identifikator of requested event.
     * @param time    time when the event with given eventId was queued
     *                fo delivery
     */
    @Override
    public void setEventTimeQueued(@NonNull String eventId, long time) {
        // apply() writes asynchronously, so a crash right after the call can lose the value.
        mPreferences.edit().putLong(eventId, time).apply();
    }

    @Override
    @Nullable
    public String getDeviceInfoFingerprint() {
        return mPreferences.getString("deviceInfoFingerprint", null);
    }

    @Override
    public void storeDeviceInfoFingerprint(@NonNull String fingerprint) {
        mPreferences.edit().putString("deviceInfoFingerprint", fingerprint).apply();
    }

    /**
     * Checks if first run is done and store decision atomically.
     *
     * @return {@code true} if it is first run
     */
    @Override
    public boolean isFirstRunAtomic() {
        // compareAndSet ensures only one caller in this instance ever gets true, even across
        // threads.
        if (mFirstRunAtomic.compareAndSet(true, false)) {
            // first run done so make it visible
            mPreferences.edit().putBoolean("firstRunDone", true).apply();
            return true;
        }

        return false;
    }

    @Override
    public long getStoredConfigVersion() {
        return mPreferences.getLong("configVersion", 0);
    }

    @Override
    public void storeConfigVersion(long version) {
        mPreferences.edit().putLong("configVersion", version).apply();
    }

    @Override
    public boolean deviceInfoSent() {
        return mPreferences.getBoolean("deviceInfoDone", false);
    }

    @Override
    public void setDeviceInfoDone() {
        mPreferences.edit().putBoolean("deviceInfoDone", true).apply();
    }

    /**
     * Returns time when the BurgerJob was last executed, or the regular Burger job time if that is later.
     *
     * @return time when the BurgerJob was last executed.
     */
    @Override
    public long getBurgerJobSendTime() {
        long lastSendTime = mPreferences.getLong("burgerJob", -1);

        // first run of burger, store current time
        if (lastSendTime == -1) {
            setBurgerJobSendTime(System.currentTimeMillis());
        }

        long regularSendTime = getRegularBurgerJobSendTime();
        return regularSendTime > lastSendTime ? regularSendTime : lastSendTime;
    }

    /**
     * Sets/stores time when the BurgerJob was executed.
     *
     * @param time time when the BurgerJob was executed.
     */
    private void setBurgerJobSendTime(long time) {
        mPreferences.edit().putLong("burgerJob", time).apply();
    }

    /**
     * Sets time as current time.
     */
    @Override
    public void setBurgerJobSendTime() {
        setBurgerJobSendTime(System.currentTimeMillis());
    }

    /**
     * Returns time when the regular Burger job was last executed.
     *
     * @return time when the regular Burger job was last executed.
     */
    @Override
    public long getRegularBurgerJobSendTime() {
        long lastSendTime = mPreferences.getLong("burgerJobRegular", -1);

        // first run of burger, store current time
        if (lastSendTime == -1) {
            lastSendTime = System.currentTimeMillis();
            setRegularBurgerJobSendTime(lastSendTime);
        }

        return lastSendTime;
    }

    /**
     * Sets/stores time when the regular Burger job was executed.
     *
     * @param time time when the regular Burger job was executed.
     */
    private void setRegularBurgerJobSendTime(long time) {
        mPreferences.edit().putLong("burgerJobRegular", time).apply();
    }

    /**
     * Sets time as current time.
     */
    @Override
    public void setRegularBurgerJobSendTime() {
        setRegularBurgerJobSendTime(System.currentTimeMillis());
    }

    /**
     * Adds random time to regular Burger job period to shift it
     */
    @Override
    public void addRandomTimeToRegularBurgerJobSendTime(long maxTimeDelta) {
        long lastSendTime = mPreferences.getLong("burgerJobRegular", -1);

        // only shift an already stored time
        if (lastSendTime != -1) {
            setRegularBurgerJobSendTime(lastSendTime + ((long) (RANDOM.nextDouble() * maxTimeDelta)));
        }
    }

    /**
     * Returns whether duplicate install_start events should be filtered.
     *
     * @return True if duplicate install_start events should be filtered, false otherwise.
     */
    @Override
    public boolean isDuplicateInstallFilterNeeded() {
        return mPreferences.getBoolean("duplicateInstallRemovalComplete", true);
    }

    @Override
    public void setDuplicateInstallFilterNeeded(boolean duplicateInstallFilterNeeded) {
        mPreferences.edit().putBoolean("duplicateInstallRemovalComplete", duplicateInstallFilterNeeded).apply();
    }

    @Override
    public boolean isReferralReceiverEnabled() {
        return mPreferences.getBoolean("referralReceiverEnabled", true);
    }

    @Override
    public void setReferralReceiverEnabled(boolean enabled) {
        mPreferences.edit().putBoolean("referralReceiverEnabled", enabled).apply();
    }
}
