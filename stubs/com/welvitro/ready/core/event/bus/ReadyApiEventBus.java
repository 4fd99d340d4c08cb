package com.welvitro.ready.core.event.bus;

import net.engio.mbassy.bus.MBassador;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: a message bus on
 * MBassador; subscribers mark their handlers with @Handler.
 */
public class ReadyApiEventBus {
    private final MBassador<Object> bus = new MBassador<>(error -> { });

    public void register(Object listener) {
        bus.subscribe(listener);
    }

    public void unregister(Object listener) {
        bus.unsubscribe(listener);
    }

    public void post(Object message) {
        bus.publish(message);
    }

    public void postAsync(Object message) {
        bus.publishAsync(message);
    }
}
