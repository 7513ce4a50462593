package com.avast.android.feed.internal;

import java.util.regex.Pattern;

/**
 * For example "...=w300-h250..." gives groups "300" and "250"; a URL without both parts does not
 * match.
 */
public interface Constants {
    // Captures width and height encoded in an AdMob image URL
    Pattern ADMOB_IMAGE_URL_PATTERN = Pattern.compile(".+?=w(\\d+)-h(\\d+).+");
}
