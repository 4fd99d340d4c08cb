/*
 * Carries a test case to the owner, with comparison fixed at false by the owner-only constructor.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestCase;

/**
 * Message for test step navigation arrow update. 
 */
public class TestStepNeighborUpdateMessage extends TestRunMessage
{
	private TestCase testCase;

	public TestStepNeighborUpdateMessage( TestCase testCase, ModelItem owner )
	{
		super( owner );
		this.testCase = testCase;
	}

	public TestCase getTestCase()
	{
		return testCase;
	}

}
