/*
 * Gives the shared module's tests a concrete application with fixed, minimal answers for the hooks
 * the base application leaves open.
 */
package com.talnorio.myrollshared;

import com.talnorio.myrollshared.application.AppConfiguration;
import com.talnorio.myrollshared.application.TalnorioApplication;
import com.talnorio.myrollshared.managers.AppSessionInfoManager;

/**
 * The shared module's application base with the plainest hooks, for the shared module's tests.
 */
public class SharedTestApp extends TalnorioApplication {
    @Override
    public int getCacheSize(int appMemoryInMegaBytes) {
        // A fixed cache size, whatever memory is reported.
        return 4;
    }

    @Override
    public AppConfiguration getSpecificApplicationConfiguration() {
        return new AppConfiguration();
    }

    @Override
    protected AppSessionInfoManager<?> createAppSessionInfoManager() {
        // No session info manager is created for the tests.
        return null;
    }

    @Override
    public boolean isBatteryOptimizationOn() {
        return false;
    }
}
