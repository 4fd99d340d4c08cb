/*
 * Callback that run() invokes with the step's result after each execution.
 */
package com.eviware.soapui.impl.multiconfiguration;

import com.eviware.soapui.model.testsuite.TestStepResult;

public interface TestStepResultListener
{
	void afterTestStepRun(TestStepResult result);
}
