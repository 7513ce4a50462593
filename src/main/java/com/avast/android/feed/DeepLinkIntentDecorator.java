package com.avast.android.feed;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Deep link decorator allowing custom decorations of deep link intents.
 */
public interface DeepLinkIntentDecorator {

    /**
     * Lets the app add its own extras or flags to a deep link intent before it is used.
     */
    void decorateIntent(Intent intent);

    /**
     * Called when creating intent for deep link.
     *
     * @param packageManager PackageManager used to query for activities
     * @param disAppId       application id
     * @param deepLinkUri    URI to use in the intent
     * @return an Intent which will open the deep link, or null
     */
    @Nullable
    Intent createNewIntent(@NonNull PackageManager packageManager, @Nullable String disAppId, @Nullable String deepLinkUri);

}
