/*
 * Supplies a Long for the native ad network timeout by calling ApplicationModule with the Context
 * from the provider on each get. The static create builds the same factory as the constructor.
 */
package com.avast.android.feed.internal.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideNativeAdNetworkTimeoutFactory implements Factory<Long> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideNativeAdNetworkTimeoutFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    // These checks run only when assertions are enabled; a null argument otherwise fails at the
    // first get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public Long get() {  
    // Rejects a null module result with NullPointerException and this message.
    return Preconditions.checkNotNull(
        module.provideNativeAdNetworkTimeout(contextProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Long> create(ApplicationModule module, Provider<Context> contextProvider) {  
    return new ApplicationModule_ProvideNativeAdNetworkTimeoutFactory(module, contextProvider);
  }
}
