/*
 * Decides whether an interstitial ad is due, and if it is, loads it and shows it once loaded,
 * provided the user is still in the app. checkLoadAndShow checks shouldBeDisplayed, lazily builds
 * one InterstitialAd for the placement and starts loading. The request listener shows the ad and
 * records the display time. On close, the ad listener destroys and clears the instance so that the
 * next cycle builds a fresh one, and then passes the result to the caller's listener.
 */
package com.talnorio.ads;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.avast.android.feed.interstitial.InterstitialAd;
import com.avast.android.feed.interstitial.InterstitialAdBuilder;
import com.avast.android.feed.interstitial.InterstitialAdListener;
import com.avast.android.feed.interstitial.InterstitialRequestListener;
import com.talnorio.application.ProjectApp;
import com.talnorio.groupingdb.PreferencesManager;
import com.talnorio.services.AppStateService;
import com.talnorio.util.MyRollUtils;

import eu.inmite.android.fw.DebugLog;

public class InterstitialAdService {
    private static final String INTERSTITIAL_AD_PLACEMENT = "gmrg_interstitial_general";
    /**
     * 10,800,000 ms, the minimum gap after a recorded display.
     */
    private static final long THREE_HOURS = 3 * 60 * 60 * 1000;

    private final Context mContext;
    AppStateService mAppStateService;
    private InterstitialAd mInterstitialAd;
    private InterstitialAdListener mInterstitialAdListener;
    private InterstitialRequestListener mInterstitialRequestListener;

    public InterstitialAdService(Context context) {
        mContext = context;
        ProjectApp.getInstance().getComponent().inject(this);
    }

    public void checkLoadAndShow(@NonNull InterstitialAdListener interstitialAdListener) {
        if (!shouldBeDisplayed()) {
            DebugLog.d("InterstitialAdService.checkLoadAndShow() - ad should not be displayed.");
            return;
        }

        init(interstitialAdListener);

        if (mInterstitialAd == null) {
            DebugLog.d("InterstitialAdService.checkLoadAndShow() - unable to create InterstitialAd instance");
            return;
        }

        mInterstitialAd.load(mContext);

        DebugLog.d("InterstitialAdService.checkLoadAndShow() - loading started...");
    }

    private boolean shouldBeDisplayed() {
        if (MyRollUtils.shouldDisplayInterstitialAds(mContext)) {
            long lastAdDisplayTimeStamp = PreferencesManager.getLastAdDisplayTimeStamp();
            boolean intoDone = PreferencesManager.getIntoDone();

            // The first check ever only records the current time, so no interstitial appears until
            // three hours after it.
            if (lastAdDisplayTimeStamp == 0) {
                PreferencesManager.setLastAdDisplayTimeStamp();
                return false;
            }

            // Example: last display at T with the intro done; at T + 2 h the sum is later than now
            // and the result is false, while at T + 3 h or later it is true.
            boolean result = lastAdDisplayTimeStamp + THREE_HOURS <= System.currentTimeMillis() && intoDone;
            DebugLog.d("InterstitialAdService.shouldBeDisplayed, result: " + result);
            return result;
        }

        return false;
    }

    private void init(@NonNull InterstitialAdListener interstitialAdListener) {
        // Once an instance exists, the listener passed in is not used; the one captured at
        // creation receives the close event.
        if (mInterstitialAd != null) {
            return;
        }

        synchronized (this) {
            if (mInterstitialAd == null) {
                mInterstitialAd = createInterstitialAd(interstitialAdListener);
            }
        }
    }

    @Nullable
    private InterstitialAd createInterstitialAd(@NonNull final InterstitialAdListener interstitialAdListener) {

        mInterstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialAdClosed(int result) {
                DebugLog.d("InterstitialAdService.onInterstitialAdClosed() - start, result: " + interstitialResultToString(result));
                // Destroying and nulling the instance here lets the next checkLoadAndShow create a
                // new one with that call's listener.
                mInterstitialAd.destroy();
                mInterstitialAd = null;
                interstitialAdListener.onInterstitialAdClosed(result);
            }
        };

        mInterstitialRequestListener = new InterstitialRequestListener() {
            @Override
            public void onInterstitialLoaded() {
                boolean isUserInApp = mAppStateService.isUserInApp();
                DebugLog.d("InterstitialAdService.onInterstitialLoaded() - start, user in app: " + isUserInApp);

                // If the user has left the app before loading finishes, the ad is not shown and
                // the timestamp is not updated, so it stays due.
                if (isUserInApp) {
                    boolean shown = mInterstitialAd.show(mContext);
                    DebugLog.d("InterstitialAdService.onInterstitialLoaded() - interstitial shown: " + shown);
                    if (shown) {
                        PreferencesManager.setLastAdDisplayTimeStamp();
                    }
                }
            }

            @Override
            public void onInterstitialFailed(String errorMessage) {
                DebugLog.d("InterstitialAdService.onInterstitialFailed() - start, message: " + errorMessage);
                // The toast appears only in builds that are both debug and snapshot.
                if (ProjectApp.isDebugBuild() && ProjectApp.isSnapshotBuild()) {
                    Toast.makeText(mContext, "Error from loading interstitial ad: " + errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        };

        return InterstitialAdBuilder.newBuilder(INTERSTITIAL_AD_PLACEMENT)
                .withAdListener(mInterstitialAdListener)
                .withRequestListener(mInterstitialRequestListener)
                .build();
    }

    /**
     * Turns a close result code into a name for the log; for example, 2 gives "OTHER: 2".
     */
    private String interstitialResultToString(int result) {
        switch (result) {
            case 1:
                return "RESULT_OK";
            case 0:
                return "RESULT_CANCELED";
            case -1:
                return "RESULT_UNKNOWN";
            default:
                return "OTHER: " + result;
        }
    }
}
