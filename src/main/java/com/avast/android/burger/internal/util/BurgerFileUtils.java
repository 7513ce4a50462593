package com.avast.android.burger.internal.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.burger.util.LH;
import com.avast.android.utils.io.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class BurgerFileUtils {

    /**
     * Reads file line by line. If a line starts with searched pattern it returns the line.
     * Returns as soon as the first matching line is found.
     * @param file what to read
     * @param pattern text to look for
     * @return matched line or null; after a read error the last line read
     */
    @Nullable
    static String findFirstLineInFileWithText(@NonNull File file, @NonNull String pattern) {
        if (!file.exists()) {
            return null;
        }

        String line = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), "UTF-8"));

            // Stops at the first line that starts with the pattern, or at end of file, where line
            // is null.
            do {
                line = reader.readLine();
                if (line == null) {
                    break;
                }

                if (line.startsWith(pattern)) {
                    break;
                }
            } while (true);
        } catch (IOException e) {
            LH.burger.v(e, "Unable to read " + file.getPath());
        } finally {
            IOUtils.close(reader);
        }

        return line;
    }

}
