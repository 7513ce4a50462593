/*
 * Resolves the partner ID for the host app and keeps it backed up on a remote service. A
 * process-wide singleton queues callbacks until init builds the settings store, sender and
 * resolver, then answers each callback on a background thread. Resolution prefers an OEM ID that
 * matches the app, then the ID saved in settings, then the app's partner_id string resource, then
 * a built-in default. While the restore or backup flag is unset, each non-OEM resolution also
 * starts a background sync.
 */
package com.avast.android.partner;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.avast.android.partner.internal.PartnerIdResolver;
import com.avast.android.partner.internal.api.PartnerIdApi;
import com.avast.android.partner.internal.api.PartnerIdSender;
import com.avast.android.partner.internal.util.LH;
import com.avast.android.partner.internal.util.Settings;
import com.avast.android.utils.async.ThreadPoolTask;
import com.avast.android.utils.retrofit.ProtoOctetStreamConverter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import retrofit.RestAdapter;

public class PartnerIdProvider {

    private static volatile PartnerIdProvider sInstance;
    /**
     * One permit; the sync task calls tryAcquire, so a second concurrent sync logs and exits
     * instead of waiting.
     */
    private final Semaphore mSemaphore = new Semaphore(1);
    //inject me
    Settings mSettings;
    PartnerIdSender mSender;
    PartnerIdResolver mResolver;
    private PartnerConfig mConfig;
    /**
     * Lazily created in getWaitingCallbacks; because it is a HashSet, a callback equal to one
     * already queued is kept once.
     */
    private volatile Set<Callback> mWaitingCallbacks;

    private PartnerIdProvider() {

    }

