/*
 * Registers the webhook step with order 28. buildTestStep wraps a stored config in a
 * WebhookTestStep. createNewTestStep yields a config with only type and name once the license
 * check allows it.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WebhookTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class WebHookTestStepFactory extends LicenseDependentTestStepFactory {
	/**
	 * Serves as both the factory type name and the type written into new configs.
	 */
	public static final String WEBHOOK_TEST_STEP_TYPE = "WebHookTestStep";

	public WebHookTestStepFactory() {
		super(WEBHOOK_TEST_STEP_TYPE, "Webhook", "Add Webhooks", "/webhook_regular_16.svg", 28);
	}

	@Override
	public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		return new WebhookTestStep(testCase, config, forLoadTest);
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
		// When the check fails after its message and prompt, the method returns null and no config
		// is created. A new config carries no settings beyond type and name.
		if (licenseChecker.canProceed(licenseSpec)) {
			TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
			testStepConfig.setType(WEBHOOK_TEST_STEP_TYPE);
			testStepConfig.setName(name);

			return testStepConfig;
		}
		return null;
	}
}
