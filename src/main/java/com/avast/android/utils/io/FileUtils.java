package com.avast.android.utils.io;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.avast.android.utils.LH;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public final class FileUtils {

    /**
     * Reads a text file into the array of strings.
     *
     * @param filePath The path of the file which will be read.
     * @param charsetName Name of the charset which will be used to read the stream. If <code>null</code>, it will use
     * the default charset.
     * @return The array of strings.
     * @throws IOException
     */
    @NonNull
    @WorkerThread
    public static String[] readTextFileAsArray(@NonNull String filePath, @Nullable String charsetName) throws
            IOException {
        return readTextFileAsArray(new File(filePath), charsetName);
    }

    /**
     * Reads a text file into the array of strings.
     *
     * @param file The file which will be read.
     * @param charsetName Name of the charset which will be used to read the stream. If <code>null</code>, it will use
     * the default charset.
     * @return The array of strings.
     * @throws IOException
     */
    @NonNull
    @WorkerThread
    public static String[] readTextFileAsArray(@NonNull File file, @Nullable String charsetName) throws IOException {
        final InputStreamReader streamReader;
        if (charsetName == null) {
            // A null charset falls back to the platform default charset.
            charsetName = Charset.defaultCharset().name();
        }
        // No explicit close is needed here because streamToStringArray closes the reader it is
        // given.
        streamReader = new InputStreamReader(new FileInputStream(file), charsetName);

        return StreamUtils.streamToStringArray(streamReader);
    }

    /**
     * Reads a text file.
     *
     * @param filePath The path of the file which will be read.
     * @param charsetName Name of the charset which will be used to read the stream. If <code>null</code>, it will use
     * the default charset.
     * @return The content of the file.
     * @throws IOException
     */
    @NonNull
    @WorkerThread
    public static String readTextFile(@NonNull String filePath, @Nullable String charsetName) throws IOException {
        return readTextFile(new File(filePath), charsetName);
    }

    /**
     * Reads a text file.
     *
     * @param file The file which will be read.
     * @param charsetName Name of the charset which will be used to read the stream. If <code>null</code>, it will use
     * the default charset.
     * @return The content of the file.
     * @throws IOException
     */
    @NonNull
    @WorkerThread
    public static String readTextFile(@NonNull File file, @Nullable String charsetName) throws IOException {
        if (charsetName == null) {
            charsetName = Charset.defaultCharset().name();
        }
        // The file length in bytes is only a capacity hint, and the cast to int limits it to files
        // below 2 GB.
        StringBuilder builder = new StringBuilder((int) file.length());

        InputStreamReader reader = null;

        // Chars are read in chunks of 51200, which is 50 * 1024.
        final int BUFFER_SIZE = 50 * 1024;

        try {
            reader = new InputStreamReader(new FileInputStream(file), charsetName);

            char[] buffer = new char[BUFFER_SIZE];
            int readCount;

            while ((readCount = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, readCount);
            }
        } finally {
            // The reader is closed even when reading throws, and closing it also closes the file
            // stream beneath it.
            IOUtils.close(reader);
        }

        return builder.toString();
    }

    /**
     * Writes the binary data into the specified file. If the file already exists, content will be overwritten.
     *
     * @param file The file into which will the data be written.
     * @param data The data which will be written.
     * @throws IOException
     */
    @WorkerThread
    public static void writeBinaryFile(@NonNull File file, @NonNull byte[] data) throws IOException {
        writeBinaryFile(file, data, false);
    }

    /**
     * Writes the binary data into the specified file.
     *
     * @param file The file into which will the data be written.
     * @param data The data which will be written.
     * @param append <true> if data will be appended to the file, <false> if the data should overwrite it.
     * @throws IOException
     */
    @WorkerThread
    public static void writeBinaryFile(@NonNull File file, @NonNull byte[] data, boolean append) throws IOException {
        // Missing parent directories are created first; if that fails it is only logged, and
        // opening the stream then throws.
        createParent(file);

        FileOutputStream outputStream = null;

        try {
            // With append false, any existing content is truncated before the write.
            outputStream = new FileOutputStream(file, append);
            outputStream.write(data);
        } finally {
            IOUtils.close(outputStream);
        }
    }

    /**
     * Reads the file and returns content in a byte array.
     *
     * @param file The file which will be read.
     * @return Content of the file.
     * @throws IOException
     */
    @NonNull
    @WorkerThread
    public static byte[] readFileToByteArray(@NonNull File file) throws IOException {
        FileInputStream stream = null;
        FileChannel channel = null;

        try {
            stream = new FileInputStream(file);
            channel = stream.getChannel();

            // The size is cast to int, so this only works for files below 2 GB.
            int size = (int) channel.size();
            // The file is mapped read-only and copied into the heap, so the returned array does
            // not depend on the mapping.
            MappedByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, size);

            byte[] data = new byte[size];
            buffer.get(data);

            return data;
        } finally {
            // Both the stream and the channel are closed on success and when an exception is
            // thrown.
            IOUtils.close(stream);
            IOUtils.close(channel);
        }
    }

    /**
     * Shorthand for {@link File#delete()}.
     *
     * @param file The file to delete.
     * @return <code>true</code> if the file was deleted.
     */
    @WorkerThread
    public static boolean delete(@NonNull File file) {
        return file.delete();
    }

    /**
     * Creates directories for the given file if needed.
     *
     * @param file The file to create directories for.
     */
    @WorkerThread
    private static void createParent(@NonNull File file) {
        File parentFile = file.getParentFile();
        // The check skips mkdirs when the directory already exists, because mkdirs returns false
        // in that case and would log a false failure.
        if (parentFile != null && !parentFile.exists()) {
            mkdirs(parentFile);
        }
    }

    /**
     * Shorthand for {@link File#mkdirs()}, with error logging.
     *
     * @param directory The directory to create.
     */
    @WorkerThread
    private static void mkdirs(@NonNull File directory) {
        // A false result is only logged at verbose level; the caller goes on anyway.
        if (!directory.mkdirs()) {
            LH.utils.v("Directories not created [%s]", directory.getName());
        }
    }
}
