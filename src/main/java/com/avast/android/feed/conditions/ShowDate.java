package com.avast.android.feed.conditions;

import android.support.annotation.VisibleForTesting;

import com.avast.android.feed.conditions.operators.Operator;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A class evaluating the current date against the value set in JSON of a card.
 */
public class ShowDate extends CustomCondition {

    /**
     * Fixed when the object is created, so every later evaluation uses that same moment.
     */
    private final Date mNow;

    public ShowDate() {
        // current time taken from a US locale calendar
        mNow = Calendar.getInstance(Locale.US).getTime();
    }

    @VisibleForTesting
    public ShowDate(Date mockNow) {
        mNow = mockNow;
    }


    /**
     * Compares the current date with the value using the operator of the condition.
     *
     * @return true if the operator exists and the comparison of the current date with the value holds.
     */
    @Override
    public boolean evaluate(String uid) {
        Operator operator = Operator.of(mOperatorAsString);
        // An unknown operator string yields false instead of throwing.
        return operator != null && operator.evalUnknownType(mNow, mValueAsString);
    }
}
