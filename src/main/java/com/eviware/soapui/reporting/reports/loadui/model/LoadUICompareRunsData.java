/*
 * Holds the two run names for a run comparison, plus a factory for an instance whose names are
 * empty strings instead of the null a plain constructor leaves.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

public class LoadUICompareRunsData
{
	private String firstRunName;
	private String secondRunName;

	public String getFirstRunName()
	{
		return firstRunName;
	}

	public void setFirstRunName( String firstRunName )
	{
		this.firstRunName = firstRunName;
	}

	public String getSecondRunName()
	{
		return secondRunName;
	}

	public void setSecondRunName( String secondRunName )
	{
		this.secondRunName = secondRunName;
	}

	/**
	 * Both names are set to "" so readers of this instance get non-null strings without a null
	 * check.
	 */
	public static LoadUICompareRunsData getEmptyInstance()
	{
		LoadUICompareRunsData emptyInstance = new LoadUICompareRunsData();
		emptyInstance.setFirstRunName( "" );
		emptyInstance.setSecondRunName( "" );

		return emptyInstance;
	}
}
