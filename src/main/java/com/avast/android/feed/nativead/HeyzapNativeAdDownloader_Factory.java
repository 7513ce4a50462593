/*
 * Supplies HeyzapNativeAdDownloader instances for dependency injection: each get builds one with
 * the no-argument constructor and runs the stored members injector on it before returning it.
 */
package com.avast.android.feed.nativead;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class HeyzapNativeAdDownloader_Factory implements Factory<HeyzapNativeAdDownloader> {
  private final MembersInjector<HeyzapNativeAdDownloader> heyzapNativeAdDownloaderMembersInjector;

  public HeyzapNativeAdDownloader_Factory(MembersInjector<HeyzapNativeAdDownloader> heyzapNativeAdDownloaderMembersInjector) {  
    assert heyzapNativeAdDownloaderMembersInjector != null;
    this.heyzapNativeAdDownloaderMembersInjector = heyzapNativeAdDownloaderMembersInjector;
  }

  @Override
  public HeyzapNativeAdDownloader get() {  
    // A new, separately injected downloader is made on every call; nothing is cached here.
    return MembersInjectors.injectMembers(heyzapNativeAdDownloaderMembersInjector, new HeyzapNativeAdDownloader());
  }

  public static Factory<HeyzapNativeAdDownloader> create(MembersInjector<HeyzapNativeAdDownloader> heyzapNativeAdDownloaderMembersInjector) {  
      return new HeyzapNativeAdDownloader_Factory(heyzapNativeAdDownloaderMembersInjector);
  }
}
