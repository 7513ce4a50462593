/*
 * Turns smart-mode change events into analytics: a change to one named feature becomes a text
 * event sent through AnalyticsUtils, while a change to smart mode as a whole becomes an AppTracker
 * event plus a boolean dimension. A single lazily created instance receives the events, and its
 * tracker is injected on each event rather than when the instance is built.
 */
package com.talnorio.managers;

import com.talnorio.application.ProjectApp;
import com.talnorio.events.SmartModeChangedEvent;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.tracking.AppTracker;
import com.talnorio.tracking.events.Categories;
import com.talnorio.tracking.events.CustomEvent;

import javax.inject.Inject;

public class AnalyticsManager {
    private static AnalyticsManager sInstance;

    @Inject
    AppTracker mAppTracker;

    private AnalyticsManager() {

    }

    public static AnalyticsManager getInstance() {
        if (sInstance == null) {
            sInstance = new AnalyticsManager();
        }
        return sInstance;
    }

    @SuppressWarnings("unused")
    public void onEvent(SmartModeChangedEvent event) {

        // Injection happens here because the private constructor injects nothing, so mAppTracker
        // stays null until the first event arrives.
        ProjectApp.getInstance().getComponent().inject(this);

        if (event.getFeatureName() != null) {
            // additional events related to smart features
            if (event.getFeatureTurnedOn()) {
                AnalyticsUtils.trackEventWithKISS("turned " + event.getFeatureName() + " on");
            } else {
                AnalyticsUtils.trackEventWithKISS("turned " + event.getFeatureName() + " off");
            }
        } else {
            // smart mode as a whole

            if (PreferencesManager.isSmartModeOn()) {
                // Enabled or disabled is read from the stored preference, not from the event, so
                // the event's source is recorded with whatever state the preference holds when
                // this handler runs.
                mAppTracker.trackEvent(new CustomEvent(Categories.MAIN, CustomEvent.Actions.SMART_MODE_ENABLED, event.getSource()));
                mAppTracker.setBooleanDimension(1, true);
            } else {
                mAppTracker.trackEvent(new CustomEvent(Categories.MAIN, CustomEvent.Actions.SMART_MODE_DISABLED, event.getSource()));
                mAppTracker.setBooleanDimension(1, false);
            }
        }
    }


}
