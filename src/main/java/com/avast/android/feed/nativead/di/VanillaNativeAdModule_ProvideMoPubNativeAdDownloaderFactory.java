/*
 * Dagger factory that supplies a NativeAdDownloader by passing a MoPubNativeAdDownloader from the
 * injected provider to the module's provideMoPubNativeAdDownloader method. Both get and the static
 * proxy wrap that call in Preconditions.checkNotNull, so a null result from the module throws a
 * NullPointerException instead of being injected; the proxy takes the module and downloader
 * directly rather than through a provider.
 */
package com.avast.android.feed.nativead.di;

import com.avast.android.feed.nativead.MoPubNativeAdDownloader;
import com.avast.android.feed.nativead.NativeAdDownloader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VanillaNativeAdModule_ProvideMoPubNativeAdDownloaderFactory implements Factory<NativeAdDownloader> {
  private VanillaNativeAdModule module;

  private Provider<MoPubNativeAdDownloader> downloaderProvider;

  public VanillaNativeAdModule_ProvideMoPubNativeAdDownloaderFactory(VanillaNativeAdModule module, Provider<MoPubNativeAdDownloader> downloaderProvider) {
    this.module = module;
    this.downloaderProvider = downloaderProvider;
  }

  @Override
  public NativeAdDownloader get() {
    return Preconditions.checkNotNull(
        module.provideMoPubNativeAdDownloader(downloaderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NativeAdDownloader proxyProvideMoPubNativeAdDownloader(
      VanillaNativeAdModule instance, MoPubNativeAdDownloader downloader) {
    return Preconditions.checkNotNull(
        instance.provideMoPubNativeAdDownloader(downloader),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
