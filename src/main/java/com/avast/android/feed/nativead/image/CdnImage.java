/*
 * Builds an image from a CDN URL, reading width and height from a "_w<width>_h<height>" segment
 * and setting both to -1 when no such segment is found.
 */
package com.avast.android.feed.nativead.image;

import android.support.annotation.NonNull;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CdnImage extends Image {

    // Extracts width and height from URLs containing "_w<width>_h<height>"
    private static final Pattern sDimenUrlPattern = Pattern.compile(".+?_w(\\d+)_h(\\d+).+");

    public CdnImage(@NonNull String url) {
        mUrl = url;

        Matcher matcher = sDimenUrlPattern.matcher(mUrl);

        // For example, "a_w300_h250.png" gives width 300 and height 250.
        if (matcher.find() && matcher.groupCount() == 2) {
            mWidth = Integer.parseInt(matcher.group(1));
            mHeight = Integer.parseInt(matcher.group(2));
        } else {
            mWidth = mHeight = -1;
        }
    }
}
