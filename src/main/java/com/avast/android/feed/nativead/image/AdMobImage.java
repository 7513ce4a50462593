/*
 * Builds an image from an AdMob URL, taking width and height from the two capture groups of the
 * shared AdMob URL pattern and setting both to -1 when the pattern finds no match.
 */
package com.avast.android.feed.nativead.image;

import android.support.annotation.NonNull;

import com.avast.android.feed.internal.Constants;

import java.util.regex.Matcher;

public class AdMobImage extends Image {

    public AdMobImage(@NonNull String url) {
        mUrl = url;

        Matcher matcher = Constants.ADMOB_IMAGE_URL_PATTERN.matcher(mUrl);

        if (matcher.find() && matcher.groupCount() == 2) {
            mWidth = Integer.parseInt(matcher.group(1));
            mHeight = Integer.parseInt(matcher.group(2));
        } else {
            mWidth = mHeight = -1;
        }
    }
}
