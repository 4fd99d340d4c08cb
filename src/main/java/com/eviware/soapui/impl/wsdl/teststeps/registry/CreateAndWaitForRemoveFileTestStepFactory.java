/*
 * Supplies the step kind that creates a file and waits for its removal. New configs come from
 * createNewTestStep, which first runs a license check and tags the config with
 * CREATE_FILE_AND_WAIT_FOR_REMOVAL_TEST_STEP_TYPE. buildTestStep wraps any given config in a
 * CreateAndWaitForRemoveFileTestStep and skips the check, so creating a step is gated but building
 * one from a config is not.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.CreateAndWaitForRemoveFileTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class CreateAndWaitForRemoveFileTestStepFactory extends LicenseDependentTestStepFactory {

    public CreateAndWaitForRemoveFileTestStepFactory() {
        super(CREATE_FILE_AND_WAIT_FOR_REMOVAL_TEST_STEP_TYPE, "Create File", "Create file and wait for removal", "/create_remove_step.svg", 30);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new CreateAndWaitForRemoveFileTestStep(testCase, config, forLoadTest);
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        // Both flags on the spec are set to true before the check runs, so it is asked to show a
        // message and to prompt when a valid license is missing.
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl().setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);
        if (licenseChecker.canProceed(licenseSpec)) {
            TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
            testStepConfig.setType(CreateAndWaitForRemoveFileTestStepFactory.CREATE_FILE_AND_WAIT_FOR_REMOVAL_TEST_STEP_TYPE);
            testStepConfig.setName(name);
            return testStepConfig;
        }

        // Reached only when the check fails, and the null tells the caller that nothing was
        // created.
        return null;

    }

    @Override
    public boolean canCreate() {
        return true;
    }

    public static final String CREATE_FILE_AND_WAIT_FOR_REMOVAL_TEST_STEP_TYPE = "CreateAndWaitForRemoveFile";
}
