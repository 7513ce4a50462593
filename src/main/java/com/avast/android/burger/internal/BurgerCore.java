/*
 * Holds the single core object that starts the heartbeat and sending jobs and reacts to remote
 * configuration bundles. create stores the component in ComponentHolder before constructing,
 * because the constructor injects its fields from that component and then registers a listener on
 * the dynamic config. start queues a heartbeat event, runs the listener once on the current
 * bundle, and schedules the regular heartbeat and a one-off device info job where needed. The
 * listener compares bundle keys with the current BurgerConfig, publishes a rebuilt config when
 * something differs, always updates the topic filter rules, and reschedules jobs.
 */
package com.avast.android.burger.internal;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.event.LifecycleConfigurationChangedEvent;
import com.avast.android.burger.event.TemplateBurgerEvent;
import com.avast.android.burger.internal.config.ABNTest;
import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.dagger.BurgerComponent;
import com.avast.android.burger.internal.dagger.ComponentHolder;
import com.avast.android.burger.internal.filter.TopicFilter;
import com.avast.android.burger.internal.scheduling.BurgerJob;
import com.avast.android.burger.internal.scheduling.HeartBeatJob;
import com.avast.android.burger.internal.scheduling.Scheduler;
import com.avast.android.burger.settings.Settings;
import com.avast.android.config.ConfigChangeListener;
import com.avast.android.config.ConfigProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Applies dynamic configuration changes to the Burger config, the topic filter and the job scheduling.
 */
public final class BurgerCore {
    /**
     * Package-private so BurgerCore_MembersInjector in the same package can assign it; this field
     * and the others below stay null until the constructor requests injection.
     */
    Context mContext;
    BurgerConfigProvider mConfigProvider;
    TopicFilter mTopicFilter;
    ConfigProvider mDynamicConfig;

    Scheduler mScheduler;
    Settings mSettings;

    private final ConfigChangeListener mConfigChangeListener;

    /**
     * Set once by create; a second create throws instead of replacing it.
     */
    private static volatile BurgerCore sInstance;

    public static BurgerCore create(@NonNull BurgerComponent component) {
        if (sInstance != null) {
            throw new IllegalStateException("BurgerCore already created!");
        }
        // Must come before construction, because the constructor reads the component back from
        // ComponentHolder.
        ComponentHolder.init(component);
        sInstance = new BurgerCore();

        return sInstance;
    }

    private BurgerCore() {
        ComponentHolder.getBurgerComponent().injectBurgerCore(this);

        mConfigChangeListener = new ConfigChangeListenerImpl();
        // Relies on mDynamicConfig having been injected on the line before; without it this call
        // would dereference null.
        mDynamicConfig.setConfigChangeListener(mConfigChangeListener);
    }

    /**
     * Start heart beat job rescheduling, start sending of queued packets
     */
    @WorkerThread
    public void start() {
        HeartBeatJob.addHeartbeatEvent(mConfigProvider.getConfig(), mSettings, mContext, false);

        // Trigger config change handling immediately
        mConfigChangeListener.onConfigChanged(mDynamicConfig.getConfigBundle());

        // Schedule the regular heart beat job if it is not scheduled yet
        if (!mScheduler.isRegularJobScheduled("HeartBeatJob")) {
            // The check keeps an existing heartbeat schedule instead of restarting it on every
            // start call.
            mScheduler.scheduleRegular(mConfigProvider.getConfig().getHeartBeatInterval(), "HeartBeatJob");
        }

        // The device info job is requested on every start until settings report it as sent.
        if (!mSettings.deviceInfoSent()) {
            mScheduler.scheduleImmediateJob("DeviceInfoJob");
        }
    }

    public void addEvent(TemplateBurgerEvent event) {
        // Forwards to the message service, which encodes the event into an intent extra.
        BurgerMessageService.addEvent(mContext, event);
    }

