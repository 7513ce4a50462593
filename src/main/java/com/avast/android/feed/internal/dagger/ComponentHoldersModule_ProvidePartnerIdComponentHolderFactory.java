/*
 * Dagger factory that returns the PartnerIdComponentHolder created by
 * ComponentHoldersModule.providePartnerIdComponentHolder.
 */
package com.avast.android.feed.internal.dagger;

import com.avast.android.feed.internal.partner.di.PartnerIdComponentHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ComponentHoldersModule_ProvidePartnerIdComponentHolderFactory implements Factory<PartnerIdComponentHolder> {
  private final ComponentHoldersModule module;

  public ComponentHoldersModule_ProvidePartnerIdComponentHolderFactory(ComponentHoldersModule module) {
    this.module = module;
  }

  @Override public PartnerIdComponentHolder get() {
    // Each get yields a new DefaultPartnerIdComponentHolder. A null result would throw
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providePartnerIdComponentHolder(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ComponentHoldersModule_ProvidePartnerIdComponentHolderFactory create(ComponentHoldersModule module) {
    return new ComponentHoldersModule_ProvidePartnerIdComponentHolderFactory(module);
  }
}
