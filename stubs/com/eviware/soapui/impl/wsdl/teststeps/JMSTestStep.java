package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.ready.jms.JmsConfigurationProducer;
import groovy.lang.Closure;
import jakarta.jms.ConnectionFactory;

import javax.naming.Context;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A JMS step wrapping a request step; the host's JMS transport is not here, so a run fails
 * with a message.
 */
public class JMSTestStep extends WsdlTestStepWithProperties implements JmsConfigurationProducer {
    private WsdlTestStep requestStep;

    public JMSTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
    }

    public WsdlTestStep getRequestStep() {
        return requestStep;
    }

    protected void setRequestStep(WsdlTestStep requestStep) {
        this.requestStep = requestStep;
    }

    /**
     * No script makes the JNDI context here.
     */
    public Closure<Context> getContextProducer() {
        return null;
    }

    public Closure<ConnectionFactory> getConnectionFactoryProducer() {
        return null;
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        result.addMessage("JMS is not available");
        return result;
    }
}
