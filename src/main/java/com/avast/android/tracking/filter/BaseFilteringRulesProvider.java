/*
 * Keeps the latest raw filtering rules and one listener for subclasses, which store new rules in
 * mRawRules and use rulesChanged to decide whether to notify.
 */
package com.avast.android.tracking.filter;

import android.support.annotation.Nullable;

import java.util.List;

public class BaseFilteringRulesProvider {

    /**
     * Only one listener is held: registering replaces the previous one and passing null stops
     * notifications.
     */
    protected OnFilteringRulesChangeListener mListener;
    protected List<String> mRawRules;

    public void registerOnFilteringRulesChange(@Nullable OnFilteringRulesChangeListener listener) {
        mListener = listener;

        // with every registration, notify about current filter rules, if any
        if (mListener != null) {
            mListener.onFilteringRulesChange(mRawRules);
        }
    }

    /**
     * Ignores order: old ["a","b"] against new ["b","a"] counts as unchanged, and null against
     * null is unchanged too.
     */
    protected boolean rulesChanged(List<String> newValue, List<String> oldValue) {
        if (oldValue == null) {
            return newValue != null;
        }

        if (newValue == null) {
            return true;
        }

        if (oldValue.size() != newValue.size()) {
            return true;
        }

        for (String oldRule : oldValue) {
            if (!newValue.contains(oldRule)) {
                return true;
            }
        }

        return false;
    }

}
