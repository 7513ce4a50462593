/*
 * Ties three origin constants to the wire integers 1, 2 and 3. ADAPTER, built by Wire from this
 * enum class, converts between the constants and these integers.
 */
package com.avast.analytics.sender.proto;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum Origin implements WireEnum {
    CLIENT(1),
    BACKEND(2),
    PROXY(3);

    public static final ProtoAdapter<Origin> ADAPTER = ProtoAdapter.newEnumAdapter(Origin.class);

    private final int value;

    Origin(int value) {
        this.value = value;
    }

    /**
     * Returns null for any number other than 1 to 3, for example 0, rather than throwing.
     */
    public static Origin fromValue(int value) {
        switch (value) {
            case 1:
                return CLIENT;
            case 2:
                return BACKEND;
            case 3:
                return PROXY;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
