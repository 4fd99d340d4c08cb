/*
 * Gathers what a report shows for one failed test step result: the step, test case and test suite
 * names, the step's icon path, the result messages, the file name and a detail text. A null
 * result, or a result without a test step, leaves these fields null except the step name, which
 * falls back to a localized message. Detail holds the full written-out result only when the
 * complete message logs setting is on; otherwise it holds a localized notice.
 */
package com.eviware.soapui.reporting.reports.testcase;

import com.eviware.soapui.SoapUIProSettings;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.model.testsuite.TestStepResult;
import com.eviware.soapui.model.util.ModelItemIconFactory;
import com.eviware.soapui.support.MessageSupport;
import com.eviware.soapui.support.types.StringList;
import com.welvitro.ready.core.ApplicationEnvironment;

import java.io.PrintWriter;
import java.io.StringWriter;

public class FailedTestStepResultWrapper
{
	private static final MessageSupport messageSupport = MessageSupport.getMessages( FailedTestStepResultWrapper.class );

	private String teststepName = null;
	private String testCaseName;
	private String testSuiteName;
	private final String detail;
	private String[] messages;
	private String icon;
	private String fileName;

	@SuppressWarnings("resource")
	public FailedTestStepResultWrapper( TestStepResult testStepResult )
	{
		if( testStepResult != null )
		{
			fileName = testStepResult.getFileName();

			TestStep testStep = testStepResult.getTestStep();
			if( testStep != null )
			{
				teststepName = testStep.getName();
				testCaseName = testStep.getTestCase().getName();
				testSuiteName = testStep.getTestCase().getTestSuite().getName();
				messages = testStepResult.getMessages();
				icon = ModelItemIconFactory.getIconPath( testStep );
				// A leading slash is stripped so the icon path is relative; for example,
				// "/icons/step.png" becomes "icons/step.png".
				if( icon != null && icon.charAt( 0 ) == '/' )
					icon = icon.substring( 1 );
			}
		}

		if( teststepName == null )
		{
			teststepName = messageSupport.get( "FailedTestStepResultWrapper.FailedTestStepNoResponse" );
		}

		if( ApplicationEnvironment.getSettings().getBoolean( SoapUIProSettings.COMPLETE_MESSAGE_LOGS ) )
		{
			StringWriter writer = new StringWriter();
			// With a null result nothing is written, so detail becomes the empty string.
			if( testStepResult != null )
				testStepResult.writeTo( new PrintWriter( writer ) );
			detail = writer.toString();
		}
		else
		{
			detail = messageSupport.get( "FailedTestStepResultWrapper.CompleteReportsMessagesDisabled" );
		}
	}

	/**
	 * Get name of testStep as a String.
	 */
	public String getTestStepName()
	{
		return this.teststepName;
	}

	public String getTestCaseName()
	{
		return testCaseName;
	}

	public String getTestSuiteName()
	{
		return testSuiteName;
	}

	public String getDetail()
	{
		return detail;
	}

	public StringList getMessages()
	{
		return new StringList( messages );
	}

	public String getIcon()
	{
		return icon;
	}

	public String getFileName()
	{
		return fileName;
	}

	public void setFileName( String fileName )
	{
		this.fileName = fileName;
	}
}
