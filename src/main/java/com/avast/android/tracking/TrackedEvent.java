/*
 * Immutable event with a category, an action, an optional label and value, and an interactive flag
 * that defaults to true. Filter rules are matched by regex against the screen name, category,
 * action and label. Two events are equal when all five fields match.
 */
package com.avast.android.tracking;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.tracking.filter.FilterableEvent;
import com.avast.android.tracking.filter.Rule;

/**
 * Represents generic tracked event.
 */
public class TrackedEvent implements FilterableEvent {
    final private String mCategory;
    final private String mAction;
    final private String mLabel;
    final private Long mValue;
    final private boolean mInteractive;

    /**
     * Delegates with the interactive flag set to true.
     */
    protected TrackedEvent(String category, String action, @Nullable String label, @Nullable Long value) {
        this(category, action, label, value, true);
    }

    protected TrackedEvent(String category, String action, @Nullable String label, @Nullable Long value, boolean interactive) {
        // TextUtils.isEmpty rejects both null and empty strings, although the messages mention
        // only null.
        if (TextUtils.isEmpty(category)) {
            throw new IllegalArgumentException("Category can't be null.");
        }

        if (TextUtils.isEmpty(action)) {
            throw new IllegalArgumentException("Action can't be null.");
        }

        mCategory = category;
        mAction = action;
        mLabel = label;
        mValue = value;
        mInteractive = interactive;
    }

    protected TrackedEvent(String category, String action, @Nullable String label) {
        this(category, action, label, null);
    }

    protected TrackedEvent(String category, String action) {
        this(category, action, null, null);
    }

    public String getCategory() {
        return mCategory;
    }

    public String getAction() {
        return mAction;
    }

    @Nullable
    public String getLabel() {
        return mLabel;
    }

    @Nullable
    public Long getValue() {
        return mValue;
    }

    public boolean isInteractive() {
        return mInteractive;
    }

    @Override
    public boolean match(@Nullable String screenName, Rule rule) {
        return rule != null
                && TrackUtils.match(rule.getScreenNamePattern(), screenName)
                && TrackUtils.match(rule.getCategoryPattern(), mCategory)
                && TrackUtils.match(rule.getActionPattern(), mAction)
                && TrackUtils.match(rule.getLabelPattern(), mLabel);
    }

    @Override
    public String toString() {
        return String.format("Tracked event, category: %s, action: %s, label: %s, value: %d, interactive event: %s",
                mCategory,
                mAction,
                mLabel,
                mValue,
                isInteractive() ? "yes" : "no");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class is compared, so instances of different subclasses are never equal, even
        // with identical fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TrackedEvent that = (TrackedEvent) o;

        if (!mCategory.equals(that.mCategory)) {
            return false;
        }
        if (!mAction.equals(that.mAction)) {
            return false;
        }
        // Label and value are nullable, so two nulls count as equal.
        if (mLabel != null ? !mLabel.equals(that.mLabel) : that.mLabel != null) {
            return false;
        }
        if (mInteractive != that.mInteractive) {
            return false;
        }
        return !(mValue != null ? !mValue.equals(that.mValue) : that.mValue != null);

    }

    @Override
    public int hashCode() {
        // Combines the fields that equals compares, using the usual multiplier of 31. The boolean
        // adds 1231 or 1237, the values Boolean.hashCode uses, so equal events hash alike.
        int result = mCategory.hashCode();
        result = 31 * result + mAction.hashCode();
        result = 31 * result + (mLabel != null ? mLabel.hashCode() : 0);
        result = 31 * result + (mValue != null ? mValue.hashCode() : 0);
        result = 31 * result + (mInteractive ? 1231 : 1237);
        return result;
    }
}
