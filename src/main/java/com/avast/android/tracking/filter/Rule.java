/*
 * Parses raw filtering rule strings into a Rule holding a type and optional regex patterns for
 * screen, category, action, variable and label. create reads the leading sign, splits the
 * slash-separated key=value fields into a Builder, and build then compiles each pattern. Invalid
 * input, including a bad regex, yields null instead of a Rule. A null pattern stands for a field
 * that was empty or set to "*".
 */
package com.avast.android.tracking.filter;

import android.text.TextUtils;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Rule {

    /**
     * Set by create to 1 for rules starting with '-' and to 2 for rules starting with '+'.
     */
    private int mType;
    private Pattern mScreenNamePattern;
    private Pattern mCategoryPattern;
    private Pattern mActionPattern;
    private Pattern mVariablePattern;
    private Pattern mLabelPattern;

    public static class Builder {
        private final int mType;
        private String mScreen;
        private String mCategory;
        private String mAction;
        private String mLabel;
        private String mVariable;
        private String mValue;

        public Builder(int type) {
            mType = type;
        }

        public Builder setScreen(String screen) {
            mScreen = screen;
            return this;
        }

        public Builder setCategory(String category) {
            mCategory = category;
            return this;
        }

        public Builder setAction(String action) {
            mAction = action;
            return this;
        }

        public Builder setLabel(String label) {
            mLabel = label;
            return this;
        }

        public Builder setVariable(String variable) {
            mVariable = variable;
            return this;
        }

        public Builder setValue(String value) {
            mValue = value;
            return this;
        }

        /**
         * A syntax error in any single pattern discards the whole rule by returning null, so
         * callers must skip null results.
         */
        public Rule build() {
            try {
                Rule rule = new Rule();
                rule.mType = mType;
                rule.mScreenNamePattern = compile(mScreen);
                rule.mCategoryPattern = compile(mCategory);
                rule.mActionPattern = compile(mAction);
                rule.mVariablePattern = compile(mVariable);
                rule.mLabelPattern = compile(mLabel);

                return rule;
            } catch (PatternSyntaxException ex) {
                return null;
            }
        }

        /**
         * Returns null for null, empty or exactly "*", so those fields get no pattern. Any other
         * text is compiled as a Java regex, so "a.*" is a pattern and not a literal string.
         */
        private static Pattern compile(String regex) throws PatternSyntaxException {
            if (TextUtils.isEmpty(regex)) {
                return null;
            }

            // we support '*' wildcard for simplicity
            if ("*".equals(regex)) {
                return null;
            }

            return Pattern.compile(regex);
        }
    }

    /**
     * Private, so rules come only from the Builder or from create.
     */
    private Rule() {
    }

    /**
     * Example: "+/category=ui/action=click" gives type 2 with category and action patterns. "+/"
     * gives a rule with every pattern null. "-" alone, "x/a=b" and "+category=ui" all give null.
     */
    public static Rule create(String rawRule) {
        if (TextUtils.isEmpty(rawRule)) {
            return null;
        }

        // determine filter type - positive or negative
        char filterType = rawRule.charAt(0);
        int type;
        if (filterType == '-') {
            type = 1;
        } else if (filterType == '+') {
            type = 2;
        } else {
            return null;
        }

        // if there's nothing else then type of the filter, return null
        if (rawRule.length() < 2) {
            // Reached only when the rule is a single '+' or '-'.
            return null;
        }

        // parse the rest of the rule
        if ('/' == rawRule.charAt(1)) {
            // parse field items
            String[] fields = rawRule.substring(2).split("/");

            // now transform field items to Rule object
            Rule.Builder filterBuilder = new Rule.Builder(type);

            // fill the builder from all fields
            for (String field : fields) {
                // split field to key and value
                String[] pair = field.split("=");
                // split drops trailing empty strings, so "label=" gives one element and is
                // skipped. "label=a=b" gives three elements and is also skipped.
                if (pair.length == 2) {
                    String name = pair[0].trim();
                    String value = pair[1].trim();

                    // Unknown keys are ignored, and a repeated key overwrites the earlier value
                    // because each setter replaces its field.
                    if ("screen".equals(name)) {
                        filterBuilder.setScreen(value);
                    } else if ("category".equals(name)) {
                        filterBuilder.setCategory(value);
                    } else if ("action".equals(name)) {
                        filterBuilder.setAction(value);
                    } else if ("variable".equals(name)) {
                        filterBuilder.setVariable(value);
                    } else if ("label".equals(name)) {
                        filterBuilder.setLabel(value);
                    }else if ("value".equals(name)) {
                        filterBuilder.setValue(value);
                    }
                }
            }

            // now return the rule from builder
            return filterBuilder.build();
        }

        // we haven't found sequence '/' at index one, so this rule is not valid
        return null;
    }

    /**
     * Like the other getters, may return null when the field was missing, empty or "*".
     */
    public Pattern getScreenNamePattern() {
        return mScreenNamePattern;
    }

    public Pattern getCategoryPattern() {
        return mCategoryPattern;
    }

    public Pattern getActionPattern() {
        return mActionPattern;
    }

    public Pattern getLabelPattern() {
        return mLabelPattern;
    }

}
