/*
 * Gives access to the current BurgerConfig and lets callers replace it.
 */
package com.avast.android.burger.internal.config;

import com.avast.android.burger.BurgerConfig;

public interface BurgerConfigProvider {
    BurgerConfig getConfig();
    void updateConfig(BurgerConfig burgerConfig);
}
