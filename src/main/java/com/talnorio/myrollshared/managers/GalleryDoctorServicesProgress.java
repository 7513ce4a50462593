/*
 * Each service has a fixed key part, and every value is stored under a key built from that part
 * and the source number, so sources never share progress. Writes use apply, which updates the
 * in-memory preferences at once and writes to disk later, so a read right after a write already
 * sees the new value. Keys never written read as not finished with progress 0. getTotalProgress
 * combines the three services into one figure per source.
 */
package com.talnorio.myrollshared.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.myrollshared.application.TalnorioApplication;

/**
 * Progress (0..1) and finished flags of the three analysis services (image features, similar
 * photos, photo classifier), per media source, kept in the application's preference file.
 */
public class GalleryDoctorServicesProgress {

    /**
     * Key parts of the stored names. Values stored under other names would not be read.
     */
    private static final String CV = "cv";
    private static final String DUPLICATES = "duplicates";
    private static final String CLASSIFIER = "classifier";

    private static SharedPreferences getSharedPreferences() {
        return TalnorioApplication.getAppContext()
                .getSharedPreferences(AppConfiguration.getConfiguration().getSharedPrefFile(), Context.MODE_PRIVATE);
    }

    /**
     * Example: finishedKey("cv", 2) gives "gallery_doctor_cv_finished_2".
     */
    private static String finishedKey(String service, int source) {
        return "gallery_doctor_" + service + "_finished_" + source;
    }

    private static String progressKey(String service, int source) {
        return "gallery_doctor_" + service + "_progress_" + source;
    }

    /**
     * Gives false when the flag was never stored.
     */
    private static boolean didFinish(String service, int source) {
        return getSharedPreferences().getBoolean(finishedKey(service, source), false);
    }

    private static void finished(String service, int source, boolean finished) {
        getSharedPreferences().edit().putBoolean(finishedKey(service, source), finished).apply();
    }

    /**
     * Gives 0 when nothing was stored. The value comes back as it was written, without any range
     * check.
     */
    private static float getProgress(String service, int source) {
        return getSharedPreferences().getFloat(progressKey(service, source), 0f);
    }

    private static void setProgress(String service, int source, float progress) {
        getSharedPreferences().edit().putFloat(progressKey(service, source), progress).apply();
    }

    public static boolean didCVServiceFinish(int source) {
        return didFinish(CV, source);
    }

    /**
     * The flag can be set back to false, and getTotalProgress then uses the stored progress again.
     */
    public static void cvServiceFinished(int source, boolean finished) {
        finished(CV, source, finished);
    }

    /**
     * The progress is stored as given. getTotalProgress ignores it while the finished flag is
     * true.
     */
    public static void setCvServiceProgress(int source, float progress) {
        setProgress(CV, source, progress);
    }

    public static boolean didDuplicatesServiceFinish(int source) {
        return didFinish(DUPLICATES, source);
    }

    public static void duplicatesServiceFinished(int source, boolean finished) {
        finished(DUPLICATES, source, finished);
    }

    public static void setDuplicatesServiceProgress(int source, float progress) {
        setProgress(DUPLICATES, source, progress);
    }

    public static boolean didClassifierServiceFinish(int source) {
        return didFinish(CLASSIFIER, source);
    }

    public static void classifierServiceFinished(int source, boolean finished) {
        finished(CLASSIFIER, source, finished);
    }

    public static void setClassifierServiceProgress(int source, float progress) {
        setProgress(CLASSIFIER, source, progress);
    }

    /**
     * The whole analysis of the source, 0..1: a finished service counts whole, the others with
     * their progress, the three alike.
     */
    public static float getTotalProgress(int source) {
        // A finished service counts 1 whatever progress it stored. For example, cv finished,
        // duplicates at 0.5 and classifier never started give (1 + 0.5 + 0) / 3 = 0.5.
        float cv = didCVServiceFinish(source) ? 1f : getProgress(CV, source);
        float duplicates = didDuplicatesServiceFinish(source) ? 1f : getProgress(DUPLICATES, source);
        float classifier = didClassifierServiceFinish(source) ? 1f : getProgress(CLASSIFIER, source);
        return (cv + duplicates + classifier) / 3f;
    }
}
