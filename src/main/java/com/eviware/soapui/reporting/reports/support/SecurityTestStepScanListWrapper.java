/*
 * Captures the display data a report needs for one test step inside a security test: the step's
 * name, its icon path, the security test's name and the names of the security scans attached to
 * that step, joined one per line. All values are read once in the constructor, and the getters
 * return those stored values.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.model.security.SecurityScan;
import com.eviware.soapui.model.testsuite.TestStep;
import com.eviware.soapui.security.SecurityTest;
import com.eviware.soapui.support.UISupport;

/**
 * Contains Security Test Step Scan Names and Test Step names for the reports
 */
public class SecurityTestStepScanListWrapper
{
	private String securityScanNames;
	private String testStepName;
	private String securityTestName;
	private String icon;

	public SecurityTestStepScanListWrapper( TestStep testStep, SecurityTest securityTest )
	{
		testStepName = testStep.getName();
		icon = UISupport.getIconPath( testStep.getIcon() );
		securityTestName = securityTest.getName();

		StringBuilder securityScanNamesBuilder = new StringBuilder();
		for( SecurityScan securityScan : securityTest.getTestStepSecurityScans( testStep.getId() ) )
			securityScanNamesBuilder.append( securityScan.getName() ).append( "\n" );

		// Trimming drops the newline after the last scan name, so "A\nB\n" becomes "A\nB". When
		// the step has no scans, the result is an empty string.
		securityScanNames = securityScanNamesBuilder.toString().trim();
	}

	public String getSecurityScanNames()
	{
		return securityScanNames;
	}

	public String getTestStepName()
	{
		return testStepName;
	}

	public String getSecurityTestName()
	{
		return securityTestName;
	}

	public String getIcon()
	{
		return icon;
	}
}
