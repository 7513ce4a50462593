/*
 * Source-retained annotation holding the string names of native ad networks, including
 * cross-promotion sources and a placeholder for an unknown network. The annotation is discarded
 * after compilation, while its constants remain usable.
 */
package com.avast.android.feed.cards.nativead;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * String constants for network names.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface NativeAdNetworkName {

    // network not yet implemented or passed back
    String NETWORK_NA = "N/A";

    String NETWORK_ADMOB = "admob";

    String NETWORK_FAN = "facebook";

    String NETWORK_MOPUB = "mopub";

    String NETWORK_INMOBI = "inmobi";

    String NETWORK_FLURRY = "flurry";

    String NETWORK_HEYZAP = "heyzap";

    String AVAST_CROSS_PROMO = "cross_promo";

    String NETWORK_HEYZAP_CROSS_PROMO = "heyzap_cross_promo";
}
