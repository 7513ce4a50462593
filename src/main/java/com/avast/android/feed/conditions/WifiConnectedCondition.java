/*
 * Passes or fails depending on whether the device is on Wi-Fi, with equality as its default
 * operator and true as its default value. The constructor injects the component holder first,
 * because fetching the network provider from it needs that field already set.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.conditions.operators.Operator;
import com.avast.android.feed.conditions.operators.OperatorEquals;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;
import com.avast.android.feed.internal.device.network.NetworkStateProvider;

import javax.inject.Inject;

public class WifiConnectedCondition extends AbstractCardCondition {

    @Inject
    ParamsComponentHolder mParamsComponentHolder;
    NetworkStateProvider mNetworkStateProvider;

    public WifiConnectedCondition() {
        ComponentHolder.getFeedComponent().inject(this);
        mNetworkStateProvider = mParamsComponentHolder.getComponent().provideNetworkStateProvider();
    }

    @Override
    protected Object getDeviceValue(String key) {
        // The key is ignored, and every call asks the provider for the current Wi-Fi state.
        return mNetworkStateProvider.isConnectedToWifi();
    }

    @Override
    protected Object getDefaultValue() {
        return true;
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
