package com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.statistics;

import com.eviware.soapui.config.RESTMockActionConfig;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Reports what a traffic recording added to a REST mock action's conditional match settings.
 */
public class ConditionalMatchStatistics {
    private final RESTMockActionConfig config;

    private ConditionalMatchStatistics(RESTMockActionConfig config) {
        this.config = config;
    }

    public static ConditionalMatchStatistics initializeFromRestModel(RESTMockActionConfig config) {
        return new ConditionalMatchStatistics(config);
    }

    public RESTMockActionConfig getConfig() {
        return config;
    }

    public void showStatisticsDialog() {
        UISupport.showInfoMessage("The recorded requests were added to the conditional match settings.");
    }
}
