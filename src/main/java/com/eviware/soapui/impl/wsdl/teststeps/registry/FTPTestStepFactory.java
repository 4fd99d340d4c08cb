/*
 * Supplies the FTP step kind. Its display name and description are read from a message bundle tied
 * to this class, and it creates configs and FTPTestStep instances with no license check.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.FTPTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.support.MessageSupport;

public class FTPTestStepFactory extends WsdlTestStepFactory {
	public FTPTestStepFactory() {
		super(FTP_TYPE, messages.get("FTPTestStepFactory.TestStep.Name"), 
				messages.get("FTPTestStepFactory.TestStep.Description"), 
				"/ftp_step.svg", 31);
	}

	@Override
	public WsdlTestStep buildTestStep(WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest) {
		// The constant true is passed between config and forLoadTest on every build.
		return new FTPTestStep(testCase, config, true, forLoadTest);
	}

	@Override
	public TestStepConfig createNewTestStep(WsdlTestCase testCase, String name) {
		TestStepConfig testStepConfig = TestStepConfig.Factory.newInstance();
		testStepConfig.setType(FTPTestStepFactory.FTP_TYPE);
		testStepConfig.setName(name);
		return testStepConfig;
	}

	@Override
	public boolean canCreate() {
		return true;
	}

    public static final String FTP_TYPE = "ftp";
	/**
	 * Being static, this is set up when the class is initialized, before any constructor reads the
	 * name and description keys from it.
	 */
	private static final MessageSupport messages = MessageSupport.getMessages(FTPTestStepFactory.class);
}
