package com.avast.android.burger;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.avast.android.burger.event.EventUtils;
import com.avast.android.burger.event.LifecycleApplicationUIStartedEvent;
import com.avast.android.burger.event.TemplateBurgerEvent;
import com.avast.android.burger.event.TemplateTimeBaseThresholdEvent;
import com.avast.android.burger.internal.AutoSenderBroadcastReceiver;
import com.avast.android.burger.internal.BurgerCore;
import com.avast.android.burger.internal.ReferralReceiver;
import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.dagger.AnalyticsModule;
import com.avast.android.burger.internal.dagger.BackendModule;
import com.avast.android.burger.internal.dagger.BurgerModule;
import com.avast.android.burger.internal.dagger.ComponentHolder;
import com.avast.android.burger.internal.dagger.ConfigModule;
import com.avast.android.burger.internal.dagger.DaggerBurgerComponent;
import com.avast.android.burger.internal.dagger.SchedulerModule;
import com.avast.android.burger.internal.dagger.StorageModule;
import com.avast.android.burger.internal.scheduling.BurgerJob;
import com.avast.android.burger.internal.scheduling.BurgerJobCreator;
import com.avast.android.burger.internal.scheduling.Scheduler;
import com.avast.android.burger.internal.server.DataSenderHelper;
import com.avast.android.burger.internal.util.PackageManagerUtils;
import com.avast.android.burger.settings.Settings;
import com.avast.android.burger.util.LH;
import com.avast.android.config.ConfigProvider;
import com.avast.android.utils.async.ThreadPoolTask;
import com.avast.android.utils.device.NetworkUtils;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;

import javax.inject.Inject;

/**
 * The main Burger class - entry point to the whole library.
 * <p/>
 * The Burger core is started on a background thread.
 */
public final class Burger implements Application.ActivityLifecycleCallbacks, BurgerInterface {
    private final BurgerCore mBurgerCore;

    @Inject
    Settings mSettings;

    @Inject
    DataSenderHelper mDataSenderHelper;

    @Inject
    Scheduler mScheduler;

    @Inject
    BurgerConfigProvider mConfigProvider;

    private static boolean sInitialized;

    private Burger(Context context, BurgerCore burgerCore) {
        mBurgerCore = burgerCore;
        // The component must already be built by init(), because the injected fields read below
        // are null until this call fills them.
        ComponentHolder.getBurgerComponent().injectBurger(this);

        // check for stale data
        long sendTimeStored = mSettings.getBurgerJobSendTime();
        // Only stale data triggers an immediate job and re-enables the auto sender receiver; fresh
        // data leaves component state as it is.
        if (BurgerJob.areDataStale(sendTimeStored)) {
            if (NetworkUtils.isConnected(context)) {
                // The immediate job is scheduled only while connected; otherwise the re-enabled
                // receiver is left to trigger sending later.
                mScheduler.scheduleImmediateJob("BurgerJob");
            }

            LH.burger.v("Data are stale on start");

            // enable components responsible for automatic sending
            PackageManagerUtils.changeComponentState(context, true,
                    new ComponentName(context, AutoSenderBroadcastReceiver.class));
        }

        // disable the referral receiver unless it is enabled in settings
        if (!mSettings.isReferralReceiverEnabled()) {
            // The receiver is only ever disabled here, never enabled, so turning it back on relies
            // on other code.
            PackageManagerUtils.changeComponentState(context, false,
                    new ComponentName(context, ReferralReceiver.class));
        }
    }

