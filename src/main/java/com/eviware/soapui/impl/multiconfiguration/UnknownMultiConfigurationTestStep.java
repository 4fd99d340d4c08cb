/*
 * Step used when the protocol is unknown. It is built through the base constructor like other
 * steps, has no active view or default message type, and every run fails with a fixed message.
 */
package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.config.TestStepConfig;
import com.eviware.soapui.impl.wsdl.testcase.WsdlTestCase;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStepResult;
import com.eviware.soapui.model.iface.SubmitContext;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class UnknownMultiConfigurationTestStep extends ProMultiConfigurationTestStep
{
	private static final String UNKNOWN_PROTOCOL = "Unknown test step protocol";

	public UnknownMultiConfigurationTestStep( WsdlTestCase testCase, TestStepConfig config, boolean forLoadTest )
	{
		super( testCase, config, forLoadTest );
	}

	@Override
	public MultiConfigurationStepView getActiveStepType()
	{
		return null;
	}

	@Override
	public String getProtocolName()
	{
		return MCProtocolType.UNKNOWN.getDisplayableName();
	}

	@Override
	public WsdlTestStepResult runInternal( WsdlTestStepResult result, SubmitContext context )
	{
		result.setStatus( TestStepResult.TestStepStatus.FAILED );
		result.addMessage( UNKNOWN_PROTOCOL );

		return result;
	}

	@Override
	public MessageType getDefaultMessageType() {
		return null;
	}

	@Override
	protected String getOperationId() {
		return "";
	}
}
