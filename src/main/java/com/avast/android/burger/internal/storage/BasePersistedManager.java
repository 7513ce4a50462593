/*
 * Stores opaque byte blobs as separate files in a per-type subdirectory of the app-private
 * "BurgerMessages" directory, one file per save. saveBytes first trims the directory when it holds
 * too many files, then writes the blob under a new unique name and remembers that name. loadLast
 * and subclasses use the remembered name to reread or rewrite the newest file, loadBytes reads
 * every file back, and deleteAllFiles empties the directory and forgets the name. All reading and
 * writing methods synchronize on the instance, and subclasses set the file cap through
 * getMaxOldFiles.
 */
package com.avast.android.burger.internal.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.burger.util.LH;
import com.avast.android.utils.io.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Base persisted manager
 */
public abstract class BasePersistedManager {

    /**
     * Names the subdirectory under "BurgerMessages" and labels log messages, so each subclass
     * keeps its files apart from the others.
     */
    protected final String mType;

    /**
     * Volatile so that a check made outside the lock sees the latest value; it is null until a
     * save succeeds and again after deleteAllFiles.
     */
    protected volatile String mLastSavedFilename;

    protected BasePersistedManager(String type) {
        mType = type;
    }

    protected synchronized boolean saveBytes(@NonNull Context context, @NonNull byte[] data) {
        // Trimming runs before the write, so the new file is never a candidate for deletion; with
        // a cap of 500 and 500 files present, 250 are deleted and the save leaves 251.
        deleteOldFiles(context);

        // The random UUID after the millisecond timestamp keeps two saves in the same millisecond
        // from getting the same name.
        String filename = String.valueOf(System.currentTimeMillis()) + UUID.randomUUID().toString();

        try {
            if (saveBytesToFile(context, data, filename)) {
                // The name is recorded only when the write reported success; a false result or an
                // exception leaves the previous name in place.
                mLastSavedFilename = filename;
                return true;
            }
        } catch (FileNotFoundException e) {
            LH.burger.e(e, "Unable to locate file for persisting of " + mType);
        } catch (IOException e) {
            LH.burger.e(e, "Unable to save " + mType);
        }
        return false;
    }

    /**
     * Returns false without writing when the type directory could not be created;
     * appendEventToLastRecord calls it with the remembered name to rewrite that file without
     * trimming.
     */
    protected synchronized boolean saveBytesToFile(@NonNull Context context, @NonNull byte[] data, String filename) throws IOException {
        File dir = getDir(context);

        if (!dir.isDirectory()) {
            return false;
        }

        File file = new File(dir, filename);

        FileUtils.writeBinaryFile(file, data);

        return true;
    }

    @NonNull
    protected synchronized ArrayList<byte[]> loadBytes(@NonNull Context context) {
        ArrayList<byte[]> result = new ArrayList<>();

        // File.listFiles returns null when the path is not a readable directory, and this is
        // treated as having nothing stored.
        File[] fileList = getDir(context).listFiles();

        if (fileList == null) {
            return result;
        }

        for (File file : fileList) {
            try {
                byte[] data = FileUtils.readFileToByteArray(file);
                // Empty files are skipped, and a read failure on one file is logged while the
                // remaining files are still read.
                if (data.length != 0) {
                    result.add(data);
                }
            } catch (FileNotFoundException e) {
                LH.burger.e(e, "Unable to locate persisted " + mType);
            } catch (IOException e) {
                LH.burger.e(e, "Unable to load persisted " + mType);
            }
        }
        return result;
    }

    @Nullable
    protected synchronized byte[] loadLast(@NonNull Context context) throws IOException {
        // Null means nothing has been saved since construction or since the last deleteAllFiles; a
        // remembered file that has since vanished makes the read throw to the caller.
        if (mLastSavedFilename == null) {
            return null;
        }
        return FileUtils.readFileToByteArray(new File(getDir(context), mLastSavedFilename));
    }

    protected synchronized void deleteAllFiles(@NonNull Context context) {
        // Cleared before deleting so that loadLast and appends stop pointing at a file that is
        // about to be removed.
        mLastSavedFilename = null;

        File[] fileList = getDir(context).listFiles();

        if (fileList == null) {
            return;
        }

        for (File file : fileList) {
            if (!file.delete()) {
                LH.burger.e("Failed to delete file " + file.getAbsolutePath());
            }
        }
    }

    @NonNull
    protected File getDir(@NonNull Context context) {
        // Context.getDir returns the app-private directory and creates it if needed, and each type
        // gets its own subdirectory under it.
        File dir = context.getDir("BurgerMessages", Context.MODE_PRIVATE);
        File f = new File(dir, mType);
        if (!f.exists()) {
            if (!f.mkdir()) {
                LH.burger.w("Unable to create directory for Burger " + f.getAbsolutePath());
            }
        }
        // The File is returned even when it is not a directory; saveBytesToFile then writes
        // nothing, and listFiles yields null for the loaders.
        if (!f.isDirectory()) {
            LH.burger.w("Invalid directory specified for persistence.");
        }
        return f;
    }

    private void deleteOldFiles(@NonNull Context context) {
        File[] fileList = getDir(context).listFiles();

        if (fileList == null) {
            return;
        }

        // Clean up old files
        final int maxOldFiles = getMaxOldFiles();

        // When the count reaches the cap, half of the listing (rounded down) is deleted from its
        // start, in whatever order listFiles returned. For example, 501 files lead to 250
        // deletions.
        if (fileList.length >= maxOldFiles) {
            LH.burger.w("Queue full, discarding records");

            final int n = fileList.length / 2; // how many files to delete
            for (int i = 0; i < n; i++) {
                if (!fileList[i].delete()) {
                    LH.burger.e("Failed to delete old file " + fileList[i].getAbsolutePath());
                }
            }
        }
    }

    /**
     * The number of stored files at which the next save halves the directory.
     */
    protected abstract int getMaxOldFiles();

}
