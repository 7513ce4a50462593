/*
 * Relays activity lifecycle callbacks to the event bus. Only starts and pauses post events; the
 * other callbacks do nothing. The one piece of state is a flag that is never reset, so
 * ApplicationStartEvent goes out once per interceptor instance.
 */
package com.avast.android.feed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.avast.android.feed.events.ActivityPausedEvent;
import com.avast.android.feed.events.ActivityStartEvent;
import com.avast.android.feed.events.ApplicationStartEvent;
import com.avast.android.feed.utils.LH;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity lifecycle callbacks of the application, turned into feed events: {@link ApplicationStartEvent} when the
 * first activity of the application starts, {@link ActivityStartEvent} on every activity start and
 * {@link ActivityPausedEvent} on every pause. The callbacks come on the main thread, so the events are posted there.
 */
public class ApplicationActivityInterceptor implements Application.ActivityLifecycleCallbacks {

    private final EventBus mBus;

    /**
     * Set on the first onActivityStarted and never cleared. A start after every activity has
     * stopped therefore does not post ApplicationStartEvent again.
     */
    private boolean mApplicationStarted;

    public ApplicationActivityInterceptor(@NonNull EventBus bus) {
        mBus = bus;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!mApplicationStarted) {
            mApplicationStarted = true;
            // Logs only the simple class name of the first started activity.
            LH.feed.v("Application started with " + activity.getClass().getSimpleName());
            // Posted before the ActivityStartEvent for the same activity, so subscribers see the
            // application start first.
            mBus.post(new ApplicationStartEvent());
        }
        mBus.post(new ActivityStartEvent());
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Posted for every activity with no data attached, so subscribers cannot tell which
        // activity paused.
        mBus.post(new ActivityPausedEvent());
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
