/*
 * Source-retained annotation grouping the string names of ad mediators, including a value for no
 * mediator; it leaves nothing at runtime.
 */
package com.avast.android.feed.cards.nativead;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * String constants for ad mediator names.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface MediatorName {

    String MEDIATOR_AVAST = "avast";

    String MEDIATOR_ADMOB = "admob";

    String MEDIATOR_FACEBOOK = "facebook";

    String MEDIATOR_MOPUB = "mopub";

    String MEDIATOR_NONE = "none";
}
