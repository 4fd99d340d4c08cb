package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Waits the configured number of milliseconds, kept in the step's config.
 */
public class WsdlDelayTestStep extends WsdlTestStepWithProperties {
    private String delayString = "1000";
    private volatile boolean canceled;

    public WsdlDelayTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, false, forLoadTest);
        if (config != null && config.getConfig() != null) {
            delayString = new XmlObjectConfigurationReader(config.getConfig()).readString("delay", delayString);
        }
    }

    public String getDelayString() {
        return delayString;
    }

    public void setDelayString(String delayString) {
        this.delayString = delayString;
        if (getConfig() != null) {
            getConfig().setConfig(new XmlObjectConfigurationBuilder().add("delay", delayString).finish());
        }
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        canceled = false;
        result.startTimer();
        try {
            long delay = Long.parseLong(testRunContext == null ? delayString : testRunContext.expand(delayString));
            long end = System.currentTimeMillis() + delay;
            while (!canceled && System.currentTimeMillis() < end) {
                Thread.sleep(Math.min(100, Math.max(1, end - System.currentTimeMillis())));
            }
            result.setStatus(canceled ? TestStepResult.TestStepStatus.CANCELED : TestStepResult.TestStepStatus.OK);
        } catch (NumberFormatException | InterruptedException e) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.setError(e);
        }
        result.stopTimer();
        return result;
    }

    @Override
    public boolean cancel() {
        canceled = true;
        return true;
    }
}
