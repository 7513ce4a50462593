package com.avast.android.tracking;

import java.util.Map;

/**
 * Receives the full map of dimensions each time it changes.
 */
public interface OnCustomDimensionChangeListener {

    /**
     * Custom dimensions and its values which are received from config
     * or are set manually.
     *
     * @param cDimensions Custom dimensions map
     */
    void onCustomDimensionsChange(Map<Integer, String> cDimensions);
}
