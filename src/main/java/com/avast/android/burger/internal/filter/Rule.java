package com.avast.android.burger.internal.filter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.avast.android.burger.util.LH;

import java.util.Iterator;
import java.util.regex.Pattern;

/**
 * This class provides handling for filtering rules. Each rule has its type - either EXCLUDE or INCLUDE.
 * Each rule has associated RegExp telling which events it matches. According to the type of the
 * rule it then excludes/includes matching events.
 */
public final class Rule {

    /**
     * Rule will exclude given event if matched.
     */
    public static final int TYPE_EXCLUDE = 1;

    /**
     * Rule will include given event if matched.
     */
    public static final int TYPE_INCLUDE = 2;

    /**
     * All allowed characters of event name.
     */
    public static final Pattern VALIDATION = Pattern.compile("(((\\d+|\\*{1}){1}\\.)*(\\d+|\\*{1}){1})");

    /**
     * Package-private so DefaultTopicFilter can skip non-EXCLUDE rules without a getter.
     */
    final int mType;

    private final Pattern mEventPattern;

    /**
     * Construct rule with given type and a reg. exp. event name.
     *
     * @param type type of the rule
     * @param name reg. exp. name of the event, it's used for matching events
     */
    private Rule(int type, Pattern name) {
        mType = type;
        mEventPattern = name;
    }

    /**
     * Check whether given event matches this rule.
     *
     * @param event name of the event to check the rule against
     * @return true if name matches the regExp of this rule
     */
    public boolean match(@NonNull Iterable<Integer> event) {
        // The path is matched as a whole dotted string, so [1, 23] becomes "1.23"; the rule must
        // cover every segment.
        return mEventPattern.matcher(buildString(event)).matches();
    }

    @NonNull
    private static String buildString(@NonNull Iterable<Integer> path) {
        StringBuilder builder = new StringBuilder();

        Iterator<Integer> iterator = path.iterator();
        if (iterator.hasNext()) {
            builder.append(iterator.next());
        } else {
            // An empty path gives "", which no rule accepted by VALIDATION can match, since each
            // needs at least one digit or star.
            return "";
        }

        while (iterator.hasNext()) {
            builder.append(".").append(iterator.next());
        }

        return builder.toString();
    }

    /**
     * Create an rule from its String representation. The rule definition should start with + or -
     * so we can tell its exact type. The rule definition without the first symbol is
     * then treated as its name.
     *
     * @param rawRule whole rule definition, first symbol + or -  tells what type it is,
     *                the rest is its name
     * @return created object representing the rule, null if the definition was incorrect
     * @see #VALIDATION
     */
    @Nullable
    public static Rule create(@Nullable String rawRule) {
        Rule result = null;

        // ruleName has to be at least 1 character long with rule type prefix
        if (!TextUtils.isEmpty(rawRule) && rawRule.length() >= 2) {
            int ruleType;
            String ruleName;
            switch (rawRule.charAt(0)) {
                case '+':
                    ruleType = TYPE_INCLUDE;
                    break;
                case '-':
                    ruleType = TYPE_EXCLUDE;
                    break;
                default:
                    return null;
            }

            // parse the name of the rule
            ruleName = rawRule.substring(1);

            // check the validation of the ruleName
            if (VALIDATION.matcher(ruleName).matches()) {
                // we are safe to construct the rule now
                result = new Rule(ruleType, Pattern.compile(ruleName.replace(".", "\\.").replace("*", "[^.]+")));
            } else {
                // Logged and dropped rather than thrown, so one bad rule does not block the rest.
                LH.burger.w("Invalid rule was ignored, rule: " + rawRule);
            }
        }

        return result;
    }

}
