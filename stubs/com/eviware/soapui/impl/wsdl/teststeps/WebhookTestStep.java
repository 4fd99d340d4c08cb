package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Stand-in for the program's webhook test step, which the tree names but does not hold: keeps
 * the path it listens on; no webhook server runs here, so a run fails with a message.
 */
public class WebhookTestStep extends WsdlTestStepWithProperties {
    private String path;

    public WebhookTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        String old = this.path;
        this.path = path;
        notifyPropertyChanged("path", old, path);
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.FAILED);
        result.addMessage("No webhook request was received");
        return result;
    }

    @Override
    public boolean cancel() {
        return true;
    }
}
