package com.avast.android.feed.conditions;

import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.device.apps.AvastApplication;
import com.avast.android.feed.internal.device.apps.AvastAppsProvider;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Base for conditions that check whether one specific app package is among the installed apps.
 */
abstract public class HasAvastAppCondition implements CardCondition {

    /**
     * Set true to match when the app is installed and false otherwise. True by default.
     */
    @SerializedName("value")
    protected boolean mExpectedInstalled = true;

    protected ParamsComponentHolder mParamsComponentHolder;
    protected AvastAppsProvider mAvastAppsProvider;

    protected HasAvastAppCondition() {
        if (ComponentHolder.getFeedComponent() != null) {
            // Injection must run first because the next line reads mParamsComponentHolder, which
            // only injection sets.
            ComponentHolder.getFeedComponent().inject(this);
            // Without a feed component this provider stays null, and evaluate would then fail.
            mAvastAppsProvider = mParamsComponentHolder.getComponent().provideAvastAppsProvider();
        }
    }

    // package name to be verified, must be implemented
    protected abstract String getPackage();

    // never
    @Override
    public boolean isLate() {
        return false;
    }

    /**
     *
     * @param uid uid of a card
     * @return true if the app is installed (and {@link #mExpectedInstalled} is true) and vice versa
     */
    @Override
    public boolean evaluate(String uid) {
        String packageName = getPackage();
        List<AvastApplication> apps = mAvastAppsProvider.getInstalledAvastApps(true);

        // A null list is treated the same as an empty one, meaning the app is not installed.
        if (apps != null) {
            for (AvastApplication app : apps) {
                // Only an exact, case-sensitive package name comparison counts as a match.
                if (app.getPackageName().equals(packageName)) {
                    return mExpectedInstalled;
                }
            }
        }
        // not installed
        return !mExpectedInstalled;
    }
}
