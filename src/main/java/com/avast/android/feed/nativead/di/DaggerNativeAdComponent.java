/*
 * Dagger component that builds the four network downloaders declared by NativeAdProvisions. Each
 * provide method creates a new downloader and injects its shared fields (context, native ad cache,
 * resource resolver and event bus) from the parent FeedComponent. It then passes the downloader
 * through the matching VanillaNativeAdModule method. No instance is cached, so every call returns
 * a separate object with its own resource resolver. The builder requires a FeedComponent and
 * supplies a default module when none is given.
 */
package com.avast.android.feed.nativead.di;

import com.avast.android.feed.internal.dagger.FeedComponent;
import com.avast.android.feed.internal.loaders.ReflectingResourceResolver;
import com.avast.android.feed.nativead.AbstractAdDownloader_MembersInjector;
import com.avast.android.feed.nativead.AdMobNativeAdDownloader;
import com.avast.android.feed.nativead.AdMobNativeAdDownloader_Factory;
import com.avast.android.feed.nativead.AvastNativeAdDownloader;
import com.avast.android.feed.nativead.AvastNativeAdDownloader_Factory;
import com.avast.android.feed.nativead.FacebookNativeAdDownloader;
import com.avast.android.feed.nativead.FacebookNativeAdDownloader_Factory;
import com.avast.android.feed.nativead.MoPubNativeAdDownloader;
import com.avast.android.feed.nativead.MoPubNativeAdDownloader_Factory;
import com.avast.android.feed.nativead.NativeAdDownloader;

import dagger.internal.Preconditions;

@SuppressWarnings("ALL")
public final class DaggerNativeAdComponent implements NativeAdComponent {
  /**
   * Source of the context, cache, bus and network timeout; it is set once in initialize and is
   * never null, because the builder refuses to build without it.
   */
  private FeedComponent feedComponent;

  /**
   * Pass-through module; never null, because the builder creates a default one.
   */
  private VanillaNativeAdModule vanillaNativeAdModule;

