/*
 * Receives a resolved partner ID; getFilter chooses which IDs reach it.
 */
package com.avast.android.partner;

import android.support.annotation.NonNull;

public interface Callback {

    int getFilter();

    void onPartnerIdResolved(@NonNull String partnerId);
}
