package com.welvitro.soapui.ui.common.integration;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: how many import
 * integrations are installed, posted on the event bus.
 */
public class IntegrationStateMessage {
    private final int integrationCount;

    public IntegrationStateMessage(int integrationCount) {
        this.integrationCount = integrationCount;
    }

    public int getIntegrationCount() {
        return integrationCount;
    }
}
