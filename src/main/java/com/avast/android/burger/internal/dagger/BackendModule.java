/*
 * Wires the network side: a backend provider built from the config, the OkHttp client taken from
 * the config, a Retrofit ServerInterface that uses both, and a DataSenderHelper that combines the
 * server interface with records storage, the config provider and settings. The server interface
 * needs the client and the backend first, and the helper needs the server interface, so that is
 * the order in which values are needed.
 */
package com.avast.android.burger.internal.dagger;

import android.content.Context;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.internal.config.BurgerConfigProvider;
import com.avast.android.burger.internal.server.BackendProvider;
import com.avast.android.burger.internal.server.DataSenderHelper;
import com.avast.android.burger.internal.server.DefaultBackendProvider;
import com.avast.android.burger.internal.server.ServerInterface;
import com.avast.android.burger.internal.storage.PersistedRecordsManager;
import com.avast.android.burger.settings.Settings;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.wire.WireConverterFactory;

public class BackendModule {
    public BackendProvider getBackend(BurgerConfig burgerConfig) {
        return new DefaultBackendProvider(burgerConfig);
    }

    public OkHttpClient getClient(BurgerConfig burgerConfig) {
        return burgerConfig.getOkHttpClient();
    }

    public ServerInterface getServerInterface(OkHttpClient client, BackendProvider backendProvider) {
        // The base URL comes from the backend provider. Wire converters are tried before scalar
        // converters because Retrofit checks converter factories in the order they were added.
        Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(backendProvider.getBurgerServerUrl())
            .client(client)
            .addConverterFactory(WireConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .build();
        return retrofit.create(ServerInterface.class);
    }

    public DataSenderHelper provideHelper(Context context, PersistedRecordsManager recordsManager, ServerInterface serverInterface, BurgerConfigProvider burgerConfigProvider,
            Settings settings) {
        return new DataSenderHelper(context, recordsManager, serverInterface, burgerConfigProvider, settings);
    }
}
