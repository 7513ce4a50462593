/*
 * Dagger factory that makes a new DefaultPartnerId on every get; create hands out one stateless
 * shared INSTANCE.
 */
package com.avast.android.feed.internal.partner;

import dagger.internal.Factory;

public final class DefaultPartnerId_Factory implements Factory<DefaultPartnerId> {

    private static final DefaultPartnerId_Factory INSTANCE = new DefaultPartnerId_Factory();

    @Override
    public DefaultPartnerId get() {
        return new DefaultPartnerId();
    }

    public static DefaultPartnerId_Factory create() {
        return INSTANCE;
    }
}