    @NonNull
    public static PartnerIdProvider getInstance() {
        if (sInstance == null) {
            synchronized (PartnerIdProvider.class) {
                if (sInstance == null) {
                    sInstance = new PartnerIdProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * Before {@link #init} the callback is only queued; init answers the queued callbacks.
     */
    public void getPartnerId(@NonNull final Callback callback) {
        if (!isInitialized()) {
            getWaitingCallbacks().add(callback);
            return;
        }
        // Runs off the caller's thread, since reading the OEM ID can block for up to one second.
        new ThreadPoolTask() {
            @Override
            public void inBackground() {
                deliverFilteredCallback(getPartnerIdInternal(), callback);
            }
        }.start();
    }

    @VisibleForTesting
    void deliverFilteredCallback(@NonNull String partnerId, @NonNull Callback callback) {
        // Filter 1 drops only the default ID: a callback with filter 1 is never called when no
        // other source has an ID, while other filters get every ID.
        if (1 == callback.getFilter()) {
            if (partnerId.equals("avast")) {
                return;
            }
        }
        callback.onPartnerIdResolved(partnerId);
    }

    @NonNull
    @VisibleForTesting
    String getPartnerIdInternal() {
        // A matching OEM ID returns before the sync check, so restore and backup never start while
        // it matches.
        String partnerId = mResolver.getOemPartnerId();
        if (!TextUtils.isEmpty(partnerId)) {
            return partnerId;
        }

        // Example: with empty settings and a resource value of "acme" the result is "acme"; if
        // both are empty it is the default.
        partnerId = mResolver.getRestoredPartnerId();
        if (TextUtils.isEmpty(partnerId)) {
            partnerId = mResolver.getStoredPartnerId();
        }
        if (TextUtils.isEmpty(partnerId)) {
            partnerId = "avast";
        }

        // The sync is not awaited, so an ID it restores is seen only by a later call.
        if (!mSettings.isPartnerIdRestoreComplete() || !mSettings.isBackupPartnerIdComplete()) {
            runAsyncTask();
        }
        return partnerId;
    }

    private void runAsyncTask() {
        new ThreadPoolTask() {
            @Override
            public void inBackground() {
                // The early-return branch releases the permit itself; every other path reaches the
                // release after the catch, even after a Throwable.
                if (mSemaphore.tryAcquire()) {
                    try {
                        // A partner ID already in settings means restore has produced or stored a
                        // value, so only a still pending backup of it is sent.
                        if (!TextUtils.isEmpty(mSettings.getPartnerId())) {
                            if (!mSettings.isBackupPartnerIdComplete()) {
                                PartnerIdProvider.this.backupPartnerId(mSettings.getPartnerId());
                            }
                            mSemaphore.release();
                            return;
                        }
                        if (restorePartnerId()) {
                            backupPartnerId();
                        }
                    } catch (Throwable e) {
                        LH.partner.e(e, "Unable to finish runAsyncTask");
                    }
                    mSemaphore.release();
                } else {
                    LH.partner.v("runAsyncTask(): Another async task is running, exiting");
                }
            }

            @WorkerThread
            private boolean restorePartnerId() {
                boolean shouldBackup = !mSettings.isBackupPartnerIdComplete();
                try {
                    // The error marker means the request failed: returning false leaves the
                    // restore flag unset, so a later resolution retries.
                    String viaSid = mSender.requestStoredPartnerId();
                    if ("!restore_err!".equals(viaSid)) {
                        return false;
                    }

                    // A server ID is saved and counts as already backed up; an empty answer means
                    // the server has none, and restore is marked done either way.
                    if (!TextUtils.isEmpty(viaSid)) {
                        storePartnerId(viaSid);
                        if (!mSettings.setBackupPartnerIdIsComplete()) {
                            LH.partner.e("Unable to store that backup of partner ID is not needed.");
                        }
                        shouldBackup = false;
                    }
                    if (!mSettings.setPartnerIdRestoreIsComplete()) {
                        LH.partner.e("Unable to store that partner ID was restored.");
                    }
                } catch (IOException e) {
                    // An IOException, from the request or from saving, skips both flag updates, so
                    // the restore is retried later.
                    LH.partner.e(e, "Unable to restore partner ID");
                }
                return shouldBackup;
            }

            @WorkerThread
            private void backupPartnerId() {
                // A resource ID is also saved to settings, so later syncs take the backup-only
                // branch; the default is sent but not saved.
                String partnerId = mResolver.getRestoredPartnerId();
                if (TextUtils.isEmpty(partnerId)) {
                    partnerId = mResolver.getStoredPartnerId();
                    if (!TextUtils.isEmpty(partnerId)) {
                        try {
                            storePartnerId(partnerId);
                        } catch (IOException e) {
                            LH.partner.e(e, "Unable to store partner ID");
                        }
                    } else {
                        partnerId = "avast";
                    }
                }
                PartnerIdProvider.this.backupPartnerId(partnerId);
            }
        }.start();
    }

    @WorkerThread
    private void backupPartnerId(@NonNull String partnerId) {
        // The flag is set only when the sender reports success; otherwise a later sync may send
        // again.
        if (mSender.sendPartnerId(partnerId)) {
            if (!mSettings.setBackupPartnerIdIsComplete()) {
                LH.partner.e("Unable to save that Partner ID was stored.");
            }
        }
    }

    private void storePartnerId(@NonNull String partnerId) throws IOException {
        if (!mSettings.setPartnerId(partnerId)) {
            throw new IOException("Couldn't save partner ID");
        }
    }

    /**
     * Sets the provider up for the app (the feed does it with its own app id) and answers the
     * callbacks queued before. The identity service is at the system property
     * "avast.partner.endpoint" (a local server in tests); no other address is known.
     */
    public synchronized void init(@NonNull PartnerConfig config) {
        // Only the first init has effect, even if a later call passes another config.
        if (isInitialized()) {
            return;
        }
        Context context = config.getContext();
        mSettings = new Settings(context.getSharedPreferences("partner-id", Context.MODE_PRIVATE));
        mSender = new PartnerIdSender(context, new RestAdapter.Builder()
                .setEndpoint(System.getProperty("avast.partner.endpoint", "https://identity.invalid"))
                .setConverter(new ProtoOctetStreamConverter())
                .build()
                .create(PartnerIdApi.class));
        mResolver = new PartnerIdResolver(config, mSettings, Executors.newSingleThreadExecutor());
        // Set before the replay, so isInitialized is true and each queued callback is dispatched
        // rather than queued again.
        mConfig = config;
        for (Callback callback : new ArrayList<>(getWaitingCallbacks())) {
            getPartnerId(callback);
        }
        mWaitingCallbacks.clear();
    }

    private boolean isInjected() {
        return mSettings != null && mSender != null && mResolver != null;
    }

    public boolean isInitialized() {
        return mConfig != null && isInjected();
    }

    @NonNull
    private Set<Callback> getWaitingCallbacks() {
        // Double-checked creation on the volatile field, locking on this, the same monitor that
        // init holds.
        if (mWaitingCallbacks == null) {
            synchronized (this) {
                if (mWaitingCallbacks == null) {
                    mWaitingCallbacks = new HashSet<>();
                }
            }
        }
        return mWaitingCallbacks;
    }

}
