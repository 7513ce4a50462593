package com.avast.android.feed.conditions;

/**
 * Condition that never evaluates to {@code true}.
 *
 */
public class UnknownCondition implements CardCondition {
    @Override
    public boolean evaluate(String valueString) {
        return false;
    }

    @Override
    public boolean isLate() {
        return false;
    }
}
