package com.avast.android.config;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * A generic base for providers.
 * Keeps old value of the config and sends notifications to the listener if a new config arrives. You can modify the logic based on your own preferences
 * by overriding configHasChanged(...) method.
 *
 * @param <T> the type of a custom config file.
 */
public abstract class ConfigProvider<T> {

    /**
     * Flag used to determine if we should post notifications on the main thread or the caller's thread
     */
    protected boolean mIsOnMainThread = false;

    /**
     * The previous configuration wrapped in a bundle.
     */
    protected Bundle mBundle = new Bundle();

    /**
     * A registered listener.
     */
    private ConfigChangeListener mListener;
    private Handler mMainHandler;

    /**
     * Method for sending the custom config file.
     *
     * @param config non-null custom config file. The null config will be ignored.
     */
    public void newConfig(@NonNull T config) {
        if (config == null) { return; }

        // The default configHasChanged always returns true, so every non-null config rebuilds the
        // bundle and notifies unless a subclass overrides it.
        if (configHasChanged(config)) {
            synchronized (this) {
                Bundle newBundle = createConfigBundle(config);
                // A null bundle from the subclass leaves the previous config and the listener
                // untouched.
                if (newBundle == null) { return; }

                // The stored bundle is replaced before the listener is checked, so a config sent
                // with no listener is still kept for getConfigBundle.
                mBundle = newBundle;
                if (mListener == null) { return; }

                if (mIsOnMainThread) {
                    if (mMainHandler == null) {
                        mMainHandler = new Handler(Looper.getMainLooper());
                    }
                    // The listener and a copy of the bundle are taken when the runnable is posted,
                    // so each config is delivered as it was sent.
                    // Listeners get a copy so they cannot change the stored config.
                    final ConfigChangeListener listener = mListener;
                    final Bundle bundle = new Bundle(mBundle);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onConfigChanged(bundle);
                        }
                    });
                } else {
                    mListener.onConfigChanged(new Bundle(mBundle));
                }
            }
        }
    }

    /**
     * Method for setting a listener.
     *
     * @param listener a class which will be notified when the config changes.
     */
    public synchronized void setConfigChangeListener(@Nullable ConfigChangeListener listener) {
        mListener = listener;
    }

    /**
     * Method for getting a config bundle.
     *
     * @return a non-null config.
     */
    @NonNull
    public synchronized Bundle getConfigBundle() {
        // Returns a copy; changes by the caller never reach the stored config.
        return new Bundle(mBundle);
    }

    /**
     * Method for creating a config bundle.
     *
     * @param config a parameter of the custom config class.
     * @return a non-null config.
     */
    @NonNull
    protected abstract Bundle createConfigBundle(@NonNull T config);

    /**
     * Method for checking if there is a new config.
     *
     * @param config a parameter of the custom config class.
     * @return true if the two configs don't match.
     */
    @SuppressWarnings({ "PMD.UnusedFormalParameter", "SameReturnValue" })
    protected boolean configHasChanged(@NonNull T config) {
        return true;
    }
}
