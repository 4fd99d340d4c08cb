/*
 * Delivers one test step result and a step count to the owner. The three-argument constructor
 * chains to the four-argument one with comparison set to false.
 */
package com.welvitro.ready.history;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.testsuite.TestStepResult;

public class TestRunTestStepResultMessage extends TestRunMessage
{
	private TestStepResult result;
	private int stepCount;

	public TestRunTestStepResultMessage( TestStepResult result, ModelItem owner, int stepCount )
	{
		this( result, owner, stepCount, false );
	}

	public TestRunTestStepResultMessage( TestStepResult result, ModelItem owner, int stepCount, boolean isComparison )
	{
		super( owner, isComparison );
		this.result = result;
		this.stepCount = stepCount;
	}

	public int getStepCount()
	{
		return stepCount;
	}

	public TestStepResult getResult()
	{
		return result;
	}
}
