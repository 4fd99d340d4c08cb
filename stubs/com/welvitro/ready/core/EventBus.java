package com.welvitro.ready.core;

import com.welvitro.ready.core.event.bus.ReadyApiEventBus;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: the application's
 * message bus.
 */
public final class EventBus {
    private static final ReadyApiEventBus EVENT_BUS = new ReadyApiEventBus();

    private EventBus() {
    }

    public static ReadyApiEventBus getEventBus() {
        return EVENT_BUS;
    }
}
