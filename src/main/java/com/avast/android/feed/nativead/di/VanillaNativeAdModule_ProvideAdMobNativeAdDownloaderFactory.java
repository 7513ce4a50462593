/*
 * Wraps one VanillaNativeAdModule binding so it can be used as a Dagger Factory or called
 * directly. get takes a downloader from its provider and passes it through the module, while the
 * static proxy takes an already built downloader, which is the path DaggerNativeAdComponent uses.
 * Both fail fast with NullPointerException if the module returns null.
 */
package com.avast.android.feed.nativead.di;

import com.avast.android.feed.nativead.AdMobNativeAdDownloader;
import com.avast.android.feed.nativead.NativeAdDownloader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VanillaNativeAdModule_ProvideAdMobNativeAdDownloaderFactory implements Factory<NativeAdDownloader> {
    private VanillaNativeAdModule module;
    private Provider<AdMobNativeAdDownloader> downloaderProvider;

    public VanillaNativeAdModule_ProvideAdMobNativeAdDownloaderFactory(VanillaNativeAdModule module, Provider<AdMobNativeAdDownloader> downloaderProvider) {
        this.module = module;
        this.downloaderProvider = downloaderProvider;
    }

    @Override
    public NativeAdDownloader get() {
        // The provider is queried on every call, so each get may yield a new downloader.
        return Preconditions.checkNotNull(module.provideAdMobNativeAdDownloader(downloaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The static form lets the component call the module without creating a factory object for
     * each request.
     */
    public static NativeAdDownloader proxyProvideAdMobNativeAdDownloader(VanillaNativeAdModule instance, AdMobNativeAdDownloader downloader) {
        return Preconditions.checkNotNull(instance.provideAdMobNativeAdDownloader(downloader), "Cannot return null from a non-@Nullable @Provides method");
    }
}
