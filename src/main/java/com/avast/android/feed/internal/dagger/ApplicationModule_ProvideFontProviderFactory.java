/*
 * Supplies the FontProvider that the custom font views receive, by passing the FeedConfig from its
 * provider to ApplicationModule on each get. Whether callers share one instance depends on the
 * module and on how this factory is wrapped.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.cards.view.customfont.FontProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideFontProviderFactory implements Factory<FontProvider> {
  private final ApplicationModule module;
  private final Provider<FeedConfig> feedConfigProvider;

  public ApplicationModule_ProvideFontProviderFactory(ApplicationModule module, Provider<FeedConfig> feedConfigProvider) {  
    // Enforced only when assertions are enabled; otherwise a null module or provider fails in get.
    assert module != null;
    this.module = module;
    assert feedConfigProvider != null;
    this.feedConfigProvider = feedConfigProvider;
  }

  @Override
  public FontProvider get() {  
    // A null FontProvider from the module throws NullPointerException here, before any view tries
    // to call getTypeface on it.
    return Preconditions.checkNotNull(
        module.provideFontProvider(feedConfigProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FontProvider> create(ApplicationModule module, Provider<FeedConfig> feedConfigProvider) {  
    return new ApplicationModule_ProvideFontProviderFactory(module, feedConfigProvider);
  }
}
