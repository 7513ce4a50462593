package com.avast.android.feed.conditions;

import com.avast.android.feed.conditions.operators.Operator;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.internal.device.appinfo.CustomParametersHolder;
import com.google.gson.annotations.SerializedName;

/**
 * A condition evaluating application's custom attributes. Attributes are key-value pairs.
 */
public class CustomCondition extends AbstractCardCondition {

    /**
     * An attribute key to be evaluated
     */
    @SerializedName("type")
    protected String mParameter;
    /**
     * Set only through injection; stays null when no feed component exists at construction time.
     */
    protected CustomParametersHolder mCustomParametersHolder;

    public CustomCondition() {
        // Without a feed component injection is skipped, and getDeviceValue would then fail on the
        // null holder.
        if (ComponentHolder.getFeedComponent() != null) {
            ComponentHolder.getFeedComponent().inject(this);
        }
    }

    // never
    @Override
    public boolean isLate() {
        return false;
    }

    /**
     * @param uid uid of a card
     * @return a value of a custom attribute based on a key specified in a {@link #mParameter} property
     */
    @Override
    protected Object getDeviceValue(String uid) {
        // The lookup is per card uid, so the same key can give different values for different
        // cards.
        return mCustomParametersHolder.getValue(uid, mParameter);
    }

    // default params evaluation is not supported
    @Override
    protected Operator getDefaultOperator() {
        // Falls back to the operator parsed from the card, since no real default exists here.
        return Operator.of(mOperatorAsString);
    }

    // default params evaluation is not supported
    @Override
    protected Object getDefaultValue() {
        // No default value is available for custom attributes.
        return null;
    }
}
