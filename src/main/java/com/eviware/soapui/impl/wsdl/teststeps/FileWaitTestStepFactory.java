/*
 * Registers the file wait step type with the license-dependent factory base and builds
 * FileWaitTestStep instances from stored configs. A new step is created only after a license check
 * that can show a message and prompt for a license; if the check refuses, null is returned instead
 * of a config.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.LicenseDependentTestStepFactory;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class FileWaitTestStepFactory extends LicenseDependentTestStepFactory {

    public static final String FILE_WAIT_TEST_STEP = "fileWaitTestStep";

    public FileWaitTestStepFactory() {
        // Passes the type id, display name, description and the step's icon to the base factory.
        super(FILE_WAIT_TEST_STEP, "File Wait", "Waits for a file", FileWaitTestStep.ICON_NAME, 22);
    }

    @Override
    public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
        return new FileWaitTestStep(testCase, config, forLoadTest);
    }

    @Override
    public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
        LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
        RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
                .setShowMessageIfValidLicenseMissing(true)
                .setPromptForValidLicense(true);
        // On success only the type and name are set. The new config carries no step settings, so
        // the built step starts with its field defaults.
        if (licenseChecker.canProceed(licenseSpec)) {
            TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
            testStepConfig.setType(FILE_WAIT_TEST_STEP);
            testStepConfig.setName(name);
            return testStepConfig;
        } else {
            return null;
        }
    }

    @Override
    public boolean canCreate() {
        return true;
    }


}
