/*
 * Parses comma-separated tokens as yyyy-MM-dd dates in the US locale, one per call. It returns
 * null when the list is used up or a token does not parse.
 */
package com.avast.android.feed.conditions.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateValueParser extends ValueParser<Date> {

    /**
     * SimpleDateFormat is lenient by default, so "2020-13-01" rolls over to January of the next
     * year. Text after a valid date, as in "2020-01-01x", is ignored.
     */
    private final SimpleDateFormat sSDF = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public DateValueParser(String s) {
        super(s);
    }

    @Override
    public Date nextValue() {
        if (hasNextValue()) {
            String token = getTokenizer().nextToken();
            Date parsedDate = null;
            try {
                parsedDate = sSDF.parse(token);
            } catch (ParseException ignored) {
            }
            return parsedDate;
        } else {
            return null;
        }
    }
}
