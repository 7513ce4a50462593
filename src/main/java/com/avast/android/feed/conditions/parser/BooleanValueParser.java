/*
 * Reads comma-separated tokens as Booleans, one per call.
 */
package com.avast.android.feed.conditions.parser;

public class BooleanValueParser extends ValueParser<Boolean> {

    public BooleanValueParser(String s) {
        super(s);
    }

    @Override
    public Boolean nextValue() {
        if (getTokenizer().hasMoreTokens()) {
            String token = getTokenizer().nextToken();
            // Boolean.valueOf is true only for "true" in any case. So " true" with a space gives
            // FALSE, as does a used-up list.
            return token != null ? Boolean.valueOf(token) : Boolean.FALSE;
        } else {
            return Boolean.FALSE;
        }
    }
}
