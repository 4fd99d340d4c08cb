package com.eviware.soapui.impl.wsdl.panels.support;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.support.types.StringToObjectMap;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class MockTestRunner extends WsdlTestCaseRunner {
    private final Logger log;

    public MockTestRunner(WsdlTestCase testCase) {
        this(testCase, LogManager.getLogger(MockTestRunner.class));
    }

    public MockTestRunner(WsdlTestCase testCase, Logger log) {
        super(testCase, new StringToObjectMap());
        this.log = log;
    }

    public Logger getLog() {
        return log;
    }
}
