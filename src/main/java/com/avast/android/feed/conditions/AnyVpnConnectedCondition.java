/*
 * Condition on whether a VPN is active, read from a network state provider that is taken from the
 * params component after injection. It uses equals by default, compares with false when no value
 * is configured, and reports itself as late.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.conditions.operators.Operator;
import com.avast.android.feed.conditions.operators.OperatorEquals;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;
import com.avast.android.feed.internal.device.network.NetworkStateProvider;

public class AnyVpnConnectedCondition extends AbstractCardCondition {

    ParamsComponentHolder mParamsComponentHolder;

    NetworkStateProvider mNetworkStateProvider;

    public AnyVpnConnectedCondition() {
        ComponentHolder.getFeedComponent().inject(this);
        // Must follow inject, which sets mParamsComponentHolder; the provider is fetched once per
        // condition instance.
        mNetworkStateProvider = mParamsComponentHolder.getComponent().provideNetworkStateProvider();
    }

    @Override
    protected Object getDeviceValue(String gson) {
        return mNetworkStateProvider.isVpnActive();
    }

    @Override
    protected Object getDefaultValue() {
        return false;
    }

    @Override
    protected Operator getDefaultOperator() {
        return new OperatorEquals();
    }

    @Override
    public boolean isLate() {
        return true;
    }
}
