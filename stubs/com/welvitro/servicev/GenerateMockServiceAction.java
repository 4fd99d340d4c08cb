package com.welvitro.servicev;

import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.model.mock.MockService;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: makes a virtual
 * service from an API. Generating it is host work that is not done here; the result is null.
 */
public class GenerateMockServiceAction {
    public MockService generateMockService(Interface iface, boolean silent, String mockServiceName) {
        return null;
    }
}
