/*
 * Persists one AuthKey (id bytes, key bytes, expiration) in a private app file and also keeps it
 * cached in memory. loadKey reads the cache first, falls back to the file, and caches only
 * unexpired keys from disk. storeKey rewrites the file and then the cache, and a null key deletes
 * both. getTimeToExpiration is built on loadKey. The order in which store writes must match the
 * order load reads: int length, id bytes, int length, key bytes, long expiration.
 */
package com.avast.android.burger.internal.storage;

import android.content.Context;
import android.support.annotation.Nullable;

import com.avast.android.ffl.v1.AuthKey;
import com.avast.android.ffl.v1.KeyStorage;
import com.avast.android.utils.io.FileUtils;
import com.avast.android.utils.io.IOUtils;
import com.google.protobuf.ByteString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Storage for key and id persisted in internal storage. Keeps the loaded key in an
 * AtomicReference and uses object streams for serialization / deserialization to
 * persistent storage.
 */
public final class DefaultPersistentKeyStorage implements KeyStorage {

    /**
     * Last key loaded or stored; null means nothing is cached, so the next loadKey goes to disk.
     */
    private final AtomicReference<AuthKey> mKeyReference = new AtomicReference<AuthKey>();

    private final Context mContext;

    public DefaultPersistentKeyStorage(Context context) {
        mContext = context;
    }

    @Nullable
    @Override
    public AuthKey loadKey() throws IOException {
        // Marks a key that came from disk, so a key already in the cache is not set again.
        boolean shouldStore = false;
        AuthKey key = mKeyReference.get();
        if (key == null) {
            key = load();
            shouldStore = true;
        }
        // An expired key is returned as null. If it was already cached it stays cached, so each
        // later call re-checks isExpired without reading the file. If it came from disk it is not
        // cached, so the next call reads the file again.
        if (key == null || key.isExpired()) {
            key = null;
        } else if (shouldStore) {
            mKeyReference.set(key);
        }
        return key;
    }

    @Override
    public void storeKey(AuthKey key) throws IOException {
        // A non-null expired key is ignored silently, and neither the file nor the cache changes.
        // A null key passes this check and clears both.
        if (key == null || !key.isExpired()) {
            // The file is written before the cache, so if store throws, the cache keeps the
            // previous key.
            store(key);
            mKeyReference.set(key);
        }
    }

    private AuthKey load() throws IOException {
        // Same path that store() uses: burger.key inside the app's private burger directory.
        final File file = new File(mContext.getDir("burger", Context.MODE_PRIVATE) + File.separator + "burger.key");
        FileInputStream inputStream = null;
        ObjectInputStream objectInputStream = null;
        try {
            inputStream = new FileInputStream(file);
            objectInputStream = new ObjectInputStream(inputStream);
            final int idLength = objectInputStream.readInt();
            byte[] id = new byte[idLength];
            // A read that returns fewer bytes than the stored length is treated as a corrupt file
            // and throws IOException.
            if (objectInputStream.read(id) != idLength) {
                throw new IOException("Not enough bytes in " + file.getAbsolutePath() + " to read object");
            }

            final int keyLength = objectInputStream.readInt();
            byte[] key = new byte[keyLength];
            if (objectInputStream.read(key) != keyLength) {
                throw new IOException("Not enough bytes in " + file.getAbsolutePath() + " to read object");
            }
            long expiration = objectInputStream.readLong();

            return new AuthKey(ByteString.copyFrom(id), ByteString.copyFrom(key), expiration);
        } catch (FileNotFoundException e) {
            return null;
        } finally {
            IOUtils.close(objectInputStream, inputStream);
        }
    }

    private void store(AuthKey key) throws IOException {
        final File file = new File(mContext.getDir("burger", Context.MODE_PRIVATE) + File.separator + "burger.key");
        // The old file is removed first, so a null key leaves no file at all; if the delete fails,
        // the method aborts before writing anything.
        if (file.exists() && !FileUtils.delete(file)) {
            throw new IOException("Unable to delete existing key");
        }

        if (key == null) {
            return;
        }

        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);

            byte[] id = key.getId().toByteArray();
            // An empty id throws IOException after the file has already been opened; storeKey then
            // skips its cache update because the exception escapes first.
            if (id == null || id.length == 0) {
                throw new IOException("Invalid id to write");
            }
            objectOutputStream.writeInt(id.length);
            objectOutputStream.write(id);

            byte[] k = key.getKey().toByteArray();
            if (k == null || k.length == 0) {
                throw new IOException("Invalid key to write");
            }
            objectOutputStream.writeInt(k.length);
            objectOutputStream.write(k);

            objectOutputStream.writeLong(key.getExpiration());

        } finally {
            // Flushing before close pushes the bytes buffered by the object stream to the file,
            // even when a write has thrown.
            if (objectOutputStream != null) {
                objectOutputStream.flush();
            }
            IOUtils.close(objectOutputStream, fileOutputStream);
        }
    }

    @Override
    public long getTimeToExpiration() throws IOException {
        AuthKey authKey = loadKey();
        // Returns -1 when there is no usable key, otherwise the milliseconds left; for example,
        // expiration 10000 with a current time of 4000 gives 6000.
        return authKey == null ? -1 : authKey.getExpiration() - System.currentTimeMillis();
    }
}
