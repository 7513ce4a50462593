package com.avast.android.feed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

/**
 * Object used to pass custom configuration parameters.
 */
public final class CustomParameters {

    /**
     * Nothing shown assigns this map, so it may still be null.
     */
    private Map<String, Object> mCustomParameters;

    /**
     * Get the value of a given parameter.
     *
     * @param parameter String representation of parameter to get
     * @return null if not found, the value of the parameter otherwise
     */
    @Nullable
    public Object getValue(@NonNull String parameter) {
        if (mCustomParameters == null) {
            return null;
        }
        return mCustomParameters.get(parameter);
    }

    @Override
    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        }

        if (otherObject == null || getClass() != otherObject.getClass()) {
            return false;
        }

        CustomParameters otherParameters = (CustomParameters) otherObject;
        if (mCustomParameters != null) {
            return mCustomParameters.equals(otherParameters.mCustomParameters);
        }
        return otherParameters.mCustomParameters == null;
    }

    @Override
    public int hashCode() {
        // constant value, consistent with equals()
        return 88;
    }
}
