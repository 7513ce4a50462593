/*
 * Rewrites the analyticsId string values in raw feed JSON in a single character scan, without
 * parsing it. A small state machine matches the quoted key text, waits for the value's opening
 * quote, holds the value back, and on the closing quote writes it out. The first value is written
 * unchanged, and every later one gets the first value as a prefix.
 */
package com.avast.android.feed.internal.loaders;

import android.support.annotation.NonNull;

public class FeedDataDecorator {

    private static final String KEY_ANALYTICS_ID = "\"analyticsId\"";

    /**
     * Prefixes every analyticsId value after the first one with the first analyticsId found.
     */
    public static @NonNull String decorateCardsAnalyticsId(@NonNull String data) {
        StringBuilder sb = new StringBuilder();
        StringBuilder potentialKey = new StringBuilder();
        String lastKey = null;
        boolean lookingForValue = false;
        boolean readingValue = false;
        int keyValueIndex = 0;

        for (int i = 0; i < data.length(); i++) {
            char ch = data.charAt(i);
            // After a full key match, the next quote opens the value. The colon and any spaces
            // before that quote fall to the last branch and are copied unchanged.
            if (lookingForValue && ch == '\"') {
                // opening quote of the value
                lookingForValue = false;
                readingValue = true;
            } else if (readingValue && ch == '\"') {
                // closing quote of the value
                String keyValue = potentialKey.toString();
                if (lastKey == null) {
                    sb.append(quote(keyValue));
                } else {
                    // Example: with the values "feed", "c1" and "c2" in that order, the output
                    // holds "feed", "feed:c1" and "feed:c2".
                    sb.append(quote(lastKey + ":" + keyValue));
                    // Setting keyValue back to lastKey keeps the prefix fixed to the first value,
                    // so prefixes do not pile up into chains.
                    keyValue = lastKey;
                }

                potentialKey = new StringBuilder();
                lastKey = keyValue;
                readingValue = false;
            } else if (readingValue) {
                // Value characters are held back rather than copied until the closing quote
                // decides their prefix.
                potentialKey.append(ch);
            } else {
                int nextIndex = keyValueIndex + 1;
                // keyValueIndex counts how many characters of the quoted key have matched so far.
                // A full match resets it and switches on the value lookup.
                if (ch == KEY_ANALYTICS_ID.charAt(keyValueIndex)) {
                    if (nextIndex == KEY_ANALYTICS_ID.length()) {
                        nextIndex = 0;
                        lookingForValue = true;
                    }
                } else {
                    nextIndex = 0;
                }
                sb.append(ch);
                keyValueIndex = nextIndex;
            }
        }

        return sb.toString();
    }

    private static String quote(String string) {
        return "\"" + string + "\"";
    }
}
