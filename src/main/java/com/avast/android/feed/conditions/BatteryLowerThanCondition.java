/*
 * Condition on battery level, read from a battery state provider fetched from the params component
 * after injection. By default it uses less-than, compares with 0 when no value is configured, and
 * is marked late.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.conditions.operators.Operator;
import com.avast.android.feed.conditions.operators.OperatorLessThan;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.device.battery.BatteryStateProvider;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;

public class BatteryLowerThanCondition extends AbstractCardCondition {

    /**
     * Transient, so Gson skips it; injection supplies it instead.
     */
    transient ParamsComponentHolder mParamsComponentHolder;

    private BatteryStateProvider mBatteryStateProvider;

    /**
     * Construct the item needed to work with this condition.
     */
    public BatteryLowerThanCondition() {
        ComponentHolder.getFeedComponent().inject(this);
        // Needs mParamsComponentHolder, which the inject call above has just set.
        mBatteryStateProvider = mParamsComponentHolder.getComponent().provideBatteryStateProvider();
    }

    @Override
    protected Object getDeviceValue(String gson) {
        return mBatteryStateProvider.getBatteryLevel();
    }

    @Override
    protected Object getDefaultValue() {
        return 0;
    }

    @Override
    public Operator getDefaultOperator() {
        return new OperatorLessThan();
    }

    @Override
    public boolean isLate() {
        return true;
    }
}
