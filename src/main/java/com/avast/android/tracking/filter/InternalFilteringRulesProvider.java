package com.avast.android.tracking.filter;

import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public class InternalFilteringRulesProvider extends BaseFilteringRulesProvider {

    /**
     * A missing "trackingFilteringRules" key gives null. That counts as a change from any earlier
     * list and is passed on to the listener.
     */
    public void onConfigChanged(@NonNull Bundle configData) {
        // Handle raw rules from internal config for sending events
        ArrayList<String> rawRules = configData.getStringArrayList("trackingFilteringRules");

        // update listener, if the rules have changed
        if (rulesChanged(rawRules, mRawRules)) {
            mRawRules = rawRules;

            if (mListener != null) {
                mListener.onFilteringRulesChange(mRawRules);
            }
        }
    }

}
