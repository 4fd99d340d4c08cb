/*
 * Keeps everything from JdbcRequestTestStepFactory except the step object. Each built step, for
 * normal or load-test use, is a ProJdbcRequestTestStep made from the same test case, config and
 * flag.
 */
package com.eviware.soapui.impl.wsdl.teststeps.registry;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.ProJdbcRequestTestStep;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;

public class ProJdbcRequestTestStepFactory extends JdbcRequestTestStepFactory {
	@Override
	public WsdlTestStep buildTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest ) {
		return new ProJdbcRequestTestStep( testCase, config, forLoadTest );
	}
}
