/*
 * Base for card conditions that compare a device value with the value given in the Gson fields
 * "op" and "value". evaluate first checks whether the value is a remote-config reference such as
 * !{my_switch}; if so, it looks the switch name up in the injected values provider. Otherwise it
 * compares with the literal value or, when that is empty, with the subclass default. A null
 * operator or any Throwable makes the result false.
 */
package com.avast.android.feed.conditions;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.feed.RemoteConfigValuesProvider;
import com.avast.android.feed.conditions.operators.Operator;
import com.avast.android.feed.internal.dagger.ComponentHolder;
import com.avast.android.feed.utils.LH;
import com.avast.android.feed.utils.Utils;
import com.google.gson.annotations.SerializedName;

import java.util.regex.Pattern;

public abstract class AbstractCardCondition implements CardCondition {

    /**
     * Matches only a whole value of the form !{name}, for example !{my_switch}.
     */
    private static Pattern sRemoteConfigValuePattern = Pattern.compile("^!\\{[a-zA-Z0-9-_]+\\}$");

    @SerializedName("op")
    protected String mOperatorAsString;

    @SerializedName("value")
    protected String mValueAsString;

    protected RemoteConfigValuesProvider mValuesProvider;

    /**
     * Injection is skipped when no feed component exists yet, which leaves mValuesProvider unset.
     */
    public AbstractCardCondition() {
        if (ComponentHolder.getFeedComponent() != null) {
            ComponentHolder.getFeedComponent().inject(this);
        }
    }

    @Override
    public boolean evaluate(String gson) {
        try {
            // firstly let's check if value is from config
            if (isValueFromRemoteConfig()) {
                Operator operator = getOperator();
                String switchName = Utils.getSwitchName(mValueAsString);
                if (operator != null) {
                    return operator.eval(getDeviceValue(gson), mValuesProvider.getValue(switchName));
                } else {
                    return false;
                }
            }
            return internalEvaluate(gson);
        } catch (Throwable e) {
            // The device value is not read again here, since reading it may be what failed.
            LH.w(e, "Can't evaluate condition \"" + getClass().getSimpleName() + ":" + mOperatorAsString + mValueAsString + "\". Defaulting to false.");
        }
        return false;
    }

    private boolean internalEvaluate(String gson) {
        Operator operator = getOperator();
        if (operator == null) {
            return false;
        }

        // Compare against the default value when no value is configured.
        if (TextUtils.isEmpty(mValueAsString)) {
            return operator.eval(getDeviceValue(gson), getDefaultValue());
        }

        // The raw configured string goes through evalUnknownType rather than eval, which leaves
        // its conversion to the operator.
        return operator.evalUnknownType(getDeviceValue(gson), mValueAsString);
    }

    protected boolean isValueFromRemoteConfig() {
        return !TextUtils.isEmpty(mValueAsString) && sRemoteConfigValuePattern.matcher(mValueAsString).matches();
    }

    protected Operator getOperator() {
        // An explicit op string is used first; otherwise the subclass supplies its default.
        // Operator.of may give null, which both evaluation paths treat as false.
        return TextUtils.isEmpty(mOperatorAsString) ? getDefaultOperator() : Operator.of(mOperatorAsString);
    }

    protected abstract Object getDefaultValue();

    protected abstract Operator getDefaultOperator();

    @Nullable
    protected abstract Object getDeviceValue(String gson);
}
