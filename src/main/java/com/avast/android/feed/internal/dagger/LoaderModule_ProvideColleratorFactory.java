/*
 * Wraps LoaderModule.provideCollerator as a Factory; get() runs the module method on every call
 * and checks the result for null.
 */
package com.avast.android.feed.internal.dagger;

import com.google.android.gms.ads.Correlator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoaderModule_ProvideColleratorFactory
    implements Factory<Correlator> {
  private final LoaderModule module;

  public LoaderModule_ProvideColleratorFactory(LoaderModule module) {
    this.module = module;
  }

  /**
   * No caching here: two get() calls yield two Correlator objects. A null result throws
   * NullPointerException with the given message.
   */
  @Override
  public Correlator get() {  
    return Preconditions.checkNotNull(
        module.provideCollerator(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LoaderModule_ProvideColleratorFactory create(LoaderModule module) {
    return new LoaderModule_ProvideColleratorFactory(module);
  }
}