    /**
     * Initializes Burger.
     *
     * @param context android context
     * @throws java.lang.IllegalStateException if Burger is already initialized
     */
    public static synchronized Burger init(@NonNull Context context,
                                           @NonNull BurgerConfig burgerConfig,
                                           @NonNull ConfigProvider configProvider)
            throws IllegalStateException, IllegalArgumentException {
        // The flag is set only at the end, so an exception thrown during setup leaves Burger
        // uninitialized and init() may be retried.
        if (sInitialized) {
            throw new IllegalStateException("Burger is already initialized!");
        }
        // Log levels are set first so that initAndroidJob() reads the configured verbose level
        // when it enables logcat.
        LH.burger.mLogLevel = burgerConfig.getLogLevel();
        LH.burgerEvents.mLogLevel = burgerConfig.getLogLevel();

        // The job creator is registered before the core exists, so jobs that the scheduler starts
        // can be created.
        initAndroidJob(context, burgerConfig);

        final BurgerCore burgerCore = BurgerCore.create(DaggerBurgerComponent.builder()
                .configModule(new ConfigModule(burgerConfig, configProvider))
                .backendModule(new BackendModule())
                .analyticsModule(new AnalyticsModule())
                .burgerModule(new BurgerModule(context))
                .schedulerModule(new SchedulerModule())
                .storageModule(new StorageModule())
                .build());

        // The constructor runs on the calling thread and may schedule jobs and change component
        // state before the core has started.
        Burger burger = new Burger(context, burgerCore);
        // Burger adds its UI-started event from onActivityResumed.
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(burger);

        // start Burger's lifecycle on background thread
        new ThreadPoolTask() {
            @Override
            public void inBackground() {
                // start() runs asynchronously, so events may be added before it has finished.
                burgerCore.start();
            }
        }.start();

        sInitialized = true;
        return burger;
    }

    private static void initAndroidJob(@NonNull Context context, @NonNull BurgerConfig burgerConfig) {
        JobConfig.setAllowSmallerIntervalsForMarshmallow(burgerConfig.isAllowShortIntervals());
        JobConfig.setLogcatEnabled(LH.burger.isLogged(Log.VERBOSE));
        JobManager.create(context).addJobCreator(new BurgerJobCreator());
    }

    /**
     * Add new burger event for persisting.
     *
     * @param burgerEvent {@link com.avast.android.burger.event.TemplateBurgerEvent}
     * @throws java.lang.IllegalArgumentException if the event is not valid
     */
    @Override
    public void addEvent(@NonNull TemplateBurgerEvent burgerEvent) throws IllegalArgumentException {

        // check if event has type
        if (!EventUtils.isEventValid(burgerEvent.getEvent())) {
            // An event needs at least two type values to be valid; a null event or a shorter type
            // is rejected.
            throw new IllegalArgumentException("Event is not valid. " +
                    "Check that your event type is set.");
        }

        mBurgerCore.addEvent(burgerEvent);
    }

    /**
     * Add {@link com.avast.android.burger.event.TemplateTimeBaseThresholdEvent} for persisting.
     * The event is ignored until its timeBaseThreshold has passed since the last event of the same
     * type was queued. If timeBaseThreshold is 0 there are no time threshold restrictions and the
     * behaviour is the same as for {@link #addEvent(com.avast.android.burger.event.TemplateBurgerEvent)}
     *
     * @param burgerEvent {@link com.avast.android.burger.event.TemplateTimeBaseThresholdEvent}
     * @throws java.lang.IllegalArgumentException if the event is not valid
     */
    @Override
    public void addEvent(@NonNull TemplateTimeBaseThresholdEvent burgerEvent)
            throws IllegalArgumentException {

        // check if event has type
        if (!EventUtils.isEventValid(burgerEvent.getEvent())) {
            throw new IllegalArgumentException("Event is not valid. " +
                    "Check that your event type is set.");
        }

        LH.burgerEvents.v("Adding event:\n%s", burgerEvent.toString());

        // The threshold is tracked per event type, so events of different types never suppress
        // each other.
        String eventType = burgerEvent.getEventType();
        // get last event timebase stored
        long lastEventTimeQueued = mSettings.getEventTimeQueued(eventType);

        // check if ignore event
        if (EventUtils.ignoreEvent(burgerEvent, lastEventTimeQueued)) {
            LH.burgerEvents.v("Threshold filter - ignoring event:\n%s",
                    burgerEvent.toString());
            return;
        }

        // The queued time is stored only after the event has been accepted, so an ignored event
        // does not push the threshold window forward.
        mBurgerCore.addEvent(burgerEvent);

        // save timebase to storage
        mSettings.setEventTimeQueued(eventType, System.currentTimeMillis());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Fires on every resume; the open UI interval from config throttles it through the
        // threshold overload.
        addEvent(new LifecycleApplicationUIStartedEvent(
                mConfigProvider.getConfig().getProductEventTypePrefix(),
                mConfigProvider.getConfig().getOpenUIInterval()));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
