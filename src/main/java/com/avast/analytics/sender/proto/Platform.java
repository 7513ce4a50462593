/*
 * Ties five platform constants to the wire integers 1 through 5. ADAPTER, built by Wire from this
 * enum class, converts between the constants and these integers.
 */
package com.avast.analytics.sender.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum Platform implements WireEnum {
    WINDOWS(1),
    OSX(2),
    IOS(3),
    LINUX(4),
    ANDROID(5);

    public static final ProtoAdapter<Platform> ADAPTER = ProtoAdapter.newEnumAdapter(Platform.class);

    private final int value;

    Platform(int value) {
        this.value = value;
    }

    /**
     * Any number outside 1 to 5, for example 0 or 6, yields null instead of an exception, so
     * callers must handle a null result.
     */
    public static Platform fromValue(int value) {
        switch (value) {
            case 1:
                return WINDOWS;
            case 2:
                return OSX;
            case 3:
                return IOS;
            case 4:
                return LINUX;
            case 5:
                return ANDROID;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
