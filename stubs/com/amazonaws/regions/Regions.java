/*
 * Stand-in for the AWS Android SDK's Regions (aws-android-sdk-core), the region names the cloud
 * backup's Cognito pool is named in.
 */
package com.amazonaws.regions;

/**
 * Only three of the SDK's regions are defined here.
 */
public enum Regions {
    US_EAST_1("us-east-1"),
    US_WEST_2("us-west-2"),
    EU_WEST_1("eu-west-1");

    private final String mName;

    Regions(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
