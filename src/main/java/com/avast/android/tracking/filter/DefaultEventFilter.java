package com.avast.android.tracking.filter;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Events pass if any rule matches them. With no rules, nothing matches. The rule's type is not
 * checked here.
 */
public class DefaultEventFilter implements EventFilter {

    private List<Rule> mRules;

    public DefaultEventFilter(@Nullable List<String> initialRules) {
        updateRules(initialRules);
    }

    /**
     * Checks if given tracked event matches given rules
     */
    @Override
    public boolean match(@Nullable final String category, @Nullable final FilterableEvent event) {
        if (event == null) {
            return false;
        }

        // at first, we need to make sure, that no rule changes are applied, while filtering
        synchronized (this) {
            // go through all rules and then evaluate if this tracked event should be included or not
            // based on category and fields of the given tracked event
            for (Rule rule : mRules) {
                // The first matching rule decides the result, so rule order does not matter.
                if (event.match(category, rule)) {
                    // rule matches, so we should return the result
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void updateRules(@Nullable List<String> rawRules) {
        synchronized (this) {
            List<Rule> rules = new ArrayList<>();
            if (rawRules != null) {
                for (String rawRule : rawRules) {
                    Rule rule = Rule.create(rawRule);
                    if (rule != null) {
                        rules.add(rule);
                    }
                }
            }
            mRules = rules;
        }
    }
}
