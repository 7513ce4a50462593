/*
 * Computes the features of one bitmap and keeps them per item in a table of the app's database.
 * The single instance runs a self test on two small generated bitmaps once, and callers check
 * isCvInitFailed before relying on compute. compute derives a grey array and a histogram, which
 * laplacianVariance and differenceHash then work on. save and load round-trip a result through the
 * table, which db() creates lazily. The similar-groups methods fill and read one more column on
 * rows that save already made.
 */
package com.talnorio.myrollshared.processing;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.FaceDetector;

import com.talnorio.myrollshared.data.DBManager;

import eu.inmite.android.fw.DebugLog;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The image analysis of smart mode, on the pixels of a photo (Android Bitmap APIs only): how sharp
 * it is (variance of the Laplacian of its grey image), how bright and how contrasted (mean and
 * standard deviation of the grey levels), a colour histogram (4 levels a channel, 64 bins), a
 * perceptual difference hash (64 bits, 9x8 grey cells compared left to right) and the faces the
 * platform's face detector finds. The features of each media item are kept in the table
 * CV_FEATURES of the app's database, with the similar-photos group the duplicates service gives it.
 */
public class CVFeatures {

    /** Photos are analysed at about this many pixels, so the features do not depend on the camera. */
    public static final int ANALYSIS_PIXELS = 256 * 256;

    /**
     * Four levels a channel for red, green and blue give 4 * 4 * 4 = 64 bins; compute's bin index
     * and the 256-byte histogram blob both depend on this number.
     */
    public static final int HISTOGRAM_BINS = 64;

    /**
     * The detector's result array has this length, so at most five faces are counted in one photo.
     */
    private static final int MAX_FACES = 5;

    private static final String TABLE = "CV_FEATURES";

    private static CVFeatures instance;

    private final boolean mCvInitFailed;

    /**
     * The database object the table was last created on; db() runs CREATE TABLE again whenever
     * DBManager hands out a different one.
     */
    private SQLiteDatabase mTableDb;

    /**
     * The features of one photo.
     */
    public static class Features {
        /** Variance of the Laplacian of the grey image; low for a blurred photo. */
        public double sharpness;
        /** Mean grey level, 0..255. */
        public double brightness;
        /** Standard deviation of the grey levels. */
        public double contrast;
        /** Difference hash: bit i set when grey cell i is darker than its right neighbour. */
        public long hash;
        /** Share of the pixels in each colour bin (red, green, blue at 4 levels each); sums to 1. */
        public float[] histogram;
        /** Faces found, or null when the face detector is not available. */
        public Integer faces;
    }

    public static synchronized CVFeatures getInstance() {
        if (instance == null) {
            instance = new CVFeatures();
        }
        return instance;
    }

    private CVFeatures() {
        // Runs only once, on the first getInstance, so its result holds for the whole process.
        mCvInitFailed = !selfTest();
    }

    /**
     * Whether the analysis cannot run on this device (its bitmaps give no pixels to work on).
     */
    public boolean isCvInitFailed() {
        return mCvInitFailed;
    }

