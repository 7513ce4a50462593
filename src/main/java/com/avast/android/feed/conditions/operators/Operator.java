package com.avast.android.feed.conditions.operators;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.feed.conditions.operators.evaluators.TypeBooleanEvaluator;
import com.avast.android.feed.conditions.operators.evaluators.TypeDateEvaluator;
import com.avast.android.feed.conditions.operators.evaluators.TypeNumberEvaluator;
import com.avast.android.feed.conditions.operators.evaluators.TypeStringArrayEvaluator;
import com.avast.android.feed.conditions.operators.evaluators.TypeStringEvaluator;
import com.avast.android.feed.conditions.operators.evaluators.TypedEvaluator;
import com.avast.android.feed.conditions.parser.BooleanValueParser;
import com.avast.android.feed.conditions.parser.DateValueParser;
import com.avast.android.feed.conditions.parser.NumberValueParser;
import com.avast.android.feed.conditions.parser.StringValueParser;

import java.util.Date;
import java.util.List;

/**
 * Operator compares two objects. This compared are defined as : {@param value1}-{@param operator}-{@param value2}.
 * For example {@code Operator.eval(deviceId, deviceIdsList)} could translate to {@code deviceIdsList.contains(deviceId)}.
 * <p/>
 */
public abstract class Operator {

    /**
     * Result of this method let us know if the condition has been fulfilled for given params.
     */
    public abstract boolean eval(Object deviceValue, Object conditionValue);

    /**
     * Result of this method let us know if the condition has been fulfilled for given params.
     * {@code valueString} will be parsed into correct type by {@code deviceValue}.
     */
    public abstract boolean evalUnknownType(Object deviceValue, String valueString);

    /**
     * Result of this method let us know if the condition has been fulfilled for given params.
     */
    public abstract boolean eval(Object deviceValue, List<Object> conditionValues);

    /**
     * This method carries a code definition of a given operator. List of supported operators:
     * in, notIn, =, !=, >, >=, <, <=, startsWith, endsWith, contains, matches
     *
     * @return new instance of {@link Operator}
     */
    public static Operator of(@Nullable String operatorString) {
        // A null or empty string gives null and not an operator, so callers must check the result.
        if (TextUtils.isEmpty(operatorString)) {
            return null;
        }

        // Matching is exact and case-sensitive, so "IN" or "= " fall through to null.
        switch (operatorString) {
            case "in":
                return new OperatorIn();
            case "notIn":
                return new OperatorNotIn();
            case "=":
                return new OperatorEquals();
            case "!=":
                return new OperatorNotEquals();
            case ">":
                return new OperatorGreaterThan();
            case ">=":
                return new OperatorGreaterThanOrEquals();
            case "<":
                return new OperatorLessThan();
            case "<=":
                return new OperatorLessThanOrEquals();
            case "startsWith":
                return new OperatorStartsWith();
            case "endsWith":
                return new OperatorEndsWith();
            case "contains":
                return new OperatorContains();
            case "matches":
                return new OperatorRegExp();
            default:
                return null;
        }
    }

    /**
     * The device value's runtime type picks the evaluator. Number is checked first, so Integer,
     * Long and Double all share one evaluator.
     */
    protected TypedEvaluator getTypedEvaluator(Object value1) {
        if (value1 instanceof Number) {
            return new TypeNumberEvaluator();
        }
        if (value1 instanceof String) {
            return new TypeStringEvaluator();
        } else if (value1 instanceof Boolean) {
            return new TypeBooleanEvaluator();
        } else if (value1 instanceof Date) {
            return new TypeDateEvaluator();
        } else if (value1 instanceof String[]) {
            return new TypeStringArrayEvaluator();
        }

        // For any other type, including null, an evaluator with no values is returned, so
        // nextValue is null and every single-value operator evaluates to false.
        return new TypedEvaluator() {
            @Override
            public Object nextValue() {
                return null;
            }
        };
    }

    /**
     * The condition string is handed to a parser matching the device value's type. A String[]
     * device value reads its condition values as strings.
     */
    protected TypedEvaluator getTypedEvaluator(Object value1, String value2) {
        if (value1 instanceof Number) {
            return new TypeNumberEvaluator(new NumberValueParser(value2));
        } else if (value1 instanceof String) {
            return new TypeStringEvaluator(new StringValueParser(value2));
        } else if (value1 instanceof Boolean) {
            return new TypeBooleanEvaluator(new BooleanValueParser(value2));
        } else if (value1 instanceof Date) {
            return new TypeDateEvaluator(new DateValueParser(value2));
        } else if (value1 instanceof String[]) {
            return new TypeStringArrayEvaluator(new StringValueParser(value2));
        }

        return new TypedEvaluator() {
            @Override
            public Object nextValue() {
                return null;
            }
        };
    }
}
