/*
 * Builds the partner id component once, in the constructor, from the shared feed component kept by
 * ComponentHolder, and returns that same component from every getComponent call.
 */
package com.avast.android.feed.internal.partner.di;

import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.dagger.FeedComponent;

public class DefaultPartnerIdComponentHolder implements PartnerIdComponentHolder {

    private PartnerIdComponent mComponent;

    public DefaultPartnerIdComponentHolder() {
        initComponent();
    }

    @Override
    public PartnerIdProvisions getComponent() {
        return mComponent;
    }

    private void initComponent() {
        mComponent = PartnerIdComponent.Initializer.init((FeedComponent) ComponentHolder.getFeedComponent());
    }
}
