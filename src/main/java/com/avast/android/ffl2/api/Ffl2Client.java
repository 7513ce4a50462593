package com.avast.android.ffl2.api;

import com.avast.android.ffl.KeyExpiredException;
import com.avast.android.ffl.v2.AppClientIdMismatchException;
import com.avast.android.ffl.v2.FFLV2Client;
import com.avast.android.ffl.v2.KeyVersionConflictException;
import com.avast.android.ffl2.data.PreferencesAuthStorage;
import com.avast.android.ffl2.util.LH;
import com.google.protobuf.ByteString;

import java.io.IOException;

import retrofit.client.Client;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * Retrofit client that makes sure root and app client ids exist before each request, then retries
 * once after an expired key or an app client id mismatch.
 */
public class Ffl2Client implements Client {

    private PreferencesAuthStorage mStorage;
    private final FFLV2Client mFfl;

    public Ffl2Client(FFLV2Client ffl, PreferencesAuthStorage storage) {
        mStorage = storage;
        mFfl = ffl;
    }

    @Override
    public Response execute(Request request) throws IOException {
        // Registration runs under the FFLV2Client monitor so concurrent requests don't register
        // twice; the same lock guards the key renewal and re-registration paths.
        synchronized (mFfl) {
            if (!mFfl.hasRootClientId()) {
                // Register ffl root id
                mFfl.registerRootClientId();
            }
            if (!mFfl.hasAppClientId()) {
                // Before registering an app id, a test write to preferences must succeed,
                // otherwise the new identity could not be kept and the request fails with
                // StorageBrokenException.
                if (mStorage.sharedPreferencesCheck()) {
                    // Register ffl app id
                    mFfl.registerAppClientId();
                } else {
                    throw new StorageBrokenException();
                }
            }
        }

        Response res;
        try {
            // Only KeyExpiredException and AppClientIdMismatchException trigger one retry; any
            // other IOException goes straight to the caller.
            res = mFfl.execute(request);
        } catch (KeyExpiredException e) {
            res = handleExpiredKey(request);
        } catch (AppClientIdMismatchException e) {
            res = handleAppClientIdMismatch(request);
        }
        return res;
    }

    private Response handleExpiredKey(Request request) throws IOException {
        // Synchronize with another thread
        synchronized (mFfl) {
            // Load old app key, the key bytes themselves, not only the ID
            ByteString oldKeyId = mStorage.loadAppKey().getKey();
            // Request new key
            try {
                // A version conflict means the stored key was either already renewed by another
                // thread or is stuck; comparing key bytes saved before the call tells the two
                // apart.
                mFfl.requestNextKey();
            } catch (KeyVersionConflictException e) {
                // key is either the same (error) or was changed by another thread

                // Compare the key bytes, not the key version
                if (oldKeyId.equals(mStorage.loadAppKey().getKey())) {
                    // Keys are the same
                    // Unregister client
                    mStorage.clear();

                    // register it again
                    mFfl.registerRootClientId();
                    // After clear() both ids are missing, so root must be registered before app.
                    mFfl.registerAppClientId();
                } else {
                    // This shouldn't happen!
                    LH.ffl2.wtf("Expired keys doesn't match, synchronization doesn't work");
                }
            }
        }
        // Repeat request
        return mFfl.execute(request);
    }

    /**
     * Registers a fresh app client id under the shared lock, then repeats the request once outside
     * the lock.
     */
    private Response handleAppClientIdMismatch(Request request) throws IOException {
        // Registration is synchronized with other concurrent requests
        synchronized (mFfl) {
            // Register new app id
            mFfl.registerAppClientId();
        }

        // Repeat request
        return mFfl.execute(request);
    }
}
