/*
 * Dagger members injector for BaseToolkitCondition: it holds a provider for each dependency and,
 * on each injectMembers call, fetches one instance from each and writes it into the condition. The
 * remote-config provider goes through the parent class's injector helper, and the toolkit provider
 * through the static helper here.
 */
package com.avast.android.feed.conditions.toolkit;

import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.ToolkitValuesProvider;
import com.avast.android.feed.conditions.AbstractCardCondition_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseToolkitCondition_MembersInjector implements MembersInjector<BaseToolkitCondition> {
    private final Provider<RemoteConfigValuesProvider> mValuesProvider;
    private final Provider<ToolkitValuesProvider> mToolkitValuesProvider;

    public BaseToolkitCondition_MembersInjector(Provider<RemoteConfigValuesProvider> mValuesProvider, Provider<ToolkitValuesProvider> mToolkitValuesProvider) {
        this.mValuesProvider = mValuesProvider;
        this.mToolkitValuesProvider = mToolkitValuesProvider;
    }

    @Override
    public void injectMembers(BaseToolkitCondition instance) {
        // The inherited field is set before the subclass's own. Each call asks each Provider
        // again, and whether that gives a shared instance depends on its binding.
        AbstractCardCondition_MembersInjector.injectMValuesProvider(instance, mValuesProvider.get());
        injectMToolkitValuesProvider(instance, mToolkitValuesProvider.get());
    }

    /**
     * Factory the Dagger component uses in place of the constructor; it only wraps the two
     * providers.
     */
    public static MembersInjector<BaseToolkitCondition> create(Provider<RemoteConfigValuesProvider> mValuesProvider, Provider<ToolkitValuesProvider> mToolkitValuesProvider) {
        return new BaseToolkitCondition_MembersInjector(mValuesProvider, mToolkitValuesProvider);
    }

    /**
     * Writes the field directly; this compiles only because the field is package-private and this
     * class is in the same package.
     */
    public static void injectMToolkitValuesProvider(BaseToolkitCondition instance, ToolkitValuesProvider mToolkitValuesProvider) {
        instance.mToolkitValuesProvider = mToolkitValuesProvider;
    }
}
