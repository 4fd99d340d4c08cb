package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.testsuite.Assertable;
import com.eviware.soapui.model.testsuite.TestAssertion;
import com.eviware.soapui.model.testsuite.TestStep;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A request that belongs to a test step and carries assertions.
 */
public interface TestRequest extends Request, Assertable {
    TestStep getTestStep();

    WsdlMessageAssertion importAssertion(WsdlMessageAssertion source, boolean overwrite, boolean createCopy,
                                         String newName);

    TestAssertion cloneAssertion(TestAssertion source, String name);

    TestAssertion moveAssertion(int ix, int offset);
}
