/*
 * Abstract base for timing events, with a required category and numeric value plus an optional
 * action and label. Events are matched against filter rules and compared by value on those four
 * fields. Unlike the generic event, it has no interactive flag.
 */
package com.avast.android.tracking;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.tracking.filter.FilterableEvent;
import com.avast.android.tracking.filter.Rule;

public abstract class TrackedTimingEvent implements FilterableEvent {
    protected final String mCategory;
    protected final String mAction;
    protected final String mLabel;
    /**
     * Not final, so subclasses may change it, and equals and hashCode both read it.
     */
    protected Long mValue;

    /**
     * Category must be non-empty and value non-null, or IllegalArgumentException is thrown. Action
     * and label are stored as given, null included.
     */
    protected TrackedTimingEvent(@NonNull String category, @NonNull Long value, String action, String label) {
        if (TextUtils.isEmpty(category)) {
            throw new IllegalArgumentException("Category can't be null.");
        }

        if (value == null) {
            throw new IllegalArgumentException("Value must be set.");
        }

        mCategory = category;
        mAction = action;
        mLabel = label;
        mValue = value;
    }

    @NonNull
    public String getCategory() {
        return mCategory;
    }

    @Nullable
    public String getLabel() {
        return mLabel;
    }

    @NonNull
    public Long getValue() {
        return mValue;
    }

    public String getAction() {
        return mAction;
    }

    @Override
    public boolean match(@Nullable String screenName, @NonNull Rule rule) {
        return TrackUtils.match(rule.getScreenNamePattern(), screenName)
                && TrackUtils.match(rule.getCategoryPattern(), mCategory)
                && TrackUtils.match(rule.getActionPattern(), mAction)
                && TrackUtils.match(rule.getLabelPattern(), mLabel);
    }

    @Override
    public String toString() {
        return String.format("Tracked timing event, category: %s, action: %s, label: %s, value: %d",
                mCategory,
                mAction,
                mLabel,
                mValue);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class is compared, so distinct subclasses stay unequal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TrackedTimingEvent that = (TrackedTimingEvent) o;

        if (!mCategory.equals(that.mCategory)) {
            return false;
        }
        if (mLabel != null ? !mLabel.equals(that.mLabel) : that.mLabel != null) {
            return false;
        }
        // The constructor guarantees the value is set, so it is compared without a null check,
        // while label and action allow nulls.
        if (!mValue.equals(that.mValue)) {
            return false;
        }
        return !(mAction != null ? !mAction.equals(that.mAction) : that.mAction != null);
    }

    @Override
    public int hashCode() {
        int result = mCategory.hashCode();
        result = 31 * result + (mLabel != null ? mLabel.hashCode() : 0);
        result = 31 * result + mValue.hashCode();
        result = 31 * result + (mAction != null ? mAction.hashCode() : 0);
        return result;
    }
}
