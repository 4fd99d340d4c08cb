package com.eviware.soapui.impl.wsdl.mock.dispatch.conditionalmatch.recordFromTrafficEditor;

import com.eviware.soapui.impl.rest.mock.RestMockAction;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Opens the view that records traffic into the conditional match rules of a REST mock action.
 */
public interface ConditionalMatchDiscoveryViewLauncher {
    void showConditionalMatchDiscoveryView(RestMockAction restMockAction);
}
