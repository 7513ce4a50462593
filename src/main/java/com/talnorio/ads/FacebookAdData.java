/*
 * Loads one Facebook native ad and announces the result on the default EventBus: RemoveAd when
 * loading is not possible or fails, and DisplayAd carrying the ad once it loads. loadNativeAd
 * checks canLoadAd, installs a listener and then schedules the actual load on a handler.
 * isWaitingForAdToLoad is set just before loading and cleared by either callback, so a load posted
 * while another is in flight is skipped. destroyAd releases the ad's view registration and the ad
 * itself.
 */
package com.talnorio.ads;

import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.talnorio.events.DisplayAd;
import com.talnorio.events.RemoveAd;
import com.talnorio.myrollshared.utils.GeneralUtils;

import de.greenrobot.event.EventBus;

import eu.inmite.android.fw.DebugLog;

/**
 * Holds the native Facebook ad object and its loading state.
 */
public class FacebookAdData {

    private NativeAd nativeAd;
    private Handler handler;
    /**
     * True from the call to loadAd until onError or onAdLoaded runs.
     */
    private boolean isWaitingForAdToLoad;

    public FacebookAdData(NativeAd nativeAd){
        this.nativeAd = nativeAd;
    }

    public void loadNativeAd() {
        if (!canLoadAd()) {
            DebugLog.d("FacebookAdData.loadNativeAd(): can't load ad - aborting.");
            // Subscribers receive RemoveAd here and on load errors alike.
            EventBus.getDefault().post(new RemoveAd());
            return;
        }

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                DebugLog.d("FacebookAdData.onError() - " + error.getErrorMessage());
                isWaitingForAdToLoad = false;
                EventBus.getDefault().post(new RemoveAd());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                DebugLog.d("FacebookAdData.onAdLoaded()");
                isWaitingForAdToLoad = false;

                final DisplayAd displayAd = new DisplayAd();
                displayAd.setNativeAd(nativeAd);

                // Posting through the main looper delivers DisplayAd on the main thread, whatever
                // thread the callback arrived on.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(displayAd);
                    }
                });
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            // Part of AdListener since Audience Network 4.2x (4.14 had only ImpressionListener).
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Each call schedules a load on the handler made by the first one.
        if (handler == null) {
            // new Handler() binds to the calling thread's Looper, so the first call must come from
            // a thread that has one, and later loads run on that thread.
            handler = new Handler();
        }

        final Object lock = new Object();
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    // Checked again because state can change between post and run: two quick calls
                    // both pass the first check, but the first runnable sets the waiting flag and
                    // the second then skips.
                    if (canLoadAd()) {
                        DebugLog.d("FacebookAdData.run(): loading new ad.");
                        isWaitingForAdToLoad = true;
                        nativeAd.loadAd();
                    }
                }
            }
        });
    }

    /**
     * Can load ad at this time?
     */
    private boolean canLoadAd(){
        boolean isNetOK = GeneralUtils.isNetOK();
        boolean isAdLoaded = nativeAd != null && nativeAd.isAdLoaded();
		DebugLog.d("FacebookAdData.canLoadAd(): isNetOK=" + isNetOK + ", isAdLoaded=" + isAdLoaded + ", isWaitingForAdToLoad=" + isWaitingForAdToLoad);
		boolean can =  isNetOK && !isAdLoaded && !isWaitingForAdToLoad;
		DebugLog.d("FacebookAdData.canLoadAd(): result=" + can);
		return can;
    }

    public void destroyAd(){
        DebugLog.d("FacebookAdData.destroyAd()");
        // Unregisters the ad's views before destroying it; a null ad makes this a no-op.
        if (nativeAd != null){
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
    }
}
