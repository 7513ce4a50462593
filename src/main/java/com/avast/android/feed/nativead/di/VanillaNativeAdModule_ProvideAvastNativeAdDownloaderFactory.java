/*
 * Wraps the module binding for the timeout-configured downloader, usable either as a Dagger
 * Factory or through a direct static call. get obtains the downloader from its provider, and the
 * static proxy accepts one the component has already built and injected. Both return exactly what
 * the module returns and reject null with a NullPointerException.
 */
package com.avast.android.feed.nativead.di;

import com.avast.android.feed.nativead.AvastNativeAdDownloader;
import com.avast.android.feed.nativead.NativeAdDownloader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VanillaNativeAdModule_ProvideAvastNativeAdDownloaderFactory implements Factory<NativeAdDownloader> {
    private VanillaNativeAdModule module;
    private Provider<AvastNativeAdDownloader> downloaderProvider;

    public VanillaNativeAdModule_ProvideAvastNativeAdDownloaderFactory(VanillaNativeAdModule module, Provider<AvastNativeAdDownloader> downloaderProvider) {
        this.module = module;
        this.downloaderProvider = downloaderProvider;
    }

    @Override
    public NativeAdDownloader get() {
        // The provider is read on every call, so repeated get calls may return separate
        // downloaders.
        return Preconditions.checkNotNull(module.provideAvastNativeAdDownloader(downloaderProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * The path DaggerNativeAdComponent uses; the timeout argument was supplied when the downloader
     * was built, before this call.
     */
    public static NativeAdDownloader proxyProvideAvastNativeAdDownloader(VanillaNativeAdModule instance, AvastNativeAdDownloader downloader) {
        return Preconditions.checkNotNull(instance.provideAvastNativeAdDownloader(downloader), "Cannot return null from a non-@Nullable @Provides method");
    }
}
