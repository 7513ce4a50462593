/*
 * Dagger member injector for OpenGooglePlayAction. It holds a provider for the feed config and one
 * for the partner-id component holder. On each injectMembers call it pulls one value from each
 * provider and writes it straight into the action's package-private fields. The static inject
 * methods let each field be set on its own.
 */
package com.avast.android.feed.actions;

import com.avast.android.feed.FeedConfig;
import com.avast.android.feed.internal.partner.di.PartnerIdComponentHolder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpenGooglePlayAction_MembersInjector implements MembersInjector<OpenGooglePlayAction> {

    private final Provider<FeedConfig> mFeedConfigProvider;
    private final Provider<PartnerIdComponentHolder> mPartnerIdComponentHolderProvider;



    public OpenGooglePlayAction_MembersInjector(
            Provider<FeedConfig> mFeedConfigProvider,
            Provider<PartnerIdComponentHolder> mPartnerIdComponentHolderProvider) {
        this.mFeedConfigProvider = mFeedConfigProvider;
        this.mPartnerIdComponentHolderProvider = mPartnerIdComponentHolderProvider;
    }

    public static MembersInjector<OpenGooglePlayAction> create(
            Provider<FeedConfig> mFeedConfigProvider,
            Provider<PartnerIdComponentHolder> mPartnerIdComponentHolderProvider
    ) {
        return new OpenGooglePlayAction_MembersInjector(
                mFeedConfigProvider, mPartnerIdComponentHolderProvider );
    }

    @Override
    public void injectMembers(OpenGooglePlayAction instance) {
        // Both providers are queried on every injection, so the instance gets whatever the
        // providers return at that moment.
        injectMFeedConfig(instance, mFeedConfigProvider.get());
        injectMPartnerIdComponentHolder(instance, mPartnerIdComponentHolderProvider.get());
    }

    public static void injectMFeedConfig(OpenGooglePlayAction instance, FeedConfig mFeedConfig) {
        instance.mFeedConfig = mFeedConfig;
    }

    public static void injectMPartnerIdComponentHolder(
            OpenGooglePlayAction instance, PartnerIdComponentHolder mPartnerIdComponentHolder) {
        instance.mPartnerIdComponentHolder = mPartnerIdComponentHolder;
    }

}
