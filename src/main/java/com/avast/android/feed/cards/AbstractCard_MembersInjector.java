/*
 * Sets an AbstractCard's event bus and context from two providers, fetching one fresh value from
 * each provider on every injectMembers call. The static setters write the protected fields
 * directly and can be used without an injector instance.
 */
package com.avast.android.feed.cards;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.greenrobot.eventbus.EventBus;

public final class AbstractCard_MembersInjector implements MembersInjector<AbstractCard> {
  private final Provider<EventBus> mBusProvider;

  private final Provider<Context> mContextProvider;

  public AbstractCard_MembersInjector(Provider<EventBus> mBusProvider, Provider<Context> mContextProvider) {  
    this.mBusProvider = mBusProvider;  
    this.mContextProvider = mContextProvider;
  }

  public static MembersInjector<AbstractCard> create(Provider<EventBus> mBusProvider, Provider<Context> mContextProvider) {  
      return new AbstractCard_MembersInjector(mBusProvider, mContextProvider);
  }

  @Override
  public void injectMembers(AbstractCard instance) {  
    injectMBus(instance, mBusProvider.get());
    injectMContext(instance, mContextProvider.get());  
  }
  
  public static void injectMBus(AbstractCard instance, EventBus mBus) {
    instance.mBus = mBus;
  }
  
  public static void injectMContext(AbstractCard instance, Context mContext) {
    instance.mContext = mContext;
  }
}
