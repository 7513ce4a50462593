/*
 * Dagger factory for NativeAdComponentHolder; it needs no inputs, so one shared factory instance
 * serves all callers. Each get still builds a new holder, and with it a new component.
 */
package com.avast.android.feed.nativead.di;

import dagger.internal.Factory;

public final class NativeAdComponentHolder_Factory implements Factory<NativeAdComponentHolder> {
    private static final NativeAdComponentHolder_Factory INSTANCE = new NativeAdComponentHolder_Factory();
    @Override
    public NativeAdComponentHolder get() {
        return new NativeAdComponentHolder();
    }

    public static NativeAdComponentHolder_Factory create() {
        return INSTANCE;
    }
}
