/*
 * Reads comma-separated tokens as Double values, one per call, giving null when tokens run out or
 * a token is not a number.
 */
package com.avast.android.feed.conditions.parser;

public class NumberValueParser extends ValueParser<Number> {

    public NumberValueParser(String s) {
        super(s);
    }

    @Override
    public Number nextValue() {
        try {
            if (getTokenizer().hasMoreTokens()) {
                String token = getTokenizer().nextToken();
                // Double.parseDouble ignores surrounding whitespace, so " 3" yields 3.0.
                return token != null ? Double.parseDouble(token) : null;
            }
        } catch (NumberFormatException ignored) {

        }
        return null;
    }
}
