/*
 * Count condition that stores its values under the ImpressionLimitCondition_ key prefix. All
 * counting, storage and comparison are inherited.
 */
package com.avast.android.feed.conditions;

public class ImpressionLimitCondition extends PersistentCardCondition {

    private static String IMPRESSION_LIMIT_CONDITION_KEY = "ImpressionLimitCondition_";

    @Override
    protected String getConditionKeyPrefix() {
        return IMPRESSION_LIMIT_CONDITION_KEY;
    }
}
