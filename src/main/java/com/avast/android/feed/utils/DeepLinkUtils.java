package com.avast.android.feed.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import java.util.List;

public class DeepLinkUtils {

    /**
     * Returns a starting intent which will open required link and it's linked application.
     *
     * You can pass {@code null} as partner package name; when passed, it is preferred if more than
     * one activity resolves the deep link action.
     *
     * @param packageManager      PackageManager
     * @param packageName         which are we processing
     * @param actionDeepLink      which is entered by partner
     * @param partnerPackageName  partner's package name
     * @return Intent to start deep link. If both passed in Strings are {@code null} or partner has not passed in sufficient
     * deep link data, returned Intent will be {@code null} too.
     */
    @Nullable
    public static Intent getStartingIntent(
            @NonNull PackageManager packageManager,
            @Nullable String packageName,
            @Nullable String actionDeepLink,
            @Nullable String partnerPackageName) {

        // A link that is only whitespace counts as provided but trims to an empty action, which
        // then will probably fail to resolve.
        boolean actionLinkProvided = !TextUtils.isEmpty(actionDeepLink);

        if (actionLinkProvided) {
            Intent intent = new Intent();
            // The action is trimmed because surrounding spaces would stop any activity from
            // matching it.
            intent.setAction(actionDeepLink.trim());
            ResolveInfo intentTarget = resolveIntentTarget(packageManager, intent, partnerPackageName);
            if (intentTarget != null) {
                LH.feed.v("Resolved action intent. Package name: " + intentTarget.activityInfo.applicationInfo.packageName +
                        " class: " + intentTarget.activityInfo.name);
                // An explicit component pins the intent to the chosen activity, so the system
                // shows no chooser.
                intent.setClassName(intentTarget.activityInfo.applicationInfo.packageName, intentTarget.activityInfo.name);
                return intent;
            }
        }

        // If the deep link action is not valid, we try to open the app
        // using the package name string provided by partner.
        boolean appPackageNameProvided = !TextUtils.isEmpty(packageName);
        // Fallback, reached when no action is given or it resolves to nothing: launch the package
        // by name.
        if (appPackageNameProvided) {
            // Returns null when the package is not installed or has no launcher activity.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName.trim());
            if (launchIntent != null) {
                return launchIntent;
            }
        }

        // deep link package name and action is not valid (=the target package is not installed on the device)
        return null;
    }

    /**
     * Returns the launch intent of the first launchable package of a comma separated list, or
     * {@code null} when none of them is installed.
     */
    @Nullable
    public static Intent getStartIntentByPackageList(@NonNull PackageManager packageManager, @NonNull String packageNames) {
        for (String packageName : packageNames.split(",")) {
            Intent intent = getStartingIntent(packageManager, packageName, null, null);
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    @Nullable
    @VisibleForTesting
    public static ResolveInfo resolveIntentTarget(
            PackageManager packageManager, Intent intent, String partnerPackageName) {
        // Picks one activity for the intent: the only match, else the partner package's, else the
        // first one.
        List<ResolveInfo> intentActivities;

        try {
            // Any exception from the query is logged and handled as "no match", so callers just
            // get null.
            intentActivities = packageManager.queryIntentActivities(intent, 0);
        } catch (Exception e) {
            LH.feed.w(e, "Unable to resolve intent target for action:" + intent.getAction());
            intentActivities = null;
        }

        if (intentActivities == null || intentActivities.size() == 0) {
            return null;  // no activity found for intent
        }

        if (intentActivities.size() == 1) {
            // one activity found, let's start that
            return intentActivities.get(0);
        }

        // more than one activity resolved for given intent, try to find activity for partner app package name
        for (ResolveInfo resolveInfo : intentActivities) {
            // Entries with no activity info cannot be compared by package and are skipped.
            if (resolveInfo.activityInfo == null) {
                continue;
            }
            // Called on the resolved package name, so a null partner name never matches, and the
            // fallthrough returns the first entry.
            if (resolveInfo.activityInfo.packageName.equals(partnerPackageName)) {
                return resolveInfo;
            }
        }

        // we were unable to find something more suitable, let's open the first activity from list of resolved ones
        return intentActivities.get(0);
    }
}
