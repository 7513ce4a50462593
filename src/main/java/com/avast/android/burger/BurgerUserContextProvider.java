package com.avast.android.burger;

import com.avast.analytics.proto.blob.burger.UserContext;

/**
 * Supplies the user context that is encoded into context info event blobs.
 */
public interface BurgerUserContextProvider {
    /**
     * Provide the UserContext.Builder.
     *
     * @return builder of the user context
     */
    public UserContext.Builder provideUserContextBuilder();
}
