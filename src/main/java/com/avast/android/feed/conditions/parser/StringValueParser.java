/*
 * Returns each comma-separated token trimmed of surrounding whitespace, or null once the tokens
 * run out.
 */
package com.avast.android.feed.conditions.parser;

public class StringValueParser extends ValueParser<String> {

    public StringValueParser(String s) {
        super(s);
    }

    @Override
    public String nextValue() {
        return hasNextValue() ? getTokenizer().nextToken().trim() : null;
    }
}
