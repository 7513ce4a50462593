/*
 * Queues a heartbeat event and, when a user context provider is configured, a context info event,
 * each only if its time threshold has passed since that event type was last queued. The scheduled
 * job first pulls BurgerConfig and Settings from the Dagger component and then calls the static
 * addHeartbeatEvent. That static method takes its dependencies as arguments, so it does not rely
 * on the injected fields. Queue times are kept per event type in Settings and are updated each
 * time an event is handed to BurgerMessageService.
 */
package com.avast.android.burger.internal.scheduling;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.BurgerUserContextProvider;
import com.avast.android.burger.event.ContextInfoEvent;
import com.avast.android.burger.event.EventUtils;
import com.avast.android.burger.event.LifecycleApplicationHeartBeatEvent;
import com.avast.android.burger.event.TemplateTimeBaseThresholdEvent;
import com.avast.android.burger.internal.BurgerMessageService;
import com.avast.android.burger.internal.dagger.BurgerComponent;
import com.avast.android.burger.internal.dagger.ComponentHolder;
import com.avast.android.burger.settings.Settings;
import com.avast.android.burger.util.LH;
import com.evernote.android.job.Job;

/**
 * Job responsible for adding the heart beat event.
 */
public final class HeartBeatJob extends Job {

    /**
     * Set by attemptInjection; stays null when no component is registered, which makes onRunJob
     * return FAILURE.
     */
    BurgerConfig mBurgerConfig;

    Settings mSettings;

    /**
     * Does nothing when ComponentHolder has no component, so the null check in onRunJob must
     * follow this call.
     */
    private void attemptInjection() {
        final BurgerComponent component = ComponentHolder.getBurgerComponent();
        if (component != null) {
            component.injectHeartBeatJob(this);
        }
    }

    @Override
    @NonNull
    protected Result onRunJob(Params params) {
        attemptInjection();

        if (mBurgerConfig == null || mSettings == null) {
            LH.burger.e("Failed to run job with tag " + params.getTag() + ". DI failed.");
            return Result.FAILURE;
        }

        // The job always passes wakeUp as true to the threshold check; direct callers of
        // addHeartbeatEvent choose it themselves.
        return addHeartbeatEvent(mBurgerConfig, mSettings, getContext(), true) ? Result.SUCCESS : Result.FAILURE;
    }

    @WorkerThread
    public static boolean addHeartbeatEvent(@NonNull BurgerConfig burgerConfig, @NonNull Settings settings, @NonNull Context context,
                                            boolean wakeUp) {
        final int productEventTypePrefix = burgerConfig.getProductEventTypePrefix();
        // With a prefix of 0 no event is queued and the job ends with FAILURE.
        if (productEventTypePrefix == 0) {
            LH.burger.v("HeartBeatJob: Prefix not set");
            return false;
        }

        // This one interval is the threshold for both the heartbeat event and the context info
        // event.
        final long timeBaseThreshold = burgerConfig.getHeartBeatInterval();

        // add the heart beat event
        checkAndAddEvent(settings, context, wakeUp, new LifecycleApplicationHeartBeatEvent(productEventTypePrefix, timeBaseThreshold));

        // add ContextInfoEvent if possible
        final BurgerUserContextProvider burgerUserContextProvider = burgerConfig.getUserContextProvider();
        // The method returns true even when both events were filtered out by their thresholds.
        if (burgerUserContextProvider != null) {
            checkAndAddEvent(settings, context, wakeUp, ContextInfoEvent.create(productEventTypePrefix,
                    burgerUserContextProvider.provideUserContextBuilder(), timeBaseThreshold));
        }

        return true;
    }

    private static void checkAndAddEvent(@NonNull Settings settings, @NonNull Context context,
                                         boolean wakeUp, TemplateTimeBaseThresholdEvent event) {
        String eventType = event.getEventType();
        // Keyed by event type, so the heartbeat and context info events each keep their own last
        // queue time.
        long lastAdd = settings.getEventTimeQueued(eventType);
        if (EventUtils.intervalPassed(event.getTimeBaseThreshold(), lastAdd, wakeUp)) {
            // add the event
            BurgerMessageService.addEvent(context, event);

            // remember when the event was queued, regardless of whether it really gets sent
            settings.setEventTimeQueued(eventType, System.currentTimeMillis());
        } else {
            // A filtered event leaves its stored queue time unchanged, so the next run measures
            // the interval from the same point.
            LH.burgerEvents.v("HeartBeatJob: Threshold filter - ignoring event:\n" + event.toString());
        }
    }
}
