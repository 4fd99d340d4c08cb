/*
 * Counts finished test case runs and, from the fourth run on, checks whether to suggest adding
 * assertions. The check passes when no sampler step has an assertion and more than half of the
 * sampler requests got a success status. The counter resets only when that check passes, so every
 * later run is checked until one qualifies.
 */
package com.eviware.soapui.impl.support;

import com.eviware.soapui.impl.wsdl.teststeps.TestRequest;
import com.eviware.soapui.model.support.TestRunListenerAdapter;
import com.eviware.soapui.model.testsuite.SamplerTestStep;
import com.eviware.soapui.model.testsuite.TestCase;
import com.eviware.soapui.model.testsuite.TestCaseRunContext;
import com.eviware.soapui.model.testsuite.TestCaseRunner;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.support.MessageSupport;

import java.util.List;

public class ProFeatureHintTestRunListener extends TestRunListenerAdapter
{
	private static final MessageSupport messages = MessageSupport.getMessages( ProFeatureHintTestRunListener.class );

	private static final int RUN_MAX_COUNT = 3;
	private int runCount;
	private final HintComponent hintComponent;

	public ProFeatureHintTestRunListener( HintComponent hintComponent )
	{
		this.hintComponent = hintComponent;
	}

	@Override
	public void afterRun( TestCaseRunner testRunner, TestCaseRunContext runContext )
	{
		runCount++;
		// Runs 1 to 3 only count; run 4 is the first checked.
		if( runCount > RUN_MAX_COUNT )
		{
			TestCase testCase = testRunner.getTestCase();
			if( isSuccessfulAndHasNoAssertions( testCase ) )
			{
				// Reset before the enabled test, so a disabled hint still restarts the count.
				runCount = 0;
				if( ProFeatureHint.ASSERTIONS_FOR_TEST_CASE.isEnabled() )
				{
					hintComponent.showHint( ProFeatureHint.ASSERTIONS_FOR_TEST_CASE );
				}
			}
		}
	}

	private boolean isSuccessfulAndHasNoAssertions( TestCase testCase )
	{
		int allRequests = 0;
		int successRequests = 0;
		List<TestStep> testSteps = testCase.getTestStepList();
		for( TestStep testStep : testSteps )
		{
			if( testStep instanceof SamplerTestStep )
			{
				SamplerTestStep testRequestStep = ( SamplerTestStep )testStep;
				TestRequest testRequest = testRequestStep.getTestRequest();
				// A single assertion on any sampler step rules the hint out immediately.
				if( testRequest.getAssertionCount() != 0 )
				{
					return false;
				}
				allRequests++;
				int statusCode = HttpUtils.getStatusCode( testRequest.getResponse() );
				if( HttpUtils.isSuccessStatus( statusCode ) )
				{
					successRequests++;
				}
			}
		}
		// Integer division: with 3 sampler requests 3/2 is 1, so 2 successes are needed; with
		// none, 0 > 0 is false.
		if( successRequests > allRequests / 2 )
		{
			return true;
		}
		return false;
	}
}
