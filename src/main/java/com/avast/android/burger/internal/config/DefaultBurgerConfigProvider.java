/*
 * Keeps one replaceable BurgerConfig and guards reads and writes with the instance lock, so a
 * reader sees either the old config or the new one.
 */
package com.avast.android.burger.internal.config;

import com.avast.android.burger.BurgerConfig;
import com.avast.android.burger.util.LH;

public class DefaultBurgerConfigProvider implements BurgerConfigProvider {
    private BurgerConfig mBurgerConfig;

    public DefaultBurgerConfigProvider(BurgerConfig burgerConfig) {
        mBurgerConfig = burgerConfig;
    }

    @Override
    public synchronized BurgerConfig getConfig() {
        return mBurgerConfig;
    }

    @Override
    public synchronized void updateConfig(BurgerConfig burgerConfig) {
        mBurgerConfig = burgerConfig;

        // Logging runs while the lock is still held.
        LH.burger.d("Config has changed:\n" + mBurgerConfig.toString());
    }
}
