/*
 * Declares how the InterstitialAdService is made: it is built from the Application, and the
 * @Singleton mark asks the component to keep one instance.
 */
package com.talnorio.dagger;

import android.app.Application;

import com.talnorio.ads.InterstitialAdService;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Provides the service that loads and shows the full-screen interstitial ads.
 */
@Module
public class FullscreenAdModule {

    @Provides
    @Singleton
    InterstitialAdService provideInterstitialAdService(Application application) {
        return new InterstitialAdService(application);
    }
}
