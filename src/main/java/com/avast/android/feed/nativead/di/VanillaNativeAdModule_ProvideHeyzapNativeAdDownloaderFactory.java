/*
 * Dagger factory that supplies a NativeAdDownloader. It takes a HeyzapNativeAdDownloader from its
 * provider, passes it through the module's provide method, and returns the result under the
 * general downloader type.
 */
package com.avast.android.feed.nativead.di;

import com.avast.android.feed.nativead.HeyzapNativeAdDownloader;
import com.avast.android.feed.nativead.NativeAdDownloader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VanillaNativeAdModule_ProvideHeyzapNativeAdDownloaderFactory implements Factory<NativeAdDownloader> {

    private final VanillaNativeAdModule module;
    private final Provider<HeyzapNativeAdDownloader> downloaderProvider;

    public VanillaNativeAdModule_ProvideHeyzapNativeAdDownloaderFactory(
            VanillaNativeAdModule module, Provider<HeyzapNativeAdDownloader> downloaderProvider) {

        assert module != null;
        this.module = module;
        assert downloaderProvider != null;
        this.downloaderProvider = downloaderProvider;
    }

    @Override
    public NativeAdDownloader get() {
        // Every get call asks the provider and the module again, and nothing is cached here. If
        // the module returns null, Preconditions.checkNotNull throws a NullPointerException with
        // this message instead of returning null.
        return Preconditions.checkNotNull(
                module.provideHeyzapNativeAdDownloader(downloaderProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    @SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
    public static Factory<NativeAdDownloader> create(
            VanillaNativeAdModule module, Provider<HeyzapNativeAdDownloader> downloaderProvider) {
        return new VanillaNativeAdModule_ProvideHeyzapNativeAdDownloaderFactory(module, downloaderProvider);
    }
}
