/*
 * Dagger module that binds the ProjectApp instance as both Application and Context. It also
 * creates single shared instances of the HTTP client, the VaarClient, AppStateService and
 * DownloadBackupedService. Each @Singleton method runs at most once per component.
 */
package com.talnorio.dagger;

import android.app.Application;
import android.content.Context;

import com.avast.android.ffl2.Ffl2;
import com.avast.android.utils.okhttp3.TimeoutDns;
import com.avast.android.vaar.retrofit.client.VaarClient;
import com.talnorio.application.ProjectApp;
import com.talnorio.services.AppStateService;
import com.talnorio.services.DownloadBackupedService;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

@Module
public class AppModule {

    private ProjectApp mApplication;

    public AppModule(ProjectApp application) {
        mApplication = application;
    }

    @Provides
    @Singleton
    Application provideApplication() {
        return mApplication;
    }

    @Provides
    @Singleton
    Context provideContext() {
        return mApplication;
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient() {
        // Retries on connection failure and allows 5 s each for DNS lookup and connect. Its disk
        // cache in cacheDir is capped at 6 * 1024 * 1024 = 6,291,456 bytes.
        // BurgerModule.provideBurger receives this client.
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .dns(new TimeoutDns(5, TimeUnit.SECONDS))
                .connectTimeout(5, TimeUnit.SECONDS)
                .cache(new Cache(mApplication.getCacheDir(), 6 * 1024 * 1024))
                .build();
    }

    @Provides
    @Singleton
    VaarClient provideRetrofitClient(Ffl2 ffl2) {
        // Wraps the client that Ffl2 supplies, not the OkHttpClient built above.
        return new VaarClient(ffl2.getClient());
    }

    @Provides
    @Singleton
    AppStateService provideAppStateService() {
        return new AppStateService();
    }

    @Provides
    @Singleton
    DownloadBackupedService provideDownloadBackupedService(Context context) {
        return new DownloadBackupedService(context);
    }
}
