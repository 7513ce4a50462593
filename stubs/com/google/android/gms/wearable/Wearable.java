// Stand-in for com.google.android.gms.wearable.Wearable of play-services-wearable 17.1.0. The AAR is
// served and its classes are on the class path, but its DataApi/MessageApi/NodeApi talk to Google
// Play services on a device. This class replaces the AAR's Wearable (javac writes it over the
// unpacked one in target/classes); everything else of the AAR stays real (DataMap, DataMapItem,
// PutDataRequest, PutDataMapRequest, Asset, DataItemBuffer, DataEventBuffer, WearableListenerService),
// as does the real GoogleApiClient of play-services-base: API's client connects at once, and the three
// APIs carry messages and data items between the nodes of WearableNetwork inside one run.
// Only the GoogleApiClient-era members the code calls are here (no DataClient/MessageClient getters).
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable {

    public static final DataApi DataApi = new WearableNetwork.LocalDataApi();

    public static final MessageApi MessageApi = new WearableNetwork.LocalMessageApi();

    public static final NodeApi NodeApi = new WearableNetwork.LocalNodeApi();

    public static final Api<Api.ApiOptions.NoOptions> API =
            new Api<>("Wearable.API", WearableNetwork.CLIENT_BUILDER, WearableNetwork.CLIENT_KEY);

    private Wearable() {
    }
}
