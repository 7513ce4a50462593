/*
 * Stand-in for the AWS Android SDK's Upload (aws-android-sdk-s3): an upload TransferManager runs
 * in the background; waitForUploadResult blocks until it is stored or failed.
 */
package com.amazonaws.mobileconnectors.s3.transfermanager;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobileconnectors.s3.transfermanager.model.UploadResult;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class Upload {

    private final Future<UploadResult> mResult;

    Upload(Future<UploadResult> result) {
        mResult = result;
    }

    public boolean isDone() {
        return mResult.isDone();
    }

    public UploadResult waitForUploadResult() throws AmazonClientException, InterruptedException {
        try {
            return mResult.get();
        } catch (ExecutionException e) {
            if (e.getCause() instanceof AmazonClientException) {
                throw (AmazonClientException) e.getCause();
            }
            throw new AmazonClientException("Unable to upload", e.getCause());
        }
    }
}
