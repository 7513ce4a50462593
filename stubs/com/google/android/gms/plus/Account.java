// Stand-in for com.google.android.gms.plus.Account (play-services-plus, no longer served).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Account {

    /** The signed-in account's name; the client must be connected with Plus.API. */
    String getAccountName(GoogleApiClient googleApiClient);
}
