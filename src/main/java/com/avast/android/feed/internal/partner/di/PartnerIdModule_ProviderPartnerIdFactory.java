/*
 * Dagger factory for PartnerId: each get takes a DefaultPartnerId from the given provider, passes
 * it through the module's binding method and rejects a null result. It does no caching itself;
 * DaggerPartnerIdComponent wraps it in DoubleCheck to reuse one instance.
 */
package com.avast.android.feed.internal.partner.di;

import com.avast.android.feed.internal.partner.DefaultPartnerId;
import com.avast.android.feed.internal.partner.PartnerId;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PartnerIdModule_ProviderPartnerIdFactory implements Factory<PartnerId> {
  private final PartnerIdModule module;

  private final Provider<DefaultPartnerId> partnerIdProvider;

  public PartnerIdModule_ProviderPartnerIdFactory(PartnerIdModule module, Provider<DefaultPartnerId> partnerIdProvider) {  
    this.module = module;
    this.partnerIdProvider = partnerIdProvider;
  }

  @Override
  public PartnerId get() {  
    // checkNotNull throws NullPointerException with this message if the module method returns
    // null.
    return Preconditions.checkNotNull(
        module.providerPartnerId(partnerIdProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PartnerIdModule_ProviderPartnerIdFactory create(PartnerIdModule module, Provider<DefaultPartnerId> partnerIdProvider) {  
    return new PartnerIdModule_ProviderPartnerIdFactory(module, partnerIdProvider);
  }
}
