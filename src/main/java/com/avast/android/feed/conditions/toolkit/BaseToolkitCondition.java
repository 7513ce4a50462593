/*
 * Base for conditions whose device value comes from an injected ToolkitValuesProvider. The
 * constructor injects fields through the feed component. The operator comes from Operator.of on
 * the stored operator text, and there is no default value.
 */
package com.avast.android.feed.conditions.toolkit;

import android.support.annotation.Nullable;

import com.avast.android.feed.ToolkitValuesProvider;
import com.avast.android.feed.conditions.AbstractCardCondition;
import com.avast.android.feed.conditions.operators.Operator;
import com.avast.android.feed.internal.dagger.ComponentHolder;

public abstract class BaseToolkitCondition extends AbstractCardCondition {

    @Nullable
    ToolkitValuesProvider mToolkitValuesProvider;

    public BaseToolkitCondition() {
        ComponentHolder.getFeedComponent().inject(this);
    }

    @Override
    protected Operator getDefaultOperator() {
        return Operator.of(mOperatorAsString);
    }

    @Nullable
    @Override
    protected Object getDefaultValue() {
        return null;
    }


}
