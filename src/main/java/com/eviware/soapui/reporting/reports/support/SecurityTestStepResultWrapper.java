/*
 * Adapts one test step's security result into string properties for a report row: its position,
 * timing, masked log, statuses, name and icon. It also links to the data source of the scans run
 * on that step. Timing, log and icon are captured in the constructor. Statuses and name are read
 * from the live result on every call, and the scan source is fetched from the sub-report each time
 * it is requested.
 */
package com.eviware.soapui.reporting.reports.support;

import com.eviware.soapui.impl.wsdl.WsdlProject;
import com.eviware.soapui.impl.wsdl.teststeps.WsdlTestStep;
import com.eviware.soapui.model.support.TestPropertyUtils;
import com.eviware.soapui.reporting.reports.security.SecurityScanResultsSubReport;
import com.eviware.soapui.security.result.SecurityTestStepResult;
import com.eviware.soapui.support.DateUtil;
import com.eviware.soapui.support.UISupport;

import java.util.Date;

public class SecurityTestStepResultWrapper
{
	/**
	 * Zero-based position of the step, shown one-based by getOrder.
	 */
	private int order;
	private SecurityTestStepResult securityTestStepResult;
	private final SecurityScanResultsSubReport securityScanResults;

	private long start;
	private long duration;
	private long end;
	private String testLog;
	private String request;
	private String response;
	private String icon;


	public SecurityTestStepResultWrapper(int order, SecurityTestStepResult securityTestStepResult, SecurityScanResultsSubReport securityScanResults)
	{
		this.order = order;
		this.securityTestStepResult = securityTestStepResult;
		this.securityScanResults = securityScanResults;
		this.start = securityTestStepResult.getTimeStamp();
		this.duration = securityTestStepResult.getTimeTaken();
		// Derived as start plus time taken in milliseconds, so start 5000 with duration 300 gives
		// an end of 5300.
		end = start + duration;
		// The step must be a WsdlTestStep for this cast to succeed. Its project is used to mask
		// encrypted property values in the log.
		WsdlProject project = (( WsdlTestStep )securityTestStepResult.getTestStep()).getProject();
		this.testLog = TestPropertyUtils.maskEncryptedPropertiesValue( project,
				securityTestStepResult.getSecurityTestLog() );
		icon = UISupport.getIconPath( securityTestStepResult.getTestStep().getIcon() );
	}

    /**
     * Adds one so that the first step, order 0, shows as "1".
     */
    public String getOrder() {
        return String.valueOf( order+1 );
    }
	
	public String getStart()
	{
		return DateUtil.formatSimpleWithMillis(new Date(start));
	}
	
	public String getDuration()
	{
		return String.valueOf( duration );
	}
	
	public String getEnd()
	{
		return DateUtil.formatSimpleWithMillis(new Date(end));
	}
	
	public String getLog()
	{
		return testLog.toString();
	}
	
	public String getRequest()
	{
		return request;
	}
	
	public String getResponse()
	{
		return response;
	}

	public String getStatus()
	{
		return securityTestStepResult.getStatus().toString();
	}

	public String getLogIconStatus()
	{
		return securityTestStepResult.getLogIconStatus().toString();
	}

	public String getExecutionProgressStatus()
	{
		return securityTestStepResult.getExecutionProgressStatus().toString();
	}


	public String getName() {
		return securityTestStepResult.getSecurityTestStepName();
	}
	
	/**
	 * Returns null when no scan sub-report was passed to the constructor. Otherwise it returns the
	 * sub-report's data source, cast to a source of scan-result wrappers.
	 */
	public ExportableJRBeanCollectionDataSource<SecurityScanResultWrapper> getSecurityScanResults()
	{
		if(securityScanResults != null)
		{
			return (ExportableJRBeanCollectionDataSource<SecurityScanResultWrapper>) securityScanResults.getJRDataSource();
		}
		return null;
	}

	public String getIcon()
	{
		return icon;
	}

}
