/*
 * Builds the storage pieces: the records manager from the BurgerConfigProvider, the events manager
 * with no inputs, and a key storage from a Context. Each method returns a new object per call;
 * DaggerBurgerComponent uses only the first two, each through a memoized provider.
 */
package com.avast.android.burger.internal.dagger;

import android.content.Context;

import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.storage.DefaultPersistedEventsManager;
import com.avast.android.burger.internal.storage.DefaultPersistedRecordsManager;
import com.avast.android.burger.internal.storage.DefaultPersistentKeyStorage;
import com.avast.android.burger.internal.storage.PersistedEventsManager;
import com.avast.android.burger.internal.storage.PersistedRecordsManager;
import com.avast.android.ffl.v1.KeyStorage;

/**
 * Simple module for {@link PersistedRecordsManager} and {@link PersistedEventsManager}
 */
public class StorageModule {

    public PersistedRecordsManager getPersistedRecordsManager(BurgerConfigProvider configProvider) {
        return new DefaultPersistedRecordsManager(configProvider);
    }

    public PersistedEventsManager getPersistedEventsManager() {
        return new DefaultPersistedEventsManager();
    }

    public KeyStorage getKeyStorage(Context context) {
        return new DefaultPersistentKeyStorage(context);
    }

}
