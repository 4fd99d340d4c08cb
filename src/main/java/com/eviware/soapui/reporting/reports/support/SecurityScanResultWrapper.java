/*
 * Adapts a security scan result into string properties for a report row: start, duration and end
 * times, the masked security log, status values, name and icon. Timing, log and icon are captured
 * once in the constructor. The status values and name are read from the live result on every call.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.support.TestPropertyUtils;
import com.eviware.soapui.security.result.SecurityScanResult;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.UISupport;

import java.util.Date;

public class SecurityScanResultWrapper
{
	private SecurityScanResult securityScanResult;

	private long start;
	private long duration;
	private long end;
	private String testLog;
	private String request;
	private String response;
	private String icon;

	public SecurityScanResultWrapper(SecurityScanResult securityScanResult)
	{
		this.securityScanResult = securityScanResult;
		this.start = securityScanResult.getTimeStamp();
		this.duration = securityScanResult.getTimeTaken();
		// End is start plus time taken, both in milliseconds as passed to Date; for example, start
		// 1000 with duration 250 gives 1250.
		this.end = start + duration;
		// The scan's test step must be a WsdlTestStep, or this cast throws ClassCastException. Its
		// project is needed to mask encrypted property values in the log.
		WsdlProject project = ( ( WsdlTestStep )securityScanResult.getSecurityScan().getTestStep() ).getProject();
		this.testLog = TestPropertyUtils.maskEncryptedPropertiesValue( project, securityScanResult
				.getSecurityTestLog() );
		icon = UISupport.getIconPath( securityScanResult.getSecurityScan().getIcon() );
	}

	/**
	 * start and end are taken from the scan result's time stamp and time taken.
	 */
	public String getStart() {
		return DateUtil.formatSimpleWithMillis( new Date( start ) );
	}

	public String getDuration() {
		return String.valueOf( duration );
	}

	public String getEnd() {
		return DateUtil.formatSimpleWithMillis( new Date( end ) );
	}

	public String getLog() {
		return testLog;
	}

	public String getRequest() {
		return request;
	}

	public String getResponse() {
		return response;
	}

	public String getStatus()
	{
		return securityScanResult.getStatus().toString();
	}

	public String getLogIconStatus()
	{
		return securityScanResult.getLogIconStatus().toString();
	}

	public String getExecutionProgressStatus()
	{
		return securityScanResult.getExecutionProgressStatus().toString();
	}

	public String getName()
	{
		return securityScanResult.getSecurityScanName();
	}

	public String getIcon()
	{
		return icon;
	}

}