  /**
   * Private so that instances come only from Builder.build, which has already checked its inputs.
   */
  private DaggerNativeAdComponent(Builder builder) {
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new resolver on the feed context for each downloader. checkNotNull turns a null
   * context into an immediate NullPointerException with a message instead of a later failure.
   */
  private ReflectingResourceResolver getReflectingResourceResolver() {
    return new ReflectingResourceResolver(Preconditions.checkNotNull(
        feedComponent.provideContext(),
        "Cannot return null from a non-@Nullable component method"));
  }

  /**
   * Only this downloader takes a constructor argument: the network timeout, read from the feed
   * component on each call.
   */
  private AvastNativeAdDownloader getAvastNativeAdDownloader() {
    return injectAvastNativeAdDownloader(AvastNativeAdDownloader_Factory.newAvastNativeAdDownloader(feedComponent.provideNativeAdNetworkTimeout()));
  }

  private FacebookNativeAdDownloader getFacebookNativeAdDownloader() {
    return injectFacebookNativeAdDownloader(FacebookNativeAdDownloader_Factory.newFacebookNativeAdDownloader());
  }

  private MoPubNativeAdDownloader getMoPubNativeAdDownloader() {
    return injectMoPubNativeAdDownloader(MoPubNativeAdDownloader_Factory.newMoPubNativeAdDownloader());
  }

  private AdMobNativeAdDownloader getAdMobNativeAdDownloader() {
    return injectAdMobNativeAdDownloader(AdMobNativeAdDownloader_Factory.newAdMobNativeAdDownloader());
  }

  /**
   * Copies the builder's fields; the component does not read the builder again afterwards.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.vanillaNativeAdModule = builder.vanillaNativeAdModule;
    this.feedComponent = builder.feedComponent;

  }

  @Override
  public NativeAdDownloader provideAvastNativeAdDownloader() {
    // The downloader is constructed and its fields are injected before the module sees it, so the
    // module always receives a fully injected instance.
    return VanillaNativeAdModule_ProvideAvastNativeAdDownloaderFactory.proxyProvideAvastNativeAdDownloader(vanillaNativeAdModule, getAvastNativeAdDownloader());
  }

  @Override
  public NativeAdDownloader provideFacebookNativeAdDownloader() {
    return VanillaNativeAdModule_ProvideFacebookNativeAdDownloaderFactory.proxyProvideFacebookNativeAdDownloader(vanillaNativeAdModule, getFacebookNativeAdDownloader());
  }

  @Override
  public NativeAdDownloader provideMoPubNativeAdDownloader() {
    return VanillaNativeAdModule_ProvideMoPubNativeAdDownloaderFactory.proxyProvideMoPubNativeAdDownloader(vanillaNativeAdModule, getMoPubNativeAdDownloader());
  }

  @Override
  public NativeAdDownloader provideAdMobNativeAdDownloader() {
    return VanillaNativeAdModule_ProvideAdMobNativeAdDownloaderFactory.proxyProvideAdMobNativeAdDownloader(vanillaNativeAdModule, getAdMobNativeAdDownloader());
  }

  /**
   * Fills the four fields declared on the shared downloader base class; the three other inject
   * methods repeat the same sequence for their own types. A null from any feed component method
   * fails here with NullPointerException.
   */
  private AvastNativeAdDownloader injectAvastNativeAdDownloader(AvastNativeAdDownloader instance) {
    AbstractAdDownloader_MembersInjector.injectMContext(instance, Preconditions.checkNotNull(feedComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
    AbstractAdDownloader_MembersInjector.injectMNativeAdCache(instance, Preconditions.checkNotNull(feedComponent.provideNativeAdCache(), "Cannot return null from a non-@Nullable component method"));
    AbstractAdDownloader_MembersInjector.injectMReflectingResourceResolver(instance, getReflectingResourceResolver());
    AbstractAdDownloader_MembersInjector.injectMBus(instance, Preconditions.checkNotNull(feedComponent.provideBus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private FacebookNativeAdDownloader injectFacebookNativeAdDownloader(FacebookNativeAdDownloader instance) {
    AbstractAdDownloader_MembersInjector.injectMContext(instance, Preconditions.checkNotNull(feedComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
    AbstractAdDownloader_MembersInjector.injectMNativeAdCache(instance, Preconditions.checkNotNull(feedComponent.provideNativeAdCache(), "Cannot return null from a non-@Nullable component method"));
    AbstractAdDownloader_MembersInjector.injectMReflectingResourceResolver(instance, getReflectingResourceResolver());
    AbstractAdDownloader_MembersInjector.injectMBus(instance, Preconditions.checkNotNull(feedComponent.provideBus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private MoPubNativeAdDownloader injectMoPubNativeAdDownloader(MoPubNativeAdDownloader instance) {
    AbstractAdDownloader_MembersInjector.injectMContext(instance, Preconditions.checkNotNull(feedComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
    AbstractAdDownloader_MembersInjector.injectMNativeAdCache(instance, Preconditions.checkNotNull(feedComponent.provideNativeAdCache(), "Cannot return null from a non-@Nullable component method"));
    AbstractAdDownloader_MembersInjector.injectMReflectingResourceResolver(instance, getReflectingResourceResolver());
    AbstractAdDownloader_MembersInjector.injectMBus(instance, Preconditions.checkNotNull(feedComponent.provideBus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  private AdMobNativeAdDownloader injectAdMobNativeAdDownloader(AdMobNativeAdDownloader instance) {
    AbstractAdDownloader_MembersInjector.injectMContext(instance, Preconditions.checkNotNull(feedComponent.provideContext(), "Cannot return null from a non-@Nullable component method"));
    AbstractAdDownloader_MembersInjector.injectMNativeAdCache(instance, Preconditions.checkNotNull(feedComponent.provideNativeAdCache(), "Cannot return null from a non-@Nullable component method"));
    AbstractAdDownloader_MembersInjector.injectMReflectingResourceResolver(instance, getReflectingResourceResolver());
    AbstractAdDownloader_MembersInjector.injectMBus(instance, Preconditions.checkNotNull(feedComponent.provideBus(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private VanillaNativeAdModule vanillaNativeAdModule;

    private FeedComponent feedComponent;

    /**
     * Reached only through the static builder() method.
     */
    private Builder() {
      
    }

    /**
     * A missing module is created with its no-argument constructor, but a missing FeedComponent is
     * an error. For example, builder().build() without a feedComponent call throws
     * IllegalStateException naming the FeedComponent class.
     */
    public NativeAdComponent build() {
      if (vanillaNativeAdModule == null) {
        this.vanillaNativeAdModule = new VanillaNativeAdModule();
      }
      if (feedComponent == null) {
        throw new IllegalStateException(FeedComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerNativeAdComponent(this);
    }

    /**
     * Rejects null at once, so build can treat a null field as meaning the component was never
     * set.
     */
    public Builder feedComponent(FeedComponent feedComponent) {
      this.feedComponent = Preconditions.checkNotNull(feedComponent);
      return this;
    }

  }
}
