/*
 * Builds the tracking stack: a logging client and a Google Analytics client go into a Tracker,
 * which is wrapped in an AppTracker that is enabled according to the stored third-party analytics
 * consent preference. The analytics client reads its setup from a snapshot-specific or a regular
 * XML resource. Debug builds put the Google Analytics instance into dry-run mode so that hits are
 * not sent.
 */
package com.talnorio.tracking;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.avast.android.config.ConfigProvider;
import com.avast.android.logging.Alf;
import com.avast.android.tracking.Tracker;
import com.avast.android.tracking.clients.GoogleAnalyticsClient;
import com.avast.android.tracking.clients.TrackingLoggingClient;
import com.talnorio.application.ProjectApp;
import com.talnorio.talnorio.R;
import com.talnorio.groupingdb.PreferencesManager;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.ArrayList;
import java.util.List;

public class TrackingModule {

    AppTracker provideAppTracker(TrackingLoggingClient trackingLoggingClient, GoogleAnalyticsClient googleAnalyticsClient) {

        List clients = new ArrayList<>();
        clients.add(trackingLoggingClient);
        clients.add(googleAnalyticsClient);

        ConfigProvider configProvider = new ConfigProvider<Object>() {
            @Override
            @NonNull
            protected Bundle createConfigBundle(@NonNull Object config) {
                // Returns an empty Bundle for any config, so this provider gives the Tracker no
                // extra configuration.
                return new Bundle();
            }
        };
        Tracker tracker = new Tracker(clients, configProvider);
        // Consent is read once here; later changes must go through AppTracker.setEnabled.
        return new AppTracker(tracker, PreferencesManager.isGdprThirdPartyAnalyticsEnabled());
    }

    GoogleAnalyticsClient provideGoogleAnalyticsClient(Context context) {
        if (ProjectApp.isDebugBuild()) {
            //disabling of analytics in debug build
            GoogleAnalytics.getInstance(context.getApplicationContext()).setDryRun(true);
        }

        return new GoogleAnalyticsClient(context, ProjectApp.isSnapshotBuild() ? R.xml.google_analytics_tracker_snapshot : R.xml.google_analytics_tracker);
    }

    TrackingLoggingClient provideTrackingLoggingClient() {
        return new TrackingLoggingClient(new Alf("tracking"));
    }
}
