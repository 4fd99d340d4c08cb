package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.model.support.DefaultTestStepProperty;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestProperty;
import com.eviware.soapui.model.testsuite.TestStepResult;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * A step that only holds properties the user adds.
 */
public class WsdlPropertiesTestStep extends WsdlTestStepWithProperties {

    public WsdlPropertiesTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        super(testCase, config, true, forLoadTest);
    }

    public TestProperty addProperty(String name) {
        if (hasProperty(name)) {
            return getProperty(name);
        }
        return addProperty(new DefaultTestStepProperty(name, this), true);
    }

    public TestProperty removeProperty(String name) {
        return deleteProperty(name, true);
    }

    public boolean renameProperty(String name, String newName) {
        if (renamePropertyInMap(name, newName)) {
            firePropertyRenamed(name, newName);
            return true;
        }
        return false;
    }

    @Override
    public TestStepResult run(TestCaseRunner testRunner, TestCaseRunContext testRunContext) {
        WsdlTestStepResult result = new WsdlTestStepResult(this);
        result.setStatus(TestStepResult.TestStepStatus.OK);
        return result;
    }
}
