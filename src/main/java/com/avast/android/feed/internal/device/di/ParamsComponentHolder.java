/*
 * Implementations decide when the component is built; callers only read it.
 */
package com.avast.android.feed.internal.device.di;

/**
 * Exposes only the provisions view of the params component.
 */
public interface ParamsComponentHolder {
    ParamsProvisions getComponent();
}
