/*
 * Uploads per-photo analysis results and photo-removal interactions to a remote web service, one
 * intent at a time on the IntentService worker thread. The intent's extras carry two things: a
 * list of analysed photos, and a map from each group to the photos removed from it. Each is turned
 * into a JSON body and posted with the retrying HTTP client. The two uploads sit in separate try
 * blocks, so a failure in the first is logged and reported without stopping the second.
 */
package com.talnorio.processing;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.talnorio.groupingdata.AbstractMediaItem;
import com.talnorio.groupingdata.TalnorioGroup;
import com.talnorio.groupingdata.ImageInteraction;
import com.talnorio.groupingdata.PhotoMediaItem;
import com.talnorio.managers.UserManager;
import com.talnorio.util.TalnorioHttpClient;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class ImageProcessingDataSender extends IntentService {

    public static final String PHOTOS_ANALYTICS_KEY = "photos_analytics";
    public static final String PHOTOS_REMOVED_KEY = "photos_removed";
    private static final String TAG = "talnorio_image_processing_data_sender";

    public ImageProcessingDataSender() {
        super("ImageProcessingDataSender");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d(TAG, "sending data");
        String uri = "https://ws.media-cloud.example/cloud/update_photos";
        Bundle extras = intent.getExtras();
        try {

            // The cast is unchecked because Bundle returns a plain Serializable. Because of
            // erasure, a list holding another element type only throws ClassCastException when the
            // loop reads an item.
            @SuppressWarnings("unchecked")
            List<PhotoMediaItem> photos = (List<PhotoMediaItem>) extras.getSerializable(PHOTOS_ANALYTICS_KEY);
            // An empty list sends no request at all.
            if (photos.size() > 0) {
                Log.i(TAG, "updating photos in server");
                TalnorioHttpClient httpclient = new TalnorioHttpClient();
                HttpPost httppost = new HttpPost(uri);

                // Every item carries the current user's id under "uuid". The photo itself is
                // described only by its timestamp, size and analysis flags.
                String userId = UserManager.getInstance().getUserId();

                JSONArray photosJson = new JSONArray();
                for (PhotoMediaItem item : photos) {
                    JSONObject itemJson = new JSONObject();
                    itemJson.put("uuid", userId);
                    // getTime gives milliseconds since the Unix epoch, so a date one second past
                    // the epoch is sent as 1000.
                    itemJson.put("time_millis", item.getDate().getTime());
                    itemJson.put("size", item.getFileSize());
                    itemJson.put("blurry", item.getBlurry());
                    itemJson.put("colorful", item.getColorful());
                    itemJson.put("dark", item.getDark());
                    // The face count is sent only when positive: a photo with 3 faces gets
                    // "has_faces": 3, while one with none omits the key instead of sending 0.
                    if (item.getFacesCount() > 0) {
                        itemJson.put("has_faces", item.getFacesCount());
                    }
                    photosJson.put(itemJson);
                }
                JSONObject data = new JSONObject();
                data.put("photos", photosJson);
                StringEntity entity = new StringEntity(data.toString(), "UTF-8");
                entity.setContentType("application/json");
                httppost.setEntity(entity);

                //execute will retry request as configured in the talnorio http client
                HttpResponse response = httpclient.executeWithRetries(httppost);
                //close and release connections
                response.getEntity().consumeContent();
                Log.i(TAG, "updating photos in server done");
            }
        } catch (Exception e) {
            // Any exception, from a missing extra to a network failure, ends up here; the method
            // then goes on to the removal upload.
            Log.e(TAG, e.getMessage(), e);
            Crashlytics.logException(e);
        }
        try {

            @SuppressWarnings("unchecked")
            Map<TalnorioGroup, List<PhotoMediaItem>> toRemove = (Map<TalnorioGroup, List<PhotoMediaItem>>) extras
                    .getSerializable(PHOTOS_REMOVED_KEY);
            // An empty map sends nothing. A map whose groups all have empty lists still sends a
            // request, with an empty "items" array.
            if (toRemove.size() > 0) {
                Log.i(TAG, "updating removed photos in server");
                TalnorioHttpClient httpclient = new TalnorioHttpClient();
                HttpPost httppost = new HttpPost("https://ws.media-cloud.example/cloud/add_photos_interaction");
                String userId = UserManager.getInstance().getUserId();

                JSONArray itemsJson = new JSONArray();
                // One JSON item is produced per photo per group, so a photo listed under two
                // groups is sent twice, each time with that group's talnorio_id.
                for (TalnorioGroup talnorio : toRemove.keySet()) {
                    for (AbstractMediaItem item : toRemove.get(talnorio)) {
                        JSONObject itemJsom = new JSONObject();
                        itemJsom.put("uuid", userId);
                        // time_millis and size are built the same way as in the photo upload
                        // above.
                        itemJsom.put("time_millis", item.getDate().getTime());
                        itemJsom.put("size", item.getFileSize());
                        itemJsom.put("talnorio_id", talnorio.getTalnorioId());
                        JSONArray interactions = new JSONArray();
                        // The interactions array always holds just this one constant, sent as its
                        // enum name string.
                        interactions.put(ImageInteraction.EditOutAfterProcessing.name());
                        itemJsom.put("interactions", interactions);
                        itemsJson.put(itemJsom);
                    }
                }

                JSONObject data = new JSONObject();
                data.put("items", itemsJson);
                StringEntity entity = new StringEntity(data.toString(), "UTF-8");
                entity.setContentType("application/json");
                httppost.setEntity(entity);

                //execute will retry request as configured in the talnorio http client
                HttpResponse response = httpclient.executeWithRetries(httppost);
                //close and release connections
                response.getEntity().consumeContent();

                Log.i(TAG, "removed photos sent");
            }
        } catch (Exception e) {
            // Failures here are handled the same way, and completion is logged regardless, so the
            // worker moves on to the next queued intent.
            Log.e(TAG, e.getMessage(), e);
            Crashlytics.logException(e);
        }
        Log.d(TAG, "image processing data finished");
    }
}
