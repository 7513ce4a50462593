/*
 * Stateless static helpers that the shared module calls from anywhere. isNetOK and
 * getScreenshotFoldersIds reach global state, the application context and the DBManager singleton,
 * so they need no Context argument. The other helpers work only on their arguments.
 * getScreenshotFoldersIds queries the database on the calling thread.
 */
package com.talnorio.myrollshared.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.data.DBManager;
import com.talnorio.myrollshared.data.Folder;
import com.talnorio.myrollshared.data.FolderDao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Small helpers of the shared module: network state, streams, sizes, feedback mail.
 */
public class GeneralUtils {

    /** Whether the device has a connected network. */
    public static boolean isNetOK() {
        // The application context is used so a caller without an Activity can still check the
        // network.
        ConnectivityManager cm = (ConnectivityManager) TalnorioApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated like having no active network, so the result
        // is false rather than a crash.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that is still connecting is not counted as connected.
        return info != null && info.isConnected();
    }

    /** Reads the stream to its end as UTF-8 lines, each ended by a newline, and closes it. */
    public static String convertStreamToString(InputStream is) throws IOException {
        // The bytes are always decoded as UTF-8, whatever the stream's source.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line gets a '\n', the last one too, and "\r\n" endings come out as '\n';
                // an empty stream gives "".
                sb.append(line).append('\n');
            }
        } finally {
            // The stream is closed even when readLine throws, and closing it also ends the reader
            // built on it.
            is.close();
        }
        return sb.toString();
    }

    /** A size for people, e.g. 1536 gives "1.5 KB". */
    public static String readableFileSize(long size) {
        // Zero and negative sizes both give "0 B", which also keeps Math.log10 away from
        // non-positive input.
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = new String[] {"B", "KB", "MB", "GB", "TB"};
        // The group is the integer part of log base 1024. For 1536 that is 1.058, so group 1 and
        // "1.5 KB". For 1023 it is 0.9998, so "1,023 B". Math.min keeps huge sizes in TB.
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        // The pattern shows at most one decimal and groups thousands, e.g. 1,500.5 MB.
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    public static float pxFromDp(Context context, int dp) {
        // Multiplies by the screen density without rounding; 16 dp at density 2.0 gives 32.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Ids of the folders that hold screenshots (their name or path says so). */
    public static Set<Long> getScreenshotFoldersIds() {
        Set<Long> ids = new HashSet<Long>();
        // Only folders whose Source property equals 1 are examined; the query runs synchronously.
        for (Folder folder : DBManager.getInstance().getDaoSession().getFolderDao().queryBuilder()
                .where(FolderDao.Properties.Source.eq(1)).list()) {
            // Lowercasing with Locale.US makes "Screenshots" match under any device locale. A null
            // name or path becomes "" so it simply doesn't match.
            String name = folder.getName() == null ? "" : folder.getName().toLowerCase(Locale.US);
            String path = folder.getFolderPath() == null ? "" : folder.getFolderPath().toLowerCase(Locale.US);
            if (name.contains("screenshot") || path.contains("screenshot")) {
                ids.add(folder.getId());
            }
        }
        return ids;
    }

    /** Opens a mail to the address with the subject; false when no app can send it. */
    public static boolean sendFeedback(Context context, String subject, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // resolveActivity returns null when no installed app handles mailto, so startActivity is
        // never called without a handler.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
