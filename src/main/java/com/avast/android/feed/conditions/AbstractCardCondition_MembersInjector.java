/*
 * Dagger members injector that fills the values provider of an AbstractCardCondition.
 * injectMembers calls Provider.get on each use. The static injectMValuesProvider writes the field
 * directly and is reused by the injectors of subclass conditions, so the base field is set the
 * same way everywhere.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.RemoteConfigValuesProvider;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AbstractCardCondition_MembersInjector implements MembersInjector<AbstractCardCondition> {
  private final Provider<RemoteConfigValuesProvider> mValuesProvider;

  public AbstractCardCondition_MembersInjector(
      Provider<RemoteConfigValuesProvider> mValuesProvider) {  
    this.mValuesProvider = mValuesProvider;
  }

  @Override
  public void injectMembers(AbstractCardCondition instance) {  
    injectMValuesProvider(instance, mValuesProvider.get());
  }

  public static MembersInjector<AbstractCardCondition> create(
      Provider<RemoteConfigValuesProvider> mValuesProvider) {  
    return new AbstractCardCondition_MembersInjector(mValuesProvider);
  }

  public static void injectMValuesProvider(AbstractCardCondition instance,
      RemoteConfigValuesProvider mValuesProvider) {
    instance.mValuesProvider = mValuesProvider;
  }
}
