package com.eviware.soapui.impl.wsdl.history;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.UISupport;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A detached placeholder for a test step of the run history that the project no longer holds;
 * it shows the stored name and icon and cannot be run.
 */
public class TestHistoryTestStep extends WsdlTestStep {
    private final String iconPath;

    public TestHistoryTestStep(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest,
                               String iconPath) {
        super(testCase, config, hasEditor, forLoadTest);
        this.iconPath = iconPath;
        if (iconPath != null) {
            setIcon(UISupport.createImageIcon(iconPath));
        }
    }

    public String getIconPath() {
        return iconPath;
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.UNKNOWN);
        result.addMessage("A step of the run history cannot be run");
        return result;
    }
}
