package com.eviware.soapui.testondemand;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: tells whether a test
 * case can be sent to the Test On Demand service. That service can't be had here, so no test
 * case is found sendable.
 */
public class DependencyValidator {
    public boolean isValid(WsdlTestCase testCase) {
        return false;
    }
}
