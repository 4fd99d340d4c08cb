package com.eviware.soapui.model.testsuite;

import com.eviware.soapui.model.iface.Operation;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface OperationTestStep extends TestStep {
    Operation getOperation();
}
