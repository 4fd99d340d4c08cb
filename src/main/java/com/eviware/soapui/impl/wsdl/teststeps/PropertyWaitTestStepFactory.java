/*
 * Registers the property wait test step type. Creating a new step first runs a license check,
 * which may show a message and prompt for a license, and returns a fresh config only if that check
 * passes; buildTestStep turns a config into a PropertyWaitTestStep.
 */
package com.eviware.soapui.impl.wsdl.teststeps;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.registry.LicenseDependentTestStepFactory;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class
		PropertyWaitTestStepFactory extends LicenseDependentTestStepFactory {
	/**
	 * This id is passed to the superclass and also set as the type of every config that
	 * createNewTestStep returns, so both uses share one value.
	 */
	public static final String PROPERTY_WAIT_TEST_STEP = "propertyWaitTestStep";

	public PropertyWaitTestStepFactory() {
		super(PROPERTY_WAIT_TEST_STEP, "Property Wait", "Waits for a property", "/property_wait_step.svg",
				16);
	}

	public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		return new PropertyWaitTestStep(testCase, config, forLoadTest);
	}

	@Override
	public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
		LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
		RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
				.setShowMessageIfValidLicenseMissing(true)
				.setPromptForValidLicense(true);

		// If the check fails, null is returned instead of a config.
		if (licenseChecker.canProceed(licenseSpec)) {
			TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
			testStepConfig.setType(PROPERTY_WAIT_TEST_STEP);
			testStepConfig.setName(name);
			return testStepConfig;
		} else
			return null;
	}

	/**
	 * Returns true without any check; the license gate is in createNewTestStep.
	 */
	public boolean canCreate() {
		return true;
	}
}
