/*
 * Stand-in for the AWS Android SDK's UploadResult (aws-android-sdk-s3): where an upload was
 * stored and its ETag.
 */
package com.amazonaws.mobileconnectors.s3.transfermanager.model;

public class UploadResult {

    private final String mBucketName;
    private final String mKey;
    private final String mETag;

    public UploadResult(String bucketName, String key, String eTag) {
        mBucketName = bucketName;
        mKey = key;
        mETag = eTag;
    }

    public String getBucketName() {
        return mBucketName;
    }

    public String getKey() {
        return mKey;
    }

    public String getETag() {
        return mETag;
    }
}