    /**
     * Runs on every bundle delivered by the dynamic config and once directly from start.
     */
    private class ConfigChangeListenerImpl implements ConfigChangeListener {
        @Override
        public void onConfigChanged(@Nullable Bundle bundle) {
            // A null bundle leaves config, filter and jobs untouched.
            if (bundle == null) {
                return;
            }

            BurgerConfig config = mConfigProvider.getConfig();
            long configVersion = config.getConfigVersion();
            // A missing version defaults to 0; most keys below default to the current config
            // value, so an absent key does not count as a change.
            long newConfigVersion = bundle.getLong("configVersion", 0);
            long storedConfigVersion = mSettings.getStoredConfigVersion();

            // Any difference counts, including a remote version lower than the current one.
            // Example for the validity check below: current 0 and stored 5 with remote 3 is
            // invalid, with remote 6 valid; current 0, stored 0 on a first run is valid for any
            // remote version.
            boolean versionChanged = newConfigVersion != configVersion;

            // The version is invalid only if the current version is zero, this is not a fresh first run
            // and the remote version is not newer than the stored one
            boolean validConfigVersion = !(configVersion == 0 && (storedConfigVersion != 0 || !mSettings.isFirstRunAtomic()) && newConfigVersion <= storedConfigVersion);

            // If the lifecycle event should be sent to campaigns
            boolean shouldNotifyCampaigns = versionChanged && validConfigVersion;

            int envelopeCapacity = bundle.getInt("burgerEnvelopeCapacity", config.getEnvelopeCapacity());
            int queueCapacity = bundle.getInt("burgerQueueCapacity", config.getQueueCapacity());
            long sendingInterval = bundle.getLong("burgerSendingInterval", config.getSendingInterval());
            long heartBeatInterval = bundle.getLong("burgerHeartBeatInterval", config.getHeartBeatInterval());
            // Null when the bundle has no rules; that null goes into both the rebuilt config and
            // the topic filter.
            ArrayList<String> topicFilterRules = bundle.getStringArrayList("burgerFilteringRules");
            ArrayList<ABNTest> abnTests = bundle.getParcelableArrayList("burgerABNTests");

            boolean burgerJobScheduleNeeded = false;

            boolean topicRulesNeedUpdate = false;
            boolean configNeedsUpdate = false;

            if (sendingInterval != config.getSendingInterval()) {
                burgerJobScheduleNeeded = true;
            }

            // This flag controls heartbeat rescheduling below, not the filter, which is updated on
            // every call regardless.
            if (heartBeatInterval != config.getHeartBeatInterval()) {
                topicRulesNeedUpdate = true;
            }

            boolean rebuildConfig = false;

            String partnerId = config.getPartnerId();
            String newPartnerId = bundle.getString("partnerId", partnerId);
            // Rebuild config when partner id changed
            if (partnerId == null ? newPartnerId != null : !partnerId.equals(newPartnerId)) {
                rebuildConfig = true;
            }

            int variant = config.getVariant();
            int newVariant = bundle.getInt("appVariant", variant);
            // Rebuild config when variant changed
            if (variant != newVariant) {
                rebuildConfig = true;
            }

            String walletKey = config.getWalletKey();
            String newWalletKey = bundle.getString("alphaWalletKey", walletKey);
            // Rebuild config when wallet key changed
            if (!TextUtils.equals(walletKey, newWalletKey)) {
                rebuildConfig = true;
            }

            String buyGuid = config.getContainerId();
            String newBuyGuid = bundle.getString("alphaContainerId", buyGuid);
            // Rebuild config when buy guid changed
            if (!TextUtils.equals(buyGuid, newBuyGuid)) {
                rebuildConfig = true;
            }

            String vpnName = config.getVpnName();
            String newVpnName = bundle.getString("vpnVpnName", vpnName);
            // Rebuild config when vpn name changed
            if (!TextUtils.equals(vpnName, newVpnName)) {
                rebuildConfig = true;
            }

            boolean clientTelemetry = config.isClientTelemetryEnabled();
            boolean newClientTelemetry = bundle.getBoolean("clientTelemetry", clientTelemetry);
            // Rebuild config when telemetry flag changed
            if (clientTelemetry != newClientTelemetry) {
                rebuildConfig = true;
            }

            String partnerIp = config.getIp();
            // Unlike most keys this defaults to null, so a bundle without it differs from a stored
            // IP and triggers a rebuild that sets the IP to null.
            String newClientIp = bundle.getString("clientIpAddress", null);
            // Rebuild config when client ip changed
            if (!TextUtils.equals(partnerIp, newClientIp)) {
                rebuildConfig = true;
            }

            boolean areABNTestsReported;
            if (abnTests != null) {
                // Test if ABNTests have changed by creating a config with ABNTest list
                // and then comparing the resulting config's ABNTest list with the current one
                List<ABNTest> currentABNTests = config.getABNTests();
                // Passes the incoming list through the config builder so it is compared in the
                // form a built config returns, not as received.
                List<ABNTest> newABNTests = config.toBuilder().setABNTests(abnTests).build().getABNTests();
                if (newABNTests != null) {
                    areABNTestsReported = !newABNTests.equals(currentABNTests);
                } else {
                    // A list that comes out null counts as a change only if a list is currently
                    // stored.
                    areABNTestsReported = currentABNTests != null;
                }
            } else {
                // Without the key, a stored list counts as a change, so the rebuild below runs
                // with the null list.
                areABNTestsReported = config.getABNTests() != null;
            }

            boolean silentMode = config.isSilentMode();
            // Defaults to false rather than the current value, so a bundle without the key turns
            // silent mode off if it was on.
            boolean newSilentMode = bundle.getBoolean("silentMode");
            // Rebuild config when silent mode changed
            if (silentMode != newSilentMode) {
                rebuildConfig = true;
            }

            // Changed filter rules alone do not set this; they reach the config only together with
            // another change, though they always reach the topic filter below.
            if (versionChanged || config.getEnvelopeCapacity() != envelopeCapacity ||
                    config.getQueueCapacity() != queueCapacity || burgerJobScheduleNeeded ||
                    areABNTestsReported || topicRulesNeedUpdate || rebuildConfig) {
                configNeedsUpdate = true;
            }

            if (burgerJobScheduleNeeded) {
                // Randomizes the next regular send time for the new interval, whether or not the
                // config version is valid.
                mSettings.addRandomTimeToRegularBurgerJobSendTime(sendingInterval);
            }

            // New configuration is handled in this order:
            // 1. update config
            // 2. update topic filter
            // 3. handle received config version change
            if (configNeedsUpdate) {
                // Takes every value from the bundle, the version included, even when
                // validConfigVersion is false; validity gates only the lifecycle event, the stored
                // version and scheduling.
                config = config.toBuilder()
                        .setEnvelopeCapacity(envelopeCapacity)
                        .setQueueCapacity(queueCapacity)
                        .setSendingInterval(sendingInterval)
                        .setTopicFilterRules(topicFilterRules)
                        .setABNTests(abnTests)
                        .setHeartBeatInterval(heartBeatInterval)
                        .setConfigVersion(newConfigVersion)
                        .setPartnerId(newPartnerId)
                        .setVariant(newVariant)
                        .setWalletKey(newWalletKey)
                        .setContainerId(newBuyGuid)
                        .setVpnName(newVpnName)
                        .setClientTelemetry(newClientTelemetry)
                        .setIp(newClientIp)
                        .setSilentMode(newSilentMode)
                        .build();
                mConfigProvider.updateConfig(config);

                // The lifecycle event carries the prefix of the rebuilt config, and the version is
                // stored only after the event has been queued, becoming the stored version for
                // later comparisons.
                if (shouldNotifyCampaigns) {
                    LifecycleConfigurationChangedEvent event = new LifecycleConfigurationChangedEvent(config.getProductEventTypePrefix());
                    BurgerMessageService.addEvent(mContext, event);
                }

                if (shouldNotifyCampaigns) {
                    mSettings.storeConfigVersion(newConfigVersion);
                }
            }

            // Update the topic filter rules
            mTopicFilter.updateRules(topicFilterRules);

            // Uses the rebuilt config's reporting flag when a rebuild happened. Example: a new
            // sending interval with a valid version schedules at once; the same interval change
            // with an invalid version and no reporting does not.
            boolean scheduleBurgerJob = (burgerJobScheduleNeeded && validConfigVersion) || (shouldNotifyCampaigns && config.isConfigVersionReporting());
            // True only when silent mode has just switched from on to off, and used only when no
            // immediate job is scheduled.
            boolean regularBurgerJob = silentMode != newSilentMode && !newSilentMode;

            // Reschedule the heart beat job when a valid new config changed its interval
            if (shouldNotifyCampaigns && topicRulesNeedUpdate) {
                // Only a valid version change reschedules the heartbeat; with an invalid version
                // the new interval is stored in the config but not rescheduled here.
                mScheduler.scheduleRegular(heartBeatInterval, "HeartBeatJob");
            }

            // When silent mode was just turned off, return to the regular sending from the config
            if (scheduleBurgerJob) {
                mScheduler.scheduleImmediateJob("BurgerJob");
            } else if (regularBurgerJob) {
                // Reads the component from ComponentHolder, which create filled before this core
                // was constructed.
                BurgerJob.scheduleRegularBurgerJob(ComponentHolder.getBurgerComponent());
            }
        }
    }
}
