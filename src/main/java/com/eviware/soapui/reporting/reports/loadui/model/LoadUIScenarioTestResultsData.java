/*
 * Extends the general test results with scenario details: a profile, an icon path for it, a
 * targets number, a VUs number and a profile description map. The fields inherited from
 * LoadUITestResultsData stay available, so an instance can go wherever the base type is expected.
 */
package com.eviware.soapui.reporting.reports.loadui.model;

import java.util.HashMap;

public class LoadUIScenarioTestResultsData extends LoadUITestResultsData
{
	private String profile;
	private String profileIconPath;
	private String targetsNumber;
	private String vuNumber;
	/**
	 * Declared as HashMap rather than Map, so callers must pass a HashMap; the same map object is
	 * stored and returned.
	 */
	private HashMap<String, String> profileDescription;

	public String getProfile()
	{
		return profile;
	}

	public void setProfile( String profile )
	{
		this.profile = profile;
	}

	public String getProfileIconPath()
	{
		return profileIconPath;
	}

	public void setProfileIconPath( String profileIconPath )
	{
		this.profileIconPath = profileIconPath;
	}

	public String getTargetsNumber()
	{
		return targetsNumber;
	}

	public void setTargetsNumber( String targetsNumber )
	{
		this.targetsNumber = targetsNumber;
	}

	public HashMap<String, String> getProfileDescription()
	{
		return profileDescription;
	}

	public void setProfileDescription( HashMap<String, String> profileDescription )
	{
		this.profileDescription = profileDescription;
	}

	public String getVUsNumber()
	{
		return vuNumber;
	}

	public void setVUsNumber( String VUsNumber )
	{
		this.vuNumber = VUsNumber;
	}
}
