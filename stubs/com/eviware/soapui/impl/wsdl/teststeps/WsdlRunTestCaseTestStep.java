package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCaseRunner;
import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.support.ModelSupport;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestRunner;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.support.types.StringToObjectMap;
import com.eviware.soapui.support.xml.XmlObjectConfigurationBuilder;
import com.eviware.soapui.support.xml.XmlObjectConfigurationReader;


/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A step running another test case of the project (its id kept in the step's config); the step's
 * properties go to the target's run context, and the step fails when the target's run fails.
 */
public class WsdlRunTestCaseTestStep extends WsdlTestStepWithProperties {
    public static final String TARGET_TEST_CASE = "targetTestCase";

    private String targetTestCaseId;

    public WsdlRunTestCaseTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        this(testCase, config, true, forLoadTest);
    }

    public WsdlRunTestCaseTestStep(WsdlTestCase testCase, TestStepConfig config, boolean hasEditor, boolean forLoadTest) {
        super(testCase, config, hasEditor, forLoadTest);
        if (config != null && config.getConfig() != null) {
            targetTestCaseId = new XmlObjectConfigurationReader(config.getConfig()).readString(TARGET_TEST_CASE, null);
        }
    }

    public WsdlTestCase getTargetTestCase() {
        ModelItem item = targetTestCaseId == null || getProject() == null ? null
                : ModelSupport.findModelItemById(targetTestCaseId, getProject());
        return item instanceof WsdlTestCase ? (WsdlTestCase) item : null;
    }

    public void setTargetTestCase(WsdlTestCase testCase) {
        WsdlTestCase old = getTargetTestCase();
        targetTestCaseId = testCase == null ? null : testCase.getId();
        if (getConfig() != null) {
            getConfig().setConfig(new XmlObjectConfigurationBuilder().add(TARGET_TEST_CASE, targetTestCaseId).finish());
        }
        notifyPropertyChanged(TARGET_TEST_CASE, old, testCase);
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.startTimer();
        WsdlTestCase target = getTargetTestCase();
        if (target == null || target == getTestCase()) {
            result.setStatus(TestStepResult.TestStepStatus.FAILED);
            result.addMessage("No other test case to run");
        } else {
            StringToObjectMap properties = new StringToObjectMap();
            for (TestProperty property : getPropertyList()) {
                properties.put(property.getName(), testRunContext == null ? property.getValue()
                        : testRunContext.expand(property.getValue()));
            }
            WsdlTestCaseRunner runner = target.run(properties, false);
            result.addMessage("Ran [" + target.getName() + "]: " + runner.getStatus());
            if (runner.getStatus() == TestRunner.Status.FAILED) {
                result.setStatus(TestStepResult.TestStepStatus.FAILED);
                result.addMessage(String.valueOf(runner.getReason()));
            } else {
                result.setStatus(TestStepResult.TestStepStatus.OK);
            }
        }
        result.stopTimer();
        return result;
    }
}
