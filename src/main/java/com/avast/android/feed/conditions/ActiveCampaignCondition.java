/*
 * Condition on the string list stored under "active_campaigns"; without an explicit op it uses
 * NotIn, and it reports itself as not late.
 */
package com.avast.android.feed.conditions;

import com.avast.android.feed.conditions.operators.Operator;
import com.avast.android.feed.conditions.operators.OperatorNotIn;

public class ActiveCampaignCondition extends AbstractProvidedValuesCondition {

    public static final String ACTIVE_CAMPAIGN_VALUES_PROVIDER_KEY = "active_campaigns";

    @Override
    public boolean isLate() {
        return false;
    }

    @Override
    protected String getValuesKey() {
        return ACTIVE_CAMPAIGN_VALUES_PROVIDER_KEY;
    }

    @Override
    protected Operator getDefaultOperator() {
        return new OperatorNotIn();
    }
}
