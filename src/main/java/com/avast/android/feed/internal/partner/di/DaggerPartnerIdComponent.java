/*
 * Dagger component holding one PartnerId per component: initialize wraps the module factory, fed
 * by DefaultPartnerId_Factory, in DoubleCheck, so the first providePartnerIdProvider call builds
 * the instance and later calls reuse it. The Builder needs a FeedComponent before build, while the
 * module defaults to a new PartnerIdModule.
 */
package com.avast.android.feed.internal.partner.di;

import com.avast.android.feed.internal.dagger.FeedComponent;
import com.avast.android.feed.internal.partner.DefaultPartnerId_Factory;
import com.avast.android.feed.internal.partner.PartnerId;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerPartnerIdComponent implements PartnerIdComponent {
  private Provider<PartnerId> providerPartnerIdProvider;

  private DaggerPartnerIdComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    this.providerPartnerIdProvider = DoubleCheck.provider(PartnerIdModule_ProviderPartnerIdFactory.create(builder.partnerIdModule, DefaultPartnerId_Factory.create()));
  }

  @Override
  public PartnerId providePartnerIdProvider() {
    return providerPartnerIdProvider.get();
  }

  public static final class Builder {
    private PartnerIdModule partnerIdModule;

    private FeedComponent feedComponent;
    
    private Builder() {  
    }
    
    public PartnerIdComponent build() {
      if (partnerIdModule == null) {
        this.partnerIdModule = new PartnerIdModule();
      }
      // build throws IllegalStateException if feedComponent was never set.
      if (feedComponent == null) {
        throw new IllegalStateException(FeedComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerPartnerIdComponent(this);
    }
  
    public Builder feedComponent(FeedComponent feedComponent) {
      // A null argument is rejected here by Preconditions, not later at build.
      this.feedComponent = Preconditions.checkNotNull(feedComponent);
      return this;
    }
  }
}
