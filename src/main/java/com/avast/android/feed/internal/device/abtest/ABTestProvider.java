/*
 * Contract for looking up the A/B test group number assigned for a feed name.
 */
package com.avast.android.feed.internal.device.abtest;

public interface ABTestProvider {
    int getTestGroup(String feedName);
}
