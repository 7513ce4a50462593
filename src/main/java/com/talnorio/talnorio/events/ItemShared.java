/*
 * Event reporting whether sharing an item to a platform succeeded or failed, carrying both the
 * result and the target platform.
 */
package com.talnorio.talnorio.events;

import com.talnorio.wear.api.Constants.Platform;

public class ItemShared {

    public enum Result {
        SUCCESS,
        FAILED
    }

    private Platform platform;
    private Result result;

    public ItemShared(Result result, Platform platform) {
        this.result = result;
        this.platform = platform;
    }

    public Platform getPlatform() {
        return platform;
    }

    public Result getResult() {
        return result;
    }
}
