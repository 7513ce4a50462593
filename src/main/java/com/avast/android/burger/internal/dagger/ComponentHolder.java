/*
 * Holds one BurgerComponent in a static field for code that cannot receive it by injection.
 */
package com.avast.android.burger.internal.dagger;

import android.support.annotation.NonNull;

public class ComponentHolder {

    private static BurgerComponent sBurgerComponent;

    private ComponentHolder() {
    }

    /**
     * A second call throws IllegalStateException instead of replacing the stored component.
     */
    public static void init(@NonNull BurgerComponent component) {
        if (sBurgerComponent != null) {
            throw new IllegalStateException("ComponentHolder already initialized!");
        }

        synchronized (ComponentHolder.class) {
            sBurgerComponent = component;
        }
    }

    /**
     * Returns null until init has run.
     */
    public static BurgerComponent getBurgerComponent() {
        return sBurgerComponent;
    }
}
