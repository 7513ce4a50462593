package com.avast.android.feed.conditions;

import android.support.annotation.Nullable;

import com.avast.android.feed.conditions.operators.Operator;
import com.avast.android.feed.conditions.operators.OperatorEquals;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.device.apps.PackageNamesProvider;
import com.avast.android.feed.internal.device.di.ParamsComponentHolder;

/**
 * A class represents a condition which is true for a value and operator that matches the given device state.
 *
 */
public class InstalledPackages extends AbstractCardCondition {

    /**
     * Transient so that Gson neither serializes nor deserializes these runtime dependencies.
     */
    transient ParamsComponentHolder mParamsComponentHolder;
    transient PackageNamesProvider mPackageNamesProvider;

    public InstalledPackages() {
        if (ComponentHolder.getFeedComponent() != null) {
            ComponentHolder.getFeedComponent().inject(this);
            // Needs the holder injected on the line above; it stays null when there is no feed
            // component.
            mPackageNamesProvider = mParamsComponentHolder.getComponent().providePackageNamesProvider();
        }
    }

    /**
     * @return names of the installed packages
     */
    @Nullable
    @Override
    protected Object getDeviceValue(String uid) {
        // A null argument is passed through unchanged; the uid is ignored, so every card sees the
        // same list.
        return mPackageNamesProvider.getInstalledPackageNames(null);
    }

    @Override
    protected Object getDefaultValue() {
        // The default compares against false with the equals operator.
        return Boolean.FALSE;
    }

    @Override
    protected Operator getDefaultOperator() {
        return new OperatorEquals();
    }

    // condition is never late
    @Override
    public boolean isLate() {
        return false;
    }
}
