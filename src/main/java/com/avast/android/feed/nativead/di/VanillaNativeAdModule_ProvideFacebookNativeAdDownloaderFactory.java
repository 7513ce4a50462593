/*
 * Dagger factory that supplies a NativeAdDownloader by passing a FacebookNativeAdDownloader from
 * the injected provider to the module's provideFacebookNativeAdDownloader method. Both get and the
 * static proxy wrap that call in Preconditions.checkNotNull, so a null result from the module
 * throws a NullPointerException instead of being injected; the proxy takes the module and
 * downloader directly rather than through a provider.
 */
package com.avast.android.feed.nativead.di;

import com.avast.android.feed.nativead.FacebookNativeAdDownloader;
import com.avast.android.feed.nativead.NativeAdDownloader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VanillaNativeAdModule_ProvideFacebookNativeAdDownloaderFactory implements Factory<NativeAdDownloader> {
  private VanillaNativeAdModule module;

  private Provider<FacebookNativeAdDownloader> downloaderProvider;

  public VanillaNativeAdModule_ProvideFacebookNativeAdDownloaderFactory(VanillaNativeAdModule module, Provider<FacebookNativeAdDownloader> downloaderProvider) {
    this.module = module;
    this.downloaderProvider = downloaderProvider;
  }

  @Override
  public NativeAdDownloader get() {
    return Preconditions.checkNotNull(
        module.provideFacebookNativeAdDownloader(downloaderProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static NativeAdDownloader proxyProvideFacebookNativeAdDownloader(
      VanillaNativeAdModule instance, FacebookNativeAdDownloader downloader) {
    return Preconditions.checkNotNull(
        instance.provideFacebookNativeAdDownloader(downloader),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
