/*
 * Keeps one ParamsComponent per holder instance and returns that same object on every getComponent
 * call. It is typed as ParamsProvisions, so callers see only the provider getters.
 */
package com.avast.android.feed.internal.device.di;

import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.dagger.FeedComponent;

/**
 * Builds its component once, at construction, from the global feed component. The feed component
 * must already exist when this holder is created.
 */
public class DefaultParamsComponentHolder implements ParamsComponentHolder {

    private ParamsComponent mComponent;

    public DefaultParamsComponentHolder() {
        initComponent();
    }

    @Override
    public ParamsProvisions getComponent() {
        return mComponent;
    }

    private void initComponent() {
        // The cast fails with ClassCastException if the global component is not a FeedComponent. A
        // null one makes the builder throw NullPointerException.
        mComponent = ParamsComponent.Initializer.init((FeedComponent) ComponentHolder.getFeedComponent());
    }
}
