/*
 * Creates the native ad component once, at construction, from the global feed component and
 * exposes it only as NativeAdProvisions. The feed component must already be available in
 * ComponentHolder when this holder is constructed.
 */
package com.avast.android.feed.nativead.di;

import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.dagger.FeedComponent;

public class NativeAdComponentHolder {

    private NativeAdComponent mComponent;

    public NativeAdComponentHolder() {
        initComponent();
    }

    public NativeAdProvisions getComponent() {
        return mComponent;
    }

    private void initComponent() {
        mComponent = NativeAdComponent.Initializer.init((FeedComponent) ComponentHolder.getFeedComponent());
    }
}
