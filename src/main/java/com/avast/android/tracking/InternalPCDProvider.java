/*
 * Builds custom dimensions from config bundles. The dimension at the index given to the
 * constructor carries the test variants string, and each index in the filter list is reported with
 * a null value. The rebuilt map is compared with the previous one, and the listener is told only
 * when it differs.
 */
package com.avast.android.tracking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InternalPCDProvider extends BasePCDProvider {

    private final int mAbnTestCustomDimension;

    public InternalPCDProvider(int abnTestCustomDimensionIndex) {
        mAbnTestCustomDimension = abnTestCustomDimensionIndex;
    }

    /**
     * Rebuilds the custom dimensions from an updated config bundle.
     *
     * @param bundle Updated config bundle
     * @see com.avast.android.config.ConfigChangeListener
     */
    public void configChanged(Bundle bundle) {
        // The bundle must be non-null; a missing key gives a null string or a null list.
        String testVariants = bundle.getString("trackingCustomDimensions");
        ArrayList<Integer> newFilteredCDimensions =
                bundle.getIntegerArrayList("trackingFilteredDimensions");

        final Map<Integer, String> cDimensions = new HashMap<>();
        // A non-null stored list is replaced whenever it differs, even by a null new list, so
        // removing the key clears the filter.
        if (Utils.isListChanged(newFilteredCDimensions, mFilteredCustomDimensions)) {
            mFilteredCustomDimensions = newFilteredCDimensions;
        }
        // Empty variants become null, so an empty value and a missing one compare equal.
        if (TextUtils.isEmpty(testVariants)) {
            testVariants = null;
        }
        if (!TextUtils.equals(mTestVariants, testVariants)) {
            mTestVariants = testVariants;
        }
        // Example: index 5, filter [3] and variants "x" give {5:"x", 3:null}; with filter [5] the
        // variants are skipped and the loop yields {5:null}.
        if (!isFilterAbnTests(mFilteredCustomDimensions)) {
            cDimensions.put(mAbnTestCustomDimension, mTestVariants);
        }
        if (mFilteredCustomDimensions != null && !mFilteredCustomDimensions.isEmpty()) {
            int size = mFilteredCustomDimensions.size();
            for (int i = 0; i < size; i++) {
                cDimensions.put(mFilteredCustomDimensions.get(i), null);
            }
        }
        if (dimensionChanged(mCDimensions, cDimensions)) {
            mCDimensions = cDimensions;
            if (mListener != null) {
                mListener.onCustomDimensionsChange(mCDimensions);
            }
        }
    }

    private final boolean isFilterAbnTests(@Nullable ArrayList<Integer> newFilteredCDimensions) {
        return newFilteredCDimensions != null && !newFilteredCDimensions.isEmpty() ?
                newFilteredCDimensions.contains(mAbnTestCustomDimension) : false;
    }

    private ArrayList<Integer> mFilteredCustomDimensions;

    private String mTestVariants;
}
