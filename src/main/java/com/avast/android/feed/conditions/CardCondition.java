/*
 * Contract for card conditions evaluated against a string argument, with result codes PASSED,
 * FAILED and SKIPPED_LATE_CONDITION limited by a source-only IntDef.
 */
package com.avast.android.feed.conditions;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CardCondition {

    int PASSED = 1;
    int FAILED = 0;
    int SKIPPED_LATE_CONDITION = 2;

    boolean evaluate(String gson);

    boolean isLate();

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PASSED, FAILED, SKIPPED_LATE_CONDITION})
    @interface CardConditionResult {
    }
}
