/*
 * Registers the step that starts and stops virtual services. buildTestStep wraps a stored config
 * in a VirtRunnerTestStep. createNewTestStep returns a config holding only the type and the given
 * name, or null when the license check fails.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.VirtRunnerTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.welvitro.ready.license.LicenseAnnotationMethodInterceptor;
import com.welvitro.ready.license.annotation.RequiresLicense;

public class VirtRunnerTestStepFactory extends LicenseDependentTestStepFactory {

	/**
	 * Both the factory type name passed to super and the type written into new configs, so the two
	 * always agree.
	 */
	public static final String VIRTRUNNER_TESTSTEP_TYPE = "VirtRunnerTestStep";

	public VirtRunnerTestStepFactory() {
		super(VIRTRUNNER_TESTSTEP_TYPE, "Virtual Service Runner", "Start/Stop virtual services", "/virtrunner_teststep.svg", 27);
	}

	@Override
	public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		return new VirtRunnerTestStep(testCase, config, forLoadTest);
	}

	@Override
	public boolean canCreate() {
		return true;
	}

	@Override
	public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {

		LicenseAnnotationMethodInterceptor licenseChecker = new LicenseAnnotationMethodInterceptor();
		RequiresLicense licenseSpec = new LicenseAnnotationMethodInterceptor.RequiresLicenseImpl()
				.setShowMessageIfValidLicenseMissing( true ).setPromptForValidLicense( true );
		// canProceed decides only after showing a missing-license message and prompting for a
		// license, as set on the spec above.
		if( licenseChecker.canProceed(licenseSpec) )
		{
			TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
			testStepConfig.setType( VIRTRUNNER_TESTSTEP_TYPE );
			testStepConfig.setName( name );

			return testStepConfig;
		}
		return null;
	}


}