    /**
     * A half black, half white image must come out sharper than a flat one, with the hash telling
     * the edge.
     */
    private boolean selfTest() {
        try {
            // The left 8 columns are black (grey 0) and the right 8 white (grey 255). Columns 0..7
            // fall in hash cells 0..3 and column 8 in cell 4, so bit 3 of each row is set, 8 bits
            // in all. The uniformly grey image has equal cells everywhere, so its hash is 0 and
            // its Laplacian variance is 0.
            Bitmap edge = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            edge.eraseColor(Color.WHITE);
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 8; x++) {
                    edge.setPixel(x, y, Color.BLACK);
                }
            }
            Bitmap flat = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            flat.eraseColor(Color.GRAY);
            // Faces are left out so the test does not depend on the platform's face detector.
            Features e = compute(edge, false);
            Features f = compute(flat, false);
            return e.sharpness > f.sharpness && e.hash != f.hash;
        } catch (RuntimeException e) {
            DebugLog.e("CVFeatures.selfTest() - " + e);
            return false;
        }
    }

    public Features compute(Bitmap bitmap) {
        return compute(bitmap, true);
    }

    /**
     * Works on the bitmap at the size it is given; scaling it toward ANALYSIS_PIXELS is left to
     * the caller. One pass over the pixels gives the grey values, their sum and sum of squares,
     * and the histogram counts.
     */
    private Features compute(Bitmap bitmap, boolean withFaces) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        Features features = new Features();
        double[] grey = new double[pixels.length];
        float[] histogram = new float[HISTOGRAM_BINS];
        double sum = 0;
        double sumSquares = 0;
        for (int i = 0; i < pixels.length; i++) {
            int r = Color.red(pixels[i]);
            int g = Color.green(pixels[i]);
            int b = Color.blue(pixels[i]);
            // Standard luma weights, so pure white gives 255 and pure black gives 0.
            grey[i] = 0.299 * r + 0.587 * g + 0.114 * b;
            sum += grey[i];
            sumSquares += grey[i] * grey[i];
            // The top two bits of each channel pick its level 0..3; for example r 200, g 100, b 30
            // give 3 * 16 + 1 * 4 + 0 = bin 52.
            histogram[(r >> 6) * 16 + (g >> 6) * 4 + (b >> 6)]++;
        }
        for (int i = 0; i < HISTOGRAM_BINS; i++) {
            histogram[i] /= pixels.length;
        }
        features.histogram = histogram;
        features.brightness = sum / pixels.length;
        // The variance is the mean of squares minus the square of the mean. Rounding can leave it
        // just below zero, and sqrt of a negative gives NaN, hence the max.
        features.contrast = Math.sqrt(Math.max(0, sumSquares / pixels.length - features.brightness * features.brightness));
        features.sharpness = laplacianVariance(grey, width, height);
        features.hash = differenceHash(grey, width, height);
        if (withFaces) {
            features.faces = countFaces(bitmap);
        }
        return features;
    }

    /**
     * Variance of the 4-neighbour Laplacian over the inner pixels.
     */
    static double laplacianVariance(double[] grey, int width, int height) {
        // Images under 3 pixels wide or high have no inner pixel; returning 0 here also keeps n
        // from being zero in the division.
        if (width < 3 || height < 3) {
            return 0;
        }
        double sum = 0;
        double sumSquares = 0;
        int n = 0;
        for (int y = 1; y < height - 1; y++) {
            for (int x = 1; x < width - 1; x++) {
                int i = y * width + x;
                // At a black-to-white step, the black pixel with a white right neighbour gives 255
                // and the white pixel beside it gives 0 + 255 + 255 + 255 - 1020 = -255. A flat
                // area gives 0, so sharp edges raise the variance.
                double l = grey[i - 1] + grey[i + 1] + grey[i - width] + grey[i + width] - 4 * grey[i];
                sum += l;
                sumSquares += l * l;
                n++;
            }
        }
        double mean = sum / n;
        return sumSquares / n - mean * mean;
    }

    /**
     * The grey image averaged into 9x8 cells; bit y*8+x is set when cell (x, y) is darker than
     * cell (x+1, y).
     */
    static long differenceHash(double[] grey, int width, int height) {
        double[] cells = new double[9 * 8];
        int[] counts = new int[9 * 8];
        for (int y = 0; y < height; y++) {
            // Integer scaling puts row y in cell row y * 8 / height and column x in cell column x
            // * 9 / width. Images narrower than 9 or lower than 8 pixels leave some cells empty.
            int cy = y * 8 / height;
            for (int x = 0; x < width; x++) {
                int c = cy * 9 + x * 9 / width;
                cells[c] += grey[y * width + x];
                counts[c]++;
            }
        }
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // Empty cells divide by 1 and so read as 0 instead of NaN; equal neighbours leave
                // the bit clear.
                double left = cells[y * 9 + x] / Math.max(1, counts[y * 9 + x]);
                double right = cells[y * 9 + x + 1] / Math.max(1, counts[y * 9 + x + 1]);
                if (left < right) {
                    // The 1L keeps the shift in 64 bits; an int shift would wrap for bits 32..63.
                    hash |= 1L << (y * 8 + x);
                }
            }
        }
        return hash;
    }

    /** The platform's face detector (it needs an RGB 565 image of even width). */
    private static Integer countFaces(Bitmap bitmap) {
        try {
            // Clearing the lowest bit makes the width even, so 641 becomes 640; drawing at 0, 0
            // into the narrower copy drops the last column.
            int width = bitmap.getWidth() & ~1;
            if (width < 2 || bitmap.getHeight() < 2) {
                return 0;
            }
            Bitmap rgb = Bitmap.createBitmap(width, bitmap.getHeight(), Bitmap.Config.RGB_565);
            new android.graphics.Canvas(rgb).drawBitmap(bitmap, 0, 0, null);
            FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
            int found = new FaceDetector(width, rgb.getHeight(), MAX_FACES).findFaces(rgb, faces);
            rgb.recycle();
            return found;
        } catch (LinkageError e) {
            // no face detector library on this device
            DebugLog.e("CVFeatures.countFaces() - " + e);
            // null, unlike 0, tells callers and the table that faces were not counted at all.
            return null;
        }
    }

    /** Bits that differ between two hashes, 0..64. */
    public static int hashDistance(long a, long b) {
        // XOR keeps the bits that differ and bitCount counts them; hashes that differ in bits 0
        // and 5 give 2, identical hashes give 0.
        return Long.bitCount(a ^ b);
    }

    /** Shared share of two histograms, 0 (no colour in common) .. 1 (the same colours). */
    public static float histogramIntersection(float[] a, float[] b) {
        float common = 0;
        for (int i = 0; i < HISTOGRAM_BINS; i++) {
            // Both histograms sum to 1, so the sum of bin minimums lies between 0 and 1. For
            // example, half in bin 0 and half in bin 1 against all in bin 0 gives 0.5 + 0 = 0.5;
            // both arrays need at least 64 entries.
            common += Math.min(a[i], b[i]);
        }
        return common;
    }

    // The features table

    private synchronized SQLiteDatabase db() {
        // The method is synchronized so mTableDb is read and replaced by one thread at a time; the
        // check compares object identity.
        SQLiteDatabase db = DBManager.getInstance().getDaoSession().getMediaItemDao().getDatabase();
        if (db != mTableDb) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (ITEM_ID INTEGER PRIMARY KEY, SHARPNESS REAL, "
                    + "BRIGHTNESS REAL, CONTRAST REAL, HASH INTEGER, HISTOGRAM BLOB, FACES INTEGER, SIMILAR_GROUP INTEGER)");
            mTableDb = db;
        }
        return db;
    }

    /**
     * Keeps the item's features; null features mark an item whose image could not be read.
     */
    public void save(long itemId, Features features) {
        ContentValues values = new ContentValues();
        values.put("ITEM_ID", itemId);
        // With null features only ITEM_ID is put and the other columns stay NULL; load skips such
        // rows by their NULL SHARPNESS, while getAnalysedIds still counts them.
        if (features != null) {
            values.put("SHARPNESS", features.sharpness);
            values.put("BRIGHTNESS", features.brightness);
            values.put("CONTRAST", features.contrast);
            values.put("HASH", features.hash);
            // 64 floats of 4 bytes each become a 256-byte blob in ByteBuffer's default big-endian
            // order, the same order load reads back.
            java.nio.ByteBuffer histogram = java.nio.ByteBuffer.allocate(HISTOGRAM_BINS * 4);
            histogram.asFloatBuffer().put(features.histogram);
            values.put("HISTOGRAM", histogram.array());
            values.put("FACES", features.faces);
        }
        // REPLACE deletes any existing row for the id before inserting, so saving again also
        // clears that item's SIMILAR_GROUP until saveSimilarGroups sets it anew.
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Ids of the items analysed so far (readable or not). */
    public Set<Long> getAnalysedIds() {
        Set<Long> ids = new HashSet<Long>();
        Cursor c = db().rawQuery("SELECT ITEM_ID FROM " + TABLE, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getLong(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    /** The features of those of the items that were analysed and readable, by item id. */
    public Map<Long, Features> load(Collection<Long> itemIds) {
        Map<Long, Features> result = new HashMap<Long, Features>();
        Cursor c = db().rawQuery("SELECT ITEM_ID, SHARPNESS, BRIGHTNESS, CONTRAST, HASH, HISTOGRAM, FACES FROM " + TABLE
                + " WHERE SHARPNESS IS NOT NULL", null);
        try {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                // Every readable row is read and filtered here with contains, so passing a Set
                // keeps this check fast. Requested ids without a readable row are simply absent
                // from the result.
                if (!itemIds.contains(id)) {
                    continue;
                }
                Features features = new Features();
                features.sharpness = c.getDouble(1);
                features.brightness = c.getDouble(2);
                features.contrast = c.getDouble(3);
                features.hash = c.getLong(4);
                features.histogram = new float[HISTOGRAM_BINS];
                java.nio.ByteBuffer.wrap(c.getBlob(5)).asFloatBuffer().get(features.histogram);
                // Checked first so a count left NULL by a missing detector stays null instead of
                // being read as a number.
                features.faces = c.isNull(6) ? null : c.getInt(6);
                result.put(id, features);
            }
        } finally {
            c.close();
        }
        return result;
    }

    /**
     * Stores the similar-photos groups of the items: each item maps to its group (the id of the
     * group's first item), or to null when it is like no other.
     */
    public void saveSimilarGroups(Map<Long, Long> groups) {
        SQLiteDatabase db = db();
        db.beginTransaction();
        // All updates share one transaction, so on an exception none of them is kept.
        try {
            for (Map.Entry<Long, Long> entry : groups.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("SIMILAR_GROUP", entry.getValue());
                // update changes only rows that save already made; an item with no row is skipped
                // without error, and a null group writes NULL.
                db.update(TABLE, values, "ITEM_ID = ?", new String[]{String.valueOf(entry.getKey())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The group of each item that has one, by item id. */
    public Map<Long, Long> getSimilarGroups() {
        Map<Long, Long> groups = new HashMap<Long, Long>();
        Cursor c = db().rawQuery("SELECT ITEM_ID, SIMILAR_GROUP FROM " + TABLE + " WHERE SIMILAR_GROUP IS NOT NULL", null);
        try {
            while (c.moveToNext()) {
                groups.put(c.getLong(0), c.getLong(1));
            }
        } finally {
            c.close();
        }
        return groups;
    }
}
