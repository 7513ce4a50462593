/*
 * Holds the current custom dimension map and a single listener, and lets subclasses test whether a
 * rebuilt map differs from the current one.
 */
package com.avast.android.tracking;

import android.support.annotation.Nullable;

import java.util.Map;

public class BasePCDProvider {

    protected Map<Integer, String> mCDimensions;

    protected OnCustomDimensionChangeListener mListener;

    /**
     * Allows to receive custom dimensions as a map of number and values.
     *
     * @param listener Callback listener
     */
    public void registerCustomDimensionChangeListener(OnCustomDimensionChangeListener listener) {
        // Replaces any earlier listener and delivers the current map at once, which is still null
        // if no subclass has built one.
        mListener = listener;
        if (mListener != null) {
            mListener.onCustomDimensionsChange(mCDimensions);
        }
    }

    /**
     * Two nulls count as unchanged and one null as changed; otherwise map equality decides, so
     * {1:"a"} against {1:"a"} is false.
     */
    protected boolean dimensionChanged(@Nullable Map<Integer, String> oldCDimensions, @Nullable Map<Integer, String> newCDimensions) {
        if (newCDimensions == null) {
            return oldCDimensions == null ? false : true;
        } else if (oldCDimensions == null) {
            return true;
        } else {
            return !oldCDimensions.equals(newCDimensions);
        }
    }
}
