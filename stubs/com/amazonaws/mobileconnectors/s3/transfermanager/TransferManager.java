/*
 * Stand-in for the AWS Android SDK's S3 TransferManager (aws-android-sdk-s3). Amazon S3 cannot be
 * had here: uploads go to the storage at the address of the system property "talnorio.s3.url"
 * (S3's path style, PUT {url}/{bucket}/{key} with the file's bytes, the Cognito identity in the
 * header "x-amz-meta-identity"), e.g. the loopback replacement LocalS3Server; without the setting,
 * S3's own address.
 */
package com.amazonaws.mobileconnectors.s3.transfermanager;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.model.UploadResult;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TransferManager {

    public static final String URL_PROPERTY = "talnorio.s3.url";

    private static final String DEFAULT_URL = "https://s3.amazonaws.com";

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "TransferManager");
        thread.setDaemon(true);
        return thread;
    });

    private final CognitoCachingCredentialsProvider mCredentials;

    public TransferManager(CognitoCachingCredentialsProvider credentialsProvider) {
        mCredentials = credentialsProvider;
    }

    public Upload upload(final String bucketName, final String key, final File file) {
        return new Upload(sExecutor.submit(() -> put(bucketName, key, file)));
    }

    private UploadResult put(String bucketName, String key, File file) {
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            // Only spaces in the key are escaped here, where the SDK percent-encodes the other
            // reserved characters too.
            URL url = new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL) + "/" + bucketName + "/" + key.replace(" ", "%20"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            // The request is not signed here, where the SDK signs it with the provider's temporary
            // credentials.
            connection.setRequestProperty("x-amz-meta-identity", mCredentials.getIdentityId());
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            String eTag = connection.getHeaderField("ETag");
            connection.disconnect();
            if (status != 200) {
                throw new AmazonClientException("Unable to upload " + key + ": HTTP " + status);
            }
            return new UploadResult(bucketName, key, eTag);
        } catch (IOException e) {
            throw new AmazonClientException("Unable to upload " + key, e);
        }
    }
}
