/*
 * Base for step factories whose steps need a license. Adding a step to any test case first prompts
 * for the licensed module when none is present, and the boolean from that prompt decides whether
 * adding may proceed.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.welvitro.ready.license.LicensedModule;
import com.welvitro.ready.license.ui.action.EnterMissingLicenseAction;

public abstract class LicenseDependentTestStepFactory extends WsdlTestStepFactory {

	public LicenseDependentTestStepFactory(String typeName, String name, String description,
														String pathToIcon, int order) {
		super(typeName, name, description, pathToIcon,order);
	}

	@Override
	public boolean canAddTestStepToTestCase(WsdlTestCase testCase) {
		return EnterMissingLicenseAction.promptForLicenseIfNotPresent(LicensedModule.SoapUIPro);
	}
}
