/*
 * Compresses the first video of a moment with native code and uploads it with its metadata.
 * downloadLibs fetches the two native libraries into app-private storage, and shouldDownloadLibs
 * reports whether any is missing. uploadVideo loads them with System.load before calling the
 * native naTranscode, so the download must finish before any upload. The compressed file is posted
 * as a multipart request along with the token, orientation, capture date, location and duration,
 * and its path is returned.
 */
package com.talnorio.server;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.Log;

import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.MediaItem;
import com.talnorio.myrollshared.data.Moment;
import com.talnorio.myrollshared.utils.AnalyticsUtils;
import com.talnorio.myrollshared.utils.TalnorioHttpClient;
import com.talnorio.myrollshared.utils.ServerUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class VideoUploader {
    private final static String TAG = "video_uploader";
    private static final String sourcePath = "https://cdn.example/app/ffmpeg/";
    /**
     * Built once when the class loads, from the same files directory that openFileOutput writes
     * to, so isLibExists and loadLibs find the files that downloadLibs saved.
     */
    private static final String destinationPath = TalnorioApplication.getAppContext().getFilesDir().getPath() + File.separator;
    /**
     * loadLibs loads these in array order.
     */
    private static final String[] libNames = {"libffmpeg.so", "libconverter.so"};

    @SuppressLint("NewApi")
    String uploadVideo(Moment moment, String compressDir) throws IOException {
        // naTranscode cannot be resolved until these libraries are loaded, and System.load throws
        // UnsatisfiedLinkError if a file has not been downloaded.
        loadLibs();
        MediaItem mediaItem = moment.getVideos().get(0);

        String newVideoPath = compressVideo(mediaItem, compressDir);

        // upload video
        ServerUtils.createAppEventAsync("uploading_debug_step3", moment.getToken());
        HttpParams httpParameters = new BasicHttpParams();
        httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

        HttpClient httpclient = new TalnorioHttpClient(httpParameters);
        HttpProtocolParams.setUseExpectContinue(httpclient.getParams(), false);
        HttpPost httpPost = new HttpPost(ServerUrls.UPLOAD_VIDEO_TO_TALNORIO_URL);

        MultipartEntity mpEntity = new MultipartEntity();

        httpPost.getParams().setBooleanParameter(
                CoreProtocolPNames.USE_EXPECT_CONTINUE,
                false);
        mpEntity.addPart("token", new StringBody(moment.getToken()));

        File file = new File(newVideoPath);
        ServerUtils.createAppEventAsync("uploading talnorio", "after compression size: " + file.length());
        mpEntity.addPart("video", new FileBody(file));
        // Below API level 10 this block is skipped, and the request then carries no
        // video_orientation or video_is_horizontal part.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // Metadata is read from the original file, not the compressed one.
            retriever.setDataSource(mediaItem.getPath());
            String orientationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            if (orientationStr == null) {
                // fall back to a non-public metadata key
                orientationStr = retriever.extractMetadata(100);
            }
            // Stays 0 when neither key yields a value, so the video is then reported as
            // horizontal.
            Integer orientation = 0;
            if (orientationStr != null) {
                orientation = Integer.valueOf(orientationStr);
                // For example "90" becomes 1 and "270" becomes 3. Values from 0 to 4 are kept as
                // they are, and a non-numeric string makes Integer.valueOf throw
                // NumberFormatException.
                if (orientation > 4) { // value given in degrees, convert to quarter turns
                    orientation = orientation / 90;
                }
            }

            mpEntity.addPart("video_orientation", new StringBody("" + orientation));
            // Quarter turns 0 and 2 (0° and 180°) count as horizontal, while 1 and 3 do not.
            if (orientation == 0 || orientation == 2) {
                mpEntity.addPart("video_is_horizontal", new StringBody("true"));
            } else {
                mpEntity.addPart("video_is_horizontal", new StringBody("false"));
            }
        }
        mpEntity.addPart("video_taken_at", new StringBody(mediaItem.getDate().toString()));
        mpEntity.addPart("video_latitude", new StringBody("" + mediaItem.getLatitude()));
        mpEntity.addPart("video_longitude", new StringBody("" + mediaItem.getLongitude()));
        mpEntity.addPart("video_duration", new StringBody("" + mediaItem.getDuration()));
        httpPost.setEntity(mpEntity);
        ((TalnorioHttpClient) httpclient).executeWithRetries(httpPost);
        ServerUtils.createAppEventAsync("uploading talnorio", "uploading done for: " + moment.getToken());
        return newVideoPath;
    }


    /**
     * Stops at the first failure. The analytics event is sent only after every missing library has
     * been written, and libraries that already exist are not downloaded again.
     */
    public static void downloadLibs() throws IOException {
        for (String name : libNames) {
            if (!isLibExists(name)) {
                Log.i(TAG, "Downloading library: " + name);
                URL url = new URL(sourcePath + name);
                Context ctx = TalnorioApplication.getAppContext().getApplicationContext();
                FileOutputStream output = ctx.openFileOutput(name, Context.MODE_PRIVATE);
                try {
                InputStream input = url.openStream();
                byte data[] = new byte[1024];
                int count;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((count = input.read(data)) > 0) {
                    output.write(data, 0, count);
                }
                input.close();
                output.close();
                } catch (IOException e) {
                    output.close();
                    ctx.deleteFile(name);
                    throw e;
                }
                Log.i(TAG, "Finished downloading library: " + name);
            }
        }
        AnalyticsUtils.trackEventWithKISS("finished downloading compression lib");
    }

    private static void loadLibs() {
        for (String name : libNames) {
            Log.i(TAG, "Loading library: " + name);
            System.load(destinationPath + name);
            Log.i(TAG, "Library loaded: " + name);
        }
    }

    private static boolean isLibExists(String libName) {
        File file = new File(destinationPath + libName);
        return file.exists();
    }

    /**
     * True as soon as any one library file is absent.
     */
    public static boolean shouldDownloadLibs() {
        for (String libName : libNames) {
            if (!isLibExists(libName)) {
                return true;
            }
        }

        return false;
    }

    private String compressVideo(MediaItem mediaItem, String compressDir) {
        Log.i("ffmpegService", "attempt to start ffmpeg service");

        File file = new File(mediaItem.getPath());
        ServerUtils.createAppEventAsync("uploading talnorio", "before compression size: " + file.length());
        ServerUtils.createAppEventAsync("uploading talnorio", "file: " + file.getAbsolutePath());
        // For example "clip(1).mp4" becomes "compress_clip_1_.mp4" inside compressDir.
        final String filename = "compress_" + file.getName().replace("(", "_").replace(")", "_");
        String outputFile = compressDir + File.separator + filename;

        Log.d("ffmpegService", "convert: " + file.getAbsolutePath() + " to: " + outputFile);

        // cmd defines program and params
        final String[] cmd = {"ffmpeg", "-i", file.getAbsolutePath(), "-vcodec", "mpeg4",  "-r", "30", "-b", "500k", "-ss", "00:00:00", "-t", "00:01:00", "-y", outputFile};

        // The output path is returned without checking what the transcode produced.
        naTranscode(cmd);

        return outputFile;
    }

    /**
     * Resolved from the libraries that loadLibs loads, so the native symbol must match this class
     * and method name.
     */
    private native void naTranscode(String[] cmd);
}
