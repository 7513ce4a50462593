/*
 * Builds a plain event of type 42.1.state with no blob or prefix; for example create(3) gives type
 * 42.1.3.
 */
package com.avast.android.burger.event;

import android.support.annotation.NonNull;

public class ClientTelemetryEvent extends TemplateBurgerEvent {

    private ClientTelemetryEvent(@NonNull int[] eventType) {
        super(TemplateBurgerEvent.newBuilder().setEventType(eventType));
    }

    public static ClientTelemetryEvent create(int state) {
        return new ClientTelemetryEvent(new int[]{42, 1, state});
    }
}
