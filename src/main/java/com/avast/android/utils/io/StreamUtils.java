package com.avast.android.utils.io;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.avast.android.utils.LH;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;

public final class StreamUtils {

    /**
     * Converts the stream to the string.
     *
     * @param stream The stream which will be read.
     * @return The string which contains the input data.
     */
    @NonNull
    public static String streamToString(@NonNull InputStream stream) throws IOException {
        try {
            // Always decodes as UTF-8, whatever the stream actually holds.
            return streamToString(new InputStreamReader(stream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LH.utils.e(e, "StreamUtils.streamToString() failed");
        } finally {
            // The caller's stream is always closed, whether the call succeeds or fails.
            IOUtils.close(stream);
        }

        // This is reached only if the UTF-8 charset is unsupported.
        return "";
    }

    /**
     * Converts the stream to the string.
     *
     * @param inputStreamReader The stream reader which will be read.
     * @return The string which contains the input data.
     */
    @NonNull
    public static String streamToString(@Nullable InputStreamReader inputStreamReader) throws IOException {
        // A null reader yields an empty string rather than an exception.
        if (inputStreamReader != null) {
            final Writer writer = new StringWriter();
            char[] bytes = new char[128];
            int count;

            try {
                final BufferedReader br = new BufferedReader(inputStreamReader);

                while ((count = br.read(bytes)) != -1) {
                    writer.write(bytes, 0, count);
                }

            } catch (UnsupportedEncodingException e) {
                LH.utils.e(e, "StreamUtils.streamToString() failed");
            } finally {
                // The reader is closed even when a read throws an IOException, which still reaches
                // the caller.
                IOUtils.close(inputStreamReader);
            }
            return writer.toString();
        }
        return "";
    }

    /**
     * Converts the stream to the array of strings.
     *
     * @param stream The stream which will be read.
     * @return The array of strings which contains the input data.
     */
    @NonNull
    public static String[] streamToStringArray(@NonNull InputStream stream) throws IOException {
        try {
            // Always decodes as UTF-8, whatever the stream actually holds; the stream is closed
            // afterwards.
            return streamToStringArray(new InputStreamReader(stream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            LH.utils.e(e, "StreamUtils.streamToString() failed");
        } finally {
            IOUtils.close(stream);
        }

        return new String[0];
    }

    /**
     * Converts the stream to the array of strings.
     *
     * @param inputStreamReader The stream reader which will be read.
     * @return The array of strings which contains the input data.
     */
    @NonNull
    public static String[] streamToStringArray(@Nullable InputStreamReader inputStreamReader) throws IOException {
        ArrayList<String> lines = new ArrayList<String>();

        if (inputStreamReader != null) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(inputStreamReader);
                String line = null;
                // readLine drops the line terminators, so an empty input gives an empty array.
                while ((line = bufferedReader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                // Closing the buffered reader also closes the reader it wraps.
                IOUtils.close(bufferedReader);
            }
        }

        return lines.toArray(new String[lines.size()]);
    }
}
