package com.eviware.soapui.ui;

import javax.swing.ImageIcon;

/**
 * Value object which contains statistics about test cases for an API
 * It contains:
 * <ul>
 *     <li>API name</li>
 *     <li>Functional test statistics</li>
 *     <li>Security test statistics</li>
 *     <li>Load test statistics</li>
 *     <li>Virts test statistics</li>
 * </ul>
 */
public class ApiTestCount
{
	/**
	 * Immutable holder; any field may be whatever the caller passed, including null.
	 */
	private final String apiName;
	private final TestStatistics functionalTestStatistics;
	private final TestStatistics loadTestStatistics;
	private final TestStatistics securityTestStatistics;
	/**
	 * Null when the API has no virts; the statistics panel then leaves out the virts rows and
	 * shrinks the row span from 5 to 3.
	 */
	private final TestStatistics virtTestStatistics;
	private final ImageIcon apiIcon;

	/**
	 * Parameter order differs from field order: the icon comes second, and load comes before
	 * security.
	 */
	public ApiTestCount( String name, ImageIcon apiIcon, TestStatistics functionalTestStatistics, TestStatistics loadTestStatistics,
								TestStatistics securityTestStatistics, TestStatistics virtTestStatistics )
	{
		this.apiName = name;
		this.functionalTestStatistics = functionalTestStatistics;
		this.loadTestStatistics = loadTestStatistics;
		this.securityTestStatistics = securityTestStatistics;
		this.virtTestStatistics = virtTestStatistics;
		this.apiIcon = apiIcon;
	}

	public String getApiName()
	{
		return apiName;
	}

	public ImageIcon getApiIcon()
	{
		return apiIcon;
	}

	public TestStatistics getFunctionalTestStatistics()
	{
		return functionalTestStatistics;
	}

	public TestStatistics getLoadTestStatistics()
	{
		return loadTestStatistics;
	}

	public TestStatistics getSecurityTestStatistics()
	{
		return securityTestStatistics;
	}

	public TestStatistics getVirtTestStatistics()
	{
		return virtTestStatistics;
	}

}
