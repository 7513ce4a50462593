package com.avast.android.feed.conditions;

/**
 * Condition based on whether the third party opt out is set.
 *
 */
public class ThirdPartyOptOutCondition extends AbstractOptOutCondition {
    @Override
    boolean getDeviceValue() {
        return mFeedConfigProvider.getRuntimeConfig().isThirdPartyOptOut();
    }
}
