/*
 * Supplies the Assertion test step kind. createNewTestStep makes a fresh config tagged with
 * ASSERTION_TESTSTEP_TYPE only after a license check passes, and buildTestStep turns a config into
 * an AssertionTestStep. The same constant is passed to the superclass constructor and written into
 * each new config, so the registered type and the configs stay in step.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.AssertionTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class AssertionTestStepFactory extends LicenseDependentTestStepFactory {

    public AssertionTestStepFactory() {
        super(ASSERTION_TESTSTEP_TYPE, "Assertion", "Asserts Properties in other Test Steps", "/unknown_assertions_step.svg", 24);
    }

    /**
     * No license check runs here, unlike createNewTestStep, so any config handed in is wrapped in
     * an AssertionTestStep as is.
     */
    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new AssertionTestStep(testCase, config, forLoadTest);
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);
        // If canProceed returns false, no config is made and null is returned, so callers must
        // handle a null result.
        if (licenseChecker.canProceed(licenseSpec)) {
            TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
            testStepConfig.setType(AssertionTestStepFactory.ASSERTION_TESTSTEP_TYPE);
            testStepConfig.setName(name);
            return testStepConfig;
        }

        return null;
    }

    @Override
    public boolean canCreate() {
        return true;
    }

    public static final String ASSERTION_TESTSTEP_TYPE = "assertionteststep";
}
