package com.welvitro.soapui.ui.common.integration;

import com.welvitro.ready.core.EventBus;

import net.engio.mbassy.listener.Handler;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: keeps the number of
 * installed import integrations last posted on the event bus. Made once, on first request, when it
 * asks for the current number.
 */
public final class IntegrationStateHelper {
    private static IntegrationStateHelper instance;
    private volatile int integrationCount;

    private IntegrationStateHelper() {
        EventBus.getEventBus().register(this);
        EventBus.getEventBus().postAsync(new IntegrationCallForUpdateMessage());
    }

    public static synchronized IntegrationStateHelper getInstance() {
        if (instance == null) {
            instance = new IntegrationStateHelper();
        }
        return instance;
    }

    @Handler
    public void integrationStateChanged(IntegrationStateMessage message) {
        integrationCount = message.getIntegrationCount();
    }

    public int getIntegrationCount() {
        return integrationCount;
    }

    public boolean hasIntegrations() {
        return integrationCount > 0;
    }
}
