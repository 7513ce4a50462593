/*
 * Backs up a media item to S3 and then records it on the app server. backupPhotoAsync hands the
 * work to TalnorioApplication.runNetwork. backupPhoto builds Cognito credentials and a
 * TransferManager, then uploads a thumbnail, either the stored thumbnail file or a bitmap rendered
 * to a temporary PNG. It then uploads the full file, waiting for each upload to finish. Finally it
 * posts the item's metadata, and the returned photo_id is saved as the item's server id in the
 * local database. Failures are logged and reported to Crashlytics instead of being thrown to
 * callers.
 */
package com.talnorio.cloud;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transfermanager.TransferManager;
import com.amazonaws.regions.Regions;
import com.crashlytics.android.Crashlytics;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.imageloading.AndroidImagesUtils;
import com.talnorio.myrollshared.managers.UserManager;
import com.talnorio.myrollshared.server.ServerUrls;
import com.talnorio.myrollshared.utils.AndroidUtils;
import com.talnorio.myrollshared.utils.TalnorioHttpClient;
import com.talnorio.myrollshared.utils.GeneralUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRollCloudManager {
    private final static String TAG = MyRollCloudManager.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static MyRollCloudManager instance = null;

    /**
     * Object keys are built as cloud/<userId>/photos/<folderName>/[thumbs/]<fileName>. For
     * example, user u1 with /sdcard/DCIM/a.jpg in folder Camera gives
     * cloud/u1/photos/Camera/thumbs/a.jpg and cloud/u1/photos/Camera/a.jpg.
     */
    private static final String MAIN_FOLDER = "cloud";
    private static final String PHOTOS_FOLDER = "photos";
    private static final String THUMBS_FOLDER = "thumbs";

    private static final String COGNITO_IDENTITY_POOL_ID = "YOUR_COGNITO_IDENTITY_POOL_ID";

    public static MyRollCloudManager getInstance() {
        if (instance == null) {
            instance = new MyRollCloudManager();
        }

        return instance;
    }

    private MyRollCloudManager() {
    }

    /**
     * Returns at once, and backupPhoto swallows its own errors, so callers get no success or
     * failure signal.
     */
    public void backupPhotoAsync(final MediaItem item, final Context context) {
        TalnorioApplication.runNetwork(new Runnable() {
            @Override
            public void run() {
                backupPhoto(item, context);
            }
        });
    }

    /**
     * Blocks the calling thread until both uploads and the server call finish. The server id is
     * set only after all three steps succeed, in that order.
     */
    public void backupPhoto(MediaItem item, Context context) {
        try {
            // Persisting server id -1 records that the item has no file to upload, instead of
            // leaving it unset.
            if (item.getPath() == null) {
                // No file, should not upload it
                item.setServerId(-1L);
                DBManager.getInstance().getDaoSession().getMediaItemDao().update(item);
                return;
            }

            // Initialize the Amazon Cognito credentials provider
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    context,
                    COGNITO_IDENTITY_POOL_ID,
                    Regions.US_EAST_1
            );

            // Initialize the S3 Transfer Manager
            TransferManager transferManager = new TransferManager(credentialsProvider);

            // Upload an image to S3 for the logged in user

            // PATH for thumb
            String thumbItemPath =
                    MAIN_FOLDER + "/" +
                            UserManager.getInstance().getUserId() + "/" +
                            PHOTOS_FOLDER + "/" +
                            item.getFolder().getName() + "/" +
                            THUMBS_FOLDER + "/" +
                            FilenameUtils.getName(item.getPath());

            // PATH for full photo
            String fullItemPath =
                    MAIN_FOLDER + "/" +
                            UserManager.getInstance().getUserId() + "/" +
                            PHOTOS_FOLDER + "/" +
                            item.getFolder().getName() + "/" +
                            FilenameUtils.getName(item.getPath());

            // If thumbnail generation fails, uploadItemWithoutThumbnail catches its IOException
            // and InterruptedException itself, so the full photo is still uploaded.
            if (item.getThumbnail() != null) {
                transferManager.upload("myroll-cloud", thumbItemPath, new File(item.getThumbnail())).waitForUploadResult();
                Log.i(TAG, "Done - uploaded thumb to " + thumbItemPath);
            } else {
                uploadItemWithoutThumbnail(item, transferManager, "myroll-cloud", thumbItemPath);
            }

            transferManager.upload("myroll-cloud", fullItemPath, new File(item.getPath())).waitForUploadResult();
            Log.i(TAG, "Done - uploaded full photo to " + fullItemPath);

            // IOException and JSONException from this call fall through to the catch below.
            saveBackedUpPhotoToServer(item);
            Log.i(TAG, "Done - saving backed up photo in server");
        } catch (Exception e) {
            Log.i(TAG, "Error - saving backed up photo in server " + e.toString());
            Log.e(TAG, e.getMessage(), e);
            // Crashlytics receives a generic exception, so the original stack trace appears only
            // in logcat.
            Crashlytics.logException(new Exception("Error while backing up photo"));
        }
    }

    /**
     * Renders a thumbnail bitmap for the item, writes it to a temporary file in the external cache
     * directory, uploads it under thumbItemPath and then deletes it. A null bitmap returns
     * silently, and no thumbnail is uploaded.
     */
    private void uploadItemWithoutThumbnail(MediaItem item, TransferManager transferManager, String bucketName, String thumbItemPath) {
        FileOutputStream out = null;
        try {
            Log.i(TAG, "thumb is null for " + FilenameUtils.getBaseName(item.getPath()));
            Bitmap bmp = AndroidImagesUtils.createBitmapFromThumbnail(TalnorioApplication.getAppContext().getContentResolver(), item, 1);

            if (bmp == null) {
                return;
            }

            // The prefix is the item's base name and the suffix is its original extension.
            // createTempFile throws IllegalArgumentException for a prefix shorter than three
            // characters, which is not caught here and ends the whole backup in backupPhoto's
            // catch.
            File file = File.createTempFile(FilenameUtils.getBaseName(item.getPath()), "." + FilenameUtils.getExtension(item.getPath()), AndroidUtils.getExternalCacheDir(TalnorioApplication.getAppContext()));
            out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality argument of 0.
            bmp.compress(Bitmap.CompressFormat.PNG, 0, out);

            transferManager.upload(bucketName, thumbItemPath, file).waitForUploadResult();
            // Runs only after a successful upload, so an exception leaves the temporary file in
            // the cache directory.
            file.delete();
            Log.i(TAG, "Done - uploaded thumb to " + thumbItemPath);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
            Crashlytics.logException(new Exception("Error while backing up thumbnail"));
        } catch (InterruptedException e) {
            Log.e(TAG, e.getMessage(), e);
            Crashlytics.logException(new Exception("Error while backing up thumbnail"));
        } finally {
            // The stream is closed on every path, including the early return for a null bitmap,
            // where out is still null.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
                Crashlytics.logException(new Exception("Error while backing up thumbnail"));
            }
        }
    }

    /**
     * Numeric and boolean fields are sent as strings through "" concatenation, so a null latitude
     * becomes the text "null".
     */
    private void saveBackedUpPhotoToServer(MediaItem item) throws IOException, JSONException {
        TalnorioHttpClient httpClient = new TalnorioHttpClient();

        HttpPost httpPost = new HttpPost(ServerUrls.MYROLL_CLOUD_SAVE_BACKED_UP_PHOTO);

        JSONObject json = new JSONObject();

        json.put("uuid", UserManager.getInstance().getUserId());
        json.put("bucket_name", "myroll-cloud");
        json.put("file_name", FilenameUtils.getName(item.getPath()));
        json.put("taken_at", AndroidUtils.getServerDateFormat().format(item.getDate()));
        json.put("latitude", "" + item.getLatitude());
        json.put("longitude", "" + item.getLongitude());
        // Only orientations 0 and 180 count as horizontal. For example, 90 gives "false".
        json.put("is_horizontal", "" + (item.getOrientation() == 0 || item.getOrientation() == 180 ? "true" : "false"));
        json.put("orientation", "" + item.getOrientation());
        json.put("size", "" + item.getFileSizeBytes());
        json.put("width", "" + item.getNullableWidth());
        json.put("height", "" + item.getNullableHeight());
        json.put("item_id", "" + item.getId());
        json.put("folder_name", item.getFolder().getName());

        StringEntity entity = new StringEntity(json.toString(), "UTF-8");
        entity.setContentType("application/json");
        httpPost.setEntity(entity);

        HttpResponse response = httpClient.executeWithRetries(httpPost);

        // Only status 200 is accepted. Any other code is logged but throws nothing, so backupPhoto
        // still logs "Done" while the item gets no server id.
        if (response.getStatusLine().getStatusCode() == 200) {
            InputStream inputStream = response.getEntity().getContent();
            String output = GeneralUtils.convertStreamToString(inputStream);
            inputStream.close();

            JSONObject jsonObject = new JSONObject(output);
            // photo_id is read as a string and parsed. A non-numeric value throws
            // NumberFormatException, which ends in backupPhoto's catch.
            long serverId = Long.parseLong(jsonObject.getString("photo_id"));
            item.setServerId(serverId);

            // Writes the new server id to the local database so the item is recorded as backed up.
            DBManager.getInstance().getDaoSession().getMediaItemDao().update(item);
        } else {
            Log.e(TAG, "Error while saving backed up photo in server");
            Crashlytics.logException(new Exception("Error while saving backed up photo in server"));
        }
    }
}
