/*
 * Registers the integration test step. The constructor fixes its type id, label, icon and order
 * 33, and buildTestStep wraps a stored config in a TCIntegrationTestStep. createNewTestStep builds
 * a new config, holding only type and name, only if the license check passes.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.TCIntegrationTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class TCIntegrationTestStepFactory extends LicenseDependentTestStepFactory {

	/**
	 * Public so other code can refer to this step type. It is both the factory type name passed to
	 * super and the type stored in each new config.
	 */
	public static final String TC_INTEGRATION_TEST_STEP_TYPE = "tcintegrationteststep";

	public TCIntegrationTestStepFactory() {
		super(TC_INTEGRATION_TEST_STEP_TYPE, "TestComplete", "TestComplete test step", "/tc_i_step.svg", 33);
	}

	@Override
	public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		return new TCIntegrationTestStep(testCase, config, forLoadTest);
	}

	@Override
	public boolean canCreate() {
		return true;
	}

	@Override
	public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
		LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
		RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
				.setShowMessageIfValidLicenseMissing(true).setPromptForValidLicense(true);
		// The check shows a message when a valid license is missing and prompts for one. On
		// failure the method returns null and no config is made.
		if (licenseChecker.canProceed(licenseSpec)) {
			TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
			testStepConfig.setType(TC_INTEGRATION_TEST_STEP_TYPE);
			testStepConfig.setName(name);

			return testStepConfig;
		}
		return null;
	}

}
