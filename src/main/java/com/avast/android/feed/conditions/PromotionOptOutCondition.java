package com.avast.android.feed.conditions;

/**
 * This class evaluates a condition of a result of {@link FeedRuntimeConfig#isPromotionOptOut()} method.
 * Can be used to hide a card based on {@link IFeedConfigProvider}'s response
 *
 */
public class PromotionOptOutCondition extends AbstractOptOutCondition {

    @Override
    boolean getDeviceValue() {
        // The result follows the runtime config's opt-out flag for promotions.
        return mFeedConfigProvider.getRuntimeConfig().isPromotionOptOut();
    }
}
